/*
 * Builds a grid of launcher entries from getActivityClasses. Each entry is a class name relative
 * to the app's package, labeled with that activity's manifest label and started by an explicit
 * intent when tapped. onCreate runs the base setup, which installs recycler_main, before it looks
 * up the RecyclerView.
 */
package com.mivorio.dev623845.app677499;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A screen whose layout is a grid with one entry per getActivityClasses() item; a tap starts that
 * activity.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeLayout();

        RecyclerView recyclerView = findViewById(R.id.recycler);
        // Two is the requested column count; ColumnGridLayoutManager may use more in landscape.
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        recyclerView.setAdapter(new EntryAdapter(getActivityClasses()));
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.recycler_main);
    }

    private final class EntryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] classes;

        EntryAdapter(String[] classes) {
            this.classes = classes;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
            // ViewHolder is abstract, so an empty anonymous subclass is used; simple_list_item_1's
            // root is a TextView, which onBindViewHolder casts to.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // For example, the entry Gallery213231 becomes
            // com.mivorio.dev623845.app677499.Gallery213231.
            final String className = getPackageName() + "." + classes[position];
            TextView label = (TextView) holder.itemView;
            try {
                PackageManager pm = getPackageManager();
                label.setText(pm.getActivityInfo(new ComponentName(getPackageName(), className), 0)
                        .loadLabel(pm));
            } catch (PackageManager.NameNotFoundException e) {
                // An entry with no matching manifest activity is labeled with its raw name.
                label.setText(classes[position]);
            }
            // The listener is set on every bind, so a recycled row starts the class of its current
            // position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLauncher.start(MivorioRecyclerActivity.this,
                            new Intent().setClassName(MivorioRecyclerActivity.this, className));
                }
            });
        }

        @Override
        public int getItemCount() {
            return classes.length;
        }
    }
}
