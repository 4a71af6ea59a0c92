/*
 * Drives the photo detail pager under Robolectric and checks paging, caption toggling across
 * recreation, sharing, and wallpaper setting. Most tests open the pager as a user would, by
 * tapping a photo in the grid reached from the home screen. setUp reuses PhotoGridTest's
 * preparation so both classes start from the same state. openFromGrid keeps the built controller
 * in a field so a test can recreate the activity. The helpers read pages through the adapter's
 * fragmentRefs, which hold entries only for pages the pager has created. Each main-looper idle
 * runs posted work before anything is asserted.
 */
package com.mivorio.dev623845.app677499;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PhotoPagerTest {
    /**
     * Set only by openFromGrid, so only tests that open through the grid can call recreate on it.
     */
    private ActivityController<Gallery213231_Content> controller;

    @Before
    public void setUp() {
        // A fresh PhotoGridTest is used only for its setup, so this class gets the same prepared
        // state without duplicating it.
        new PhotoGridTest().setUp();
    }

    /** The pager as a tap on the grid's photo at that position opens it. */
    private Gallery213231_Content openFromGrid(int position) throws Exception {
        Gallery213231 grid = PhotoGridTest.openFromHome();
        // getChildAt indexes the children currently attached, so position matches the adapter
        // position only while the grid is scrolled to its top.
        HomeScreenTest.recycler(grid).getChildAt(position).performClick();
        // The grid's click only records the intent in its shadow. Building the pager from that
        // recorded intent carries whatever the grid put into it, which is why opening at 2 lands
        // on page 2.
        controller = Robolectric.buildActivity(Gallery213231_Content.class,
                shadowOf(grid).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static View page(Gallery213231_Content activity, int position) {
        // Both the list entry and the reference inside it can be null for a page not created or
        // already dropped; this helper assumes both are present.
        return activity.adapter.fragmentRefs.get(position).get().getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void assertCaptions(Gallery213231_Content activity, int visibility) {
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            // Pages without a live fragment are skipped, so the check covers only pages that
            // currently exist.
            if (activity.adapter.fragmentRefs.get(i) != null && activity.adapter.fragmentRefs.get(i).get() != null) {
                assertEquals(visibility, page(activity, i).findViewById(R.id.caption).getVisibility());
            }
        }
    }

    private static Uri sharedUri(Gallery213231_Content activity) {
        // The started intent wraps the send intent under EXTRA_INTENT. getNextStartedActivity also
        // takes it off the queue, so a second share in the same test reads its own intent.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void opensOnTheTappedPhotoAndPagesThroughTheOthers() throws Exception {
        Gallery213231_Content activity = openFromGrid(2);

        assertEquals("Photos", activity.getTitle().toString());
        assertEquals(R.style.DetailOverrides_PinnedNoImage, activity.getThemeResource());
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP,
                activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertEquals(2, activity.pager.getCurrentItem());
        assertEquals(16, activity.pager.getPageMargin());
        View page = page(activity, 2);
        assertEquals("Blue", text(page, R.id.title));
        assertEquals("A blue circle", text(page, R.id.caption));
        assertEquals(View.VISIBLE, page.findViewById(R.id.caption).getVisibility());
        ImageView photo = page.findViewById(R.id.photo);
        assertEquals(320, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        // The ad stub adds a label only to an empty layout, so one child shows content ads were
        // requested without counting how many times.
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.contentAdLayout)).getChildCount());

        activity.pager.setCurrentItem(0);
        // Idling runs any work the page switch posted before page 0's views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Red", text(page(activity, 0), R.id.title));

        // Home is the up button enabled above; handling it must finish the activity.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() throws Exception {
        Gallery213231_Content activity = openFromGrid(1);
        // Each click flips the setting: the first hides every live caption, the second shows them
        // again.
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertCaptions(activity, View.GONE);
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertCaptions(activity, View.VISIBLE);

        // A third click leaves captions hidden. The recreated instance from controller.get(), not
        // the old activity, must still hide them, so the setting has to survive recreation.
        shadowOf(activity).clickMenuItem(R.id.captions);
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertCaptions(controller.get(), View.GONE);
    }

    @Test
    public void shareActionAndLongPressShareTheProviderUri() throws Exception {
        Gallery213231_Content activity = openFromGrid(1);
        // Position 1 gives photo_2.jpg, so the file numbers run one ahead of the page positions.
        Uri expected = Uri.parse("content://com.mivorio.dev623845.app677499.provider.FileAssetProvider/"
                + PhotoGridTest.FOLDER + "photo_2.jpg");

        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        assertEquals(expected, sharedUri(activity));

        View photo = page(activity, 1).findViewById(R.id.photo);
        // The item is built by PhotoGridTest.longPressItem for this photo view and title. The
        // long-press share must yield the same URI as the menu action.
        activity.onContextItemSelected(PhotoGridTest.longPressItem(activity, photo, "Share"));
        assertEquals(expected, sharedUri(activity));
    }

    @Test
    public void wallpaperMenuSetsTheShownPhoto() throws Exception {
        // The permission is granted up front, so the menu action can set the wallpaper directly;
        // the last test covers the request path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery213231_Content activity = openFromGrid(0);

        assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));
        PhotoGridTest.assertWallpaperOffered(activity, "wallpaper.jpg", "photo_1.jpg");
    }

    @Test
    public void withoutChooserTheSystemPickerOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With checkActivities on, starting an intent that no activity resolves fails. The picker
        // is therefore registered with an ACTION_SET_WALLPAPER filter in the default category.
        shadowOf(app).checkActivities(true);
        ComponentName picker = new ComponentName("com.android.wallpaper", "com.android.wallpaper.Picker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
        Gallery213231_Content activity = openFromGrid(0);

        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
        // No system wallpaper bitmap is set, because here the work is handed to the picker instead
        // of being done in place.
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void whereWallpapersAreNotAllowedALongPressOffersShareOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
        // opened without the grid, whose class reads the policy once, when it loads
        Gallery213231_Content activity = Robolectric.buildActivity(Gallery213231_Content.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // createContextMenu fills this framework menu as a long press would, so its size is the
        // number of offered items.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        page(activity, 0).findViewById(R.id.photo).createContextMenu(menu);
        assertEquals(1, menu.size());
        assertEquals("Share", menu.getItem(0).getTitle().toString());
    }

    @Test
    public void longPressWallpaperAsksPermissionThenSetsTheCurrentPage() throws Exception {
        Gallery213231_Content activity = openFromGrid(2);
        View photo = page(activity, 2).findViewById(R.id.photo);
        activity.onContextItemSelected(PhotoGridTest.longPressItem(activity, photo, "Set as wallpaper"));

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The result is fed back under the same request code, as Android does once the user grants
        // the permission.
        assertEquals(2, request.requestCode);
        activity.onRequestPermissionsResult(2, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Page 2 holds photo_3.jpg, the photo shown when the menu was used.
        PhotoGridTest.assertWallpaperOffered(activity, "wallpaper.jpg", "photo_3.jpg");
    }
}
