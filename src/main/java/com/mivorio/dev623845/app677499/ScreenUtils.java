/*
 * Static screen queries for layout sizing: the shorter display side in pixels, and whether the
 * device is in landscape.
 */
package com.mivorio.dev623845.app677499;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    /**
     * The display's width in portrait, its shorter side, in pixels.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // On a 1920 x 1080 px display this returns 1080 in either orientation.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Columns are adjusted in landscape only.
     */
    public static boolean shouldAdjustColumns(Context context) {
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }
}
