/*
 * Static checks and one launch for setting a wallpaper through other apps: whether any activity
 * accepts ACTION_ATTACH_DATA for images, whether a system picker exists, and opening that picker.
 * All queries use the PackageManager of the Application that MivorioApplication holds, so its
 * onCreate must have run.
 */
package com.mivorio.dev623845.app677499;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /**
     * Whether an app answers ACTION_ATTACH_DATA for images.
     */
    public static boolean supportsSetAsIntent() {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        return !packageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * Whether the system has a wallpaper picker.
     */
    public static boolean hasFallback() {
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(packageManager()) != null;
    }

    public static void showFallback(Activity activity) {
        // Call only when hasFallback is true; starting an intent that no activity answers throws
        // ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static PackageManager packageManager() {
        return MivorioApplication.getInstance().getPackageManager();
    }
}
