/*
 * Home screen settings: a fixed type and title, and the section list from a string array. The ad
 * slot shows unless the ad setting is none. It is marked as both home and main screen, and
 * isMainActivity true keeps initializeLayout from showing the up arrow.
 */
package com.mivorio.dev623845.app677499;

/**
 * The launcher activity and home screen: one entry per section of R.array.activity_000_classes.
 */
public class MainActivity extends DashboardActivity {
    private static MivorioActivity.SettingsHelper settingsHelper = new MivorioActivity.SettingsHelper();

    @Override
    protected String getActivityType() {
        return "Dashboard";
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isSettingNone() {
        // True only when the ad_setting string resource is exactly "none".
        return settingsHelper.matches(this, "none");
    }

    @Override
    protected boolean isContentAdEnabled() {
        return !isSettingNone();
    }

    @Override
    protected boolean isHomeScreen() {
        return true;
    }

    @Override
    protected boolean isMainActivity() {
        return true;
    }
}
