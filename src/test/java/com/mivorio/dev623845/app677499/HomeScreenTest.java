/*
 * Launches the home screen and checks what it shows and does: the title, the absent up arrow, the
 * section grid and its column count, the ad slot, and tapping an entry. It also covers the share
 * and About menu items, landscape column changes and hiding ads. PhotoGridTest reuses launch and
 * recycler to reach the grid from home.
 */
package com.mivorio.dev623845.app677499;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /** The home screen as the launcher starts it. */
    static MainActivity launch() throws Exception {
        // StartApp.launch returns an Activity; the cast fails if the launched screen is not
        // MainActivity.
        return (MainActivity) StartApp.launch();
    }

    static RecyclerView recycler(android.app.Activity activity) {
        return activity.findViewById(R.id.recycler);
    }

    @Test
    public void launcherStartsHomeWithOneEntryPerSection() throws Exception {
        MainActivity activity = launch();

        assertEquals("Photo Gallery", activity.getTitle().toString());
        ActionBar actionBar = activity.getSupportActionBar();
        // Home is the main activity, so the up flag stays clear.
        assertEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        RecyclerView recycler = recycler(activity);
        assertTrue(recycler instanceof DetachingRecyclerView);
        assertTrue(recycler.getLayoutManager() instanceof ColumnGridLayoutManager);
        // The default test screen is portrait, so the requested two columns stand.
        assertEquals(2, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // activity_000_classes holds one section, labeled from the manifest as Photos.
        assertEquals(1, recycler.getAdapter().getItemCount());
        assertEquals("Photos", ((TextView) recycler.getChildAt(0)).getText().toString());

        // the ad stand-in's placeholder fills the visible slot
        LinearLayout adSlot = activity.findViewById(R.id.contentAdLayout);
        assertEquals(View.VISIBLE, adSlot.getVisibility());
        // Ads are enabled, so onResume left the slot visible.
        assertEquals(1, adSlot.getChildCount());
    }

    @Test
    public void tapOnEntryOpensItsSection() throws Exception {
        MainActivity activity = launch();
        // The click runs the adapter's listener for the first row.
        recycler(activity).getChildAt(0).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        // The started intent is explicit and names the section's class.
        assertEquals(Gallery213231.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void shareOffersTheStoreLink() throws Exception {
        MainActivity activity = launch();
        // clickMenuItem returns true when the activity consumed the item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the original send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Photo Gallery market://details?id=com.mivorio.dev623845.app677499",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutShowsNameAndVersionAndOtherItemsPassThrough() throws Exception {
        MainActivity activity = launch();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.about));
        // Runs pending main-thread work so the dialog is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // versionName 1.0 formatted through the about_version string.
        assertEquals("Version 1.0",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Any item other than about is left to the caller.
        assertFalse(ConfigProvider.handleOptionsItem(activity, new RoboMenuItem(R.id.captions)));
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    public void landscapeRaisesTheSpanCountToTheClosestItemWidth() throws Exception {
        // At mdpi one dp is one pixel, so these qualifiers give a 1920 x 1080 px landscape screen.
        MainActivity activity = launch();
        // ideal item width 1080 / 2 = 540 px; 1920 / 4 = 480 is the closest
        RecyclerView recycler = recycler(activity);
        GridLayoutManager manager = (GridLayoutManager) recycler.getLayoutManager();
        assertEquals(4, manager.getSpanCount());

        // attached again, it computes from the requested 2 columns, not from the 4 it chose
        recycler.setLayoutManager(null);
        recycler.setLayoutManager(manager);
        assertEquals(4, manager.getSpanCount());
    }

    /** The ad setting "none", as a screen reads it. */
    public static class NoAdsActivity extends MainActivity {
        @Override
        protected boolean isSettingNone() {
            // Only the read is overridden, so isContentAdEnabled turns false and onResume hides
            // the slot.
            return true;
        }
    }

    @Test
    public void adSettingNoneHidesTheSlot() {
        // setup runs create, start, resume and visibility, so updateAdLayout has already run.
        NoAdsActivity activity = Robolectric.buildActivity(NoAdsActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
        // The resource itself is not "none", so only the override hides the slot.
        assertFalse(new MivorioActivity.SettingsHelper().matches(activity, "none"));
    }
}
