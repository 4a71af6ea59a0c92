/*
 * Stand-in for the ad service: no ad SDK is used. A load call puts one plain placeholder label
 * into the layout it is given, once.
 */
package com.mivorio.dev623845.app677499;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdHelper {
    private AdHelper() {
    }

    public static void setupAds(Activity activity, LinearLayout layout) {
        showPlaceholder(activity, layout);
    }

    public static void loadAd(Activity activity, LinearLayout layout, AdSettings.Placement placement) {
        showPlaceholder(activity, layout);
    }

    public static void loadContentAd(Activity activity, LinearLayout layout) {
        showPlaceholder(activity, layout);
    }

    public static void onActivityCreated() {
    }

    private static void showPlaceholder(Activity activity, LinearLayout layout) {
        if (layout.getChildCount() == 0) {
            TextView placeholder = new TextView(activity);
            placeholder.setText("Ad");
            layout.addView(placeholder);
        }
    }
}
