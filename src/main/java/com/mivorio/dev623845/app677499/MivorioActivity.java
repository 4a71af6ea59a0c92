/*
 * Base lifecycle for the app's screens. onCreate applies the theme, lets the subclass set its
 * layout and then sets the title. onResume shows or hides the ad slot, and the action bar's home
 * item finishes the screen. Subclasses supply the layout, title, section list and ad setting, and
 * call initializeLayout once their layout is in place.
 */
package com.mivorio.dev623845.app677499;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

/**
 * Base of every screen: theme, layout, title, the up arrow and the ad slot.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Reads the app's ad setting, one string resource.
     */
    public static class SettingsHelper {
        public boolean matches(Context context, String value) {
            return value.equals(context.getString(R.string.ad_setting));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate, so the views and action bar the activity
        // creates use it.
        setTheme(getThemeResource());
        super.onCreate(savedInstanceState);
        setContentLayout();
        setTitle(getActivityTitle());
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateAdLayout();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up just ends this screen, returning to whatever lies below it on the back stack.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void initializeLayout() {
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null under a theme without an action bar.
        if (actionBar != null && !isMainActivity()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected int getThemeResource() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected boolean isContentAdEnabled() {
        return !isSettingNone();
    }

    public void updateAdLayout() {
        // Every layout must contain a view with id contentAdLayout; otherwise findViewById returns
        // null and this throws on each resume.
        findViewById(R.id.contentAdLayout)
                .setVisibility(isContentAdEnabled() ? View.VISIBLE : View.GONE);
    }

    protected boolean isMainActivity() {
        return false;
    }

    protected abstract String getActivityType();

    protected abstract String getActivityTitle();

    public abstract String[] getActivityClasses();

    protected abstract boolean isSettingNone();

    protected abstract void setContentLayout();
}
