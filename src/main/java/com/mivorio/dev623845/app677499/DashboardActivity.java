/*
 * Abstract base for dashboard screens. On create, home screens hide the Up button, and other
 * screens look up their position in the inherited getActivityClasses list. If the subclass asks
 * for it, a content ad is then loaded, and AdHelper is told the activity was created. The options
 * menu combines the inflated dashboard menu with an always-visible share action. Selections go to
 * sharing first, then ConfigProvider, then the superclass.
 */
package com.mivorio.dev623845.app677499;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    /**
     * Position of this screen in getActivityClasses; home screens never resolve it.
     */
    int currentIndex = -1;

    private ImageView logoView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isHomeScreen()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        } else {
            // The index is found by matching this class's full name against the package name plus
            // each entry of getActivityClasses. It stays -1 when nothing matches.
            if (currentIndex == -1) {
                String[] classes = getActivityClasses();
                String clsName = getClass().getName();
                String pkgPrefix = getPackageName() + ".";
                for (int index = 0; index < classes.length; index++) {
                    if (clsName.equals(pkgPrefix + classes[index])) {
                        currentIndex = index;
                        break;
                    }
                }
            }
        }

        // A content ad is loaded only when the subclass enables it; AdHelper.onActivityCreated
        // runs either way.
        if (isContentAdEnabled()) {
            LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
            AdHelper.loadContentAd(this, contentAdLayout);
        }

        AdHelper.onActivityCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (inflater != null) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // The share item is added in code after inflation and is always shown as an action-bar
        // icon.
        MenuItem menuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        if (menuItem != null) {
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menuItem.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing both the image and background drawables and dropping the reference stops the
        // destroyed activity from holding the logo drawables.
        if (logoView != null) {
            logoView.setImageDrawable(null);
            logoView.setBackgroundDrawable(null);
            logoView = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share is checked first, then ConfigProvider, then the superclass; false means no handler
        // consumed the item.
        if (item.getItemId() == R.id.share) {
            Intent intent = FeatureChecker.createShareIntent(this);
            startActivity(intent);
            return true;
        }

        if (ConfigProvider.handleOptionsItem(this, item)) {
            return true;
        }

        if (super.onOptionsItemSelected(item)) {
            return true;
        }

        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Decides whether onCreate loads a content ad into contentAdLayout.
     */
    protected abstract boolean isContentAdEnabled();

    /**
     * True skips the index lookup and hides the Up button.
     */
    protected abstract boolean isHomeScreen();
}
