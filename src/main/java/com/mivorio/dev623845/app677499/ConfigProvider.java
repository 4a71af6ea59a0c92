/*
 * Static helpers for an activity: one reads an integer from resources, the other answers the
 * options menu's About item with a dialog showing the app name and installed version.
 * handleOptionsItem returns false for any other item, so the caller can pass it on.
 */
package com.mivorio.dev623845.app677499;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;

public final class ConfigProvider {
    private ConfigProvider() {
    }

    public static int getConfigId(Context context) {
        return context.getResources().getInteger(R.integer.config_id);
    }

    /**
     * Answers the About item with a dialog of the app's name and version; false for any other item.
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        if (item.getItemId() != R.id.about) {
            return false;
        }
        String version;
        try {
            version = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the dialog still shows, with an empty version in its message.
            version = "";
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(activity.getString(R.string.about_version, version))
                .setPositiveButton(android.R.string.ok, null)
                .show();
        return true;
    }
}
