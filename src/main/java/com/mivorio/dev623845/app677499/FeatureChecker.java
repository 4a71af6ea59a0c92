/*
 * Builds the share chooser for the app's store link and decides whether setting a wallpaper is
 * blocked on this device. Both are static. The wallpaper check reads the Application that
 * MivorioApplication stores, so it only works after that Application's onCreate has run.
 */
package com.mivorio.dev623845.app677499;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Build;

public final class FeatureChecker {
    private FeatureChecker() {
    }

    /**
     * A chooser around ACTION_SEND of the app's name and its store link.
     */
    public static Intent createShareIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
                + " market://details?id=" + activity.getPackageName());
        return Intent.createChooser(intent, activity.getString(R.string.share_using));
    }

    /**
     * True where this device or its policy lets no app set a wallpaper.
     */
    public static boolean isWallpaperUnavailable() {
        WallpaperManager wm = WallpaperManager.getInstance(MivorioApplication.getInstance());
        // isSetWallpaperAllowed needs API 24 and isWallpaperSupported needs API 23, so older
        // devices fall through to false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return !wm.isWallpaperSupported() || !wm.isSetWallpaperAllowed();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return !wm.isWallpaperSupported();
        }
        return false;
    }
}
