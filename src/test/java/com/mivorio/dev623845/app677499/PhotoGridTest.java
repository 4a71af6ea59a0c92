/*
 * Walks from the home screen into the Gallery213231 grid and checks its thumbnails, columns,
 * spacing and up navigation. It also covers the load task for a recycled view, opening a photo,
 * and the long-press share and wallpaper items. The wallpaper tests check the copy into public
 * Pictures, the media scan broadcast, the MediaStore row, the ATTACH_DATA chooser, the
 * WallpaperManager path, the permission request and the rationale dialog. setUp makes AsyncTask
 * work run inline and installs MediaRows, so each test can read inserted rows afterwards.
 */
package com.mivorio.dev623845.app677499;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

@RunWith(RobolectricTestRunner.class)
public class PhotoGridTest {
    /**
     * Asset folder of the photos, shared with FileAssetProviderTest.
     */
    static final String FOLDER = "Gallery213231/gallery_677499_623845_213231/";

    /** The media provider: Robolectric's own refuses the _data column that the app inserts. */
    public static class MediaRows extends ContentProvider {
        /**
         * Rows in insertion order; a row's index plus one is the id insert returned for it.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // Ids count from 1: the first insert returns the URI with /1 appended, the second with
            // /2.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Queries, types, deletes and updates are not exercised, so they return nothing.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Static so the helpers can reach the provider of the running test; setUp replaces it before
     * each test.
     */
    static MediaRows mediaRows;

    @Before
    public void setUp() {
        // doInBackground now runs at once on the calling thread, but onPostExecute is still posted
        // to the main looper, so tests idle it before checking images.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // MediaRows is registered under the MediaStore authority, so the app's image inserts land
        // in its rows.
        mediaRows = Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
    }

    /** The grid as a tap on the home screen's entry opens it. */
    static Gallery213231 openFromHome() throws Exception {
        // Same start as a user: launch home, tap its only entry and take the intent it started.
        MainActivity home = HomeScreenTest.launch();
        HomeScreenTest.recycler(home).getChildAt(0).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // setup takes the grid through create, start and resume; the idle then runs the work the
        // grid posted to the main looper.
        Gallery213231 grid = Robolectric.buildActivity(Gallery213231.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return grid;
    }

    /** The item a long-press on a thumbnail offers under the given title. */
    static MenuItem longPressItem(Activity activity, View view, String title) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        // createContextMenu asks the view's registered listener to fill the menu, as a long-press
        // would.
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                return menu.getItem(i);
            }
        }
        // Fails the test when the menu has no item with that title.
        throw new AssertionError("no item " + title);
    }

    static byte[] asset(String path) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    static File wallpaperFile(String name) {
        // Copies are expected in this folder under public Pictures; the file name varies per set,
        // as the wallpaper test shows.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Muscle Car Wallpapers/" + name);
    }

    /** Checks the copy, the media scan and the ACTION_ATTACH_DATA chooser of a wallpaper set. */
    static void assertWallpaperOffered(Activity activity, String fileName, String photo) throws Exception {
        File copy = wallpaperFile(fileName);
        // The copy must equal the packaged photo byte for byte.
        assertArrayEquals(asset(FOLDER + photo), Files.readAllBytes(copy.toPath()));
        Application app = RuntimeEnvironment.getApplication();
        // The latest broadcast must be the media scan of the copied file.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(copy.getPath(), scan.getData().getPath());

        ContentValues row = mediaRows.rows.get(mediaRows.rows.size() - 1);
        // The most recent MediaStore row must point its DATA column at the copy.
        assertEquals(copy.getPath(), row.getAsString(MediaStore.Images.Media.DATA));

        // getNextStartedActivity removes the intent it returns, so each call checks a new start.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The data URI must carry the id MediaRows returned for that row, which equals the row
        // count right after the insert.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                mediaRows.rows.size()), attach.getData());
    }

    @Test
    public void gridShowsSquareThumbnailsDecodedFromAssets() throws Exception {
        Gallery213231 grid = openFromHome();

        assertEquals("Photos", grid.getTitle().toString());
        // The grid is not the main activity, so the up arrow shows.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP,
                grid.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        RecyclerView recycler = HomeScreenTest.recycler(grid);
        assertEquals(3, recycler.getAdapter().getItemCount());
        // Spacing is the first decoration on the recycler.
        assertTrue(recycler.getItemDecorationAt(0) instanceof SpacingItemDecoration);
        // 320 x 470 px (mdpi): a third of the shorter side is 106, 320 / 106 > 3 gives 4 columns
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        for (int i = 0; i < 3; i++) {
            View item = recycler.getChildAt(i);
            ImageView thumbnail = item.findViewById(R.id.thumbnail);
            // Thumbnail views are 80 px square; the bitmap inside is 96 px wide.
            assertEquals(80, thumbnail.getLayoutParams().width);
            assertEquals(80, thumbnail.getLayoutParams().height);
            assertEquals(96, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
            // Item left minus decorated left is the decoration's inset, 4 px at mdpi.
            assertEquals(4, item.getLeft() - recycler.getLayoutManager().getDecoratedLeft(item));
        }
        // The ad slot holds one child view.
        assertEquals(1, ((android.widget.LinearLayout) grid.findViewById(R.id.contentAdLayout)).getChildCount());

        assertTrue(shadowOf(grid).clickMenuItem(android.R.id.home));
        // Up finishes the grid rather than starting another screen.
        assertTrue(grid.isFinishing());
    }

    @Test
    public void aRecycledViewKeepsThePhotoItNowWaitsFor() {
        Application app = RuntimeEnvironment.getApplication();
        ImageView view = new ImageView(app);
        // The view now waits for another path, so the task must not set its image.
        view.setTag("another photo");
        String path = FOLDER + "photo_1_thumb.jpg";
        new ImageLoadTask(view, path).execute();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(view.getDrawable());
        // A null task is accepted here only because the path is already cached, so getDrawable
        // does not execute it.
        assertEquals(96, ImageCache.getInstance(app).getDrawable(path, null).getBitmap().getWidth());
    }

    @Test
    public void tapOpensThatPhoto() throws Exception {
        Gallery213231 grid = openFromHome();
        HomeScreenTest.recycler(grid).getChildAt(1).performClick();

        Intent started = shadowOf(grid).getNextStartedActivity();
        assertEquals(Gallery213231_Content.class.getName(), started.getComponent().getClassName());
        // Positions are zero-based: the second row sends index 1.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void longPressShareOffersTheProviderUri() throws Exception {
        Gallery213231 grid = openFromHome();
        View item = HomeScreenTest.recycler(grid).getChildAt(2);
        // The third row is photo_3.jpg; onContextItemSelected returns true when the item is
        // handled.
        assertTrue(grid.onContextItemSelected(longPressItem(grid, item, "Share")));

        Intent chooser = shadowOf(grid).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream is a provider URI built from the provider's authority and the photo's asset
        // path.
        assertEquals(Uri.parse("content://com.mivorio.dev623845.app677499.provider.FileAssetProvider/"
                + FOLDER + "photo_3.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void longPressWallpaperCopiesEachTimeUnderANewName() throws Exception {
        // Granting storage access first lets the copy run without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery213231 grid = openFromHome();
        View item = HomeScreenTest.recycler(grid).getChildAt(1);

        assertTrue(grid.onContextItemSelected(longPressItem(grid, item, "Set as wallpaper")));
        assertWallpaperOffered(grid, "wallpaper.jpg", "photo_2.jpg");
        grid.onContextItemSelected(longPressItem(grid, item, "Set as wallpaper"));
        // Setting the same photo again writes wallpaper1.jpg instead of overwriting wallpaper.jpg.
        assertWallpaperOffered(grid, "wallpaper1.jpg", "photo_2.jpg");
    }

    @Test
    public void withoutChooserTheWallpaperManagerSetsItAndTheChangeIsToastedOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With activity checking on, starting an intent that no registered activity answers fails,
        // so the test reaches the path where WallpaperManager sets the photo.
        shadowOf(app).checkActivities(true);
        Gallery213231 grid = openFromHome();
        View item = HomeScreenTest.recycler(grid).getChildAt(0);

        grid.onContextItemSelected(longPressItem(grid, item, "Set as wallpaper"));
        ShadowWallpaperManager wallpaper = shadowOf(android.app.WallpaperManager.getInstance(app));
        // The system wallpaper bitmap is now set directly.
        assertNotNull(wallpaper.getBitmap(android.app.WallpaperManager.FLAG_SYSTEM));
        // Nothing is toasted until the system reports the change.
        assertNull(ShadowToast.getLatestToast());

        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        // Two change broadcasts give one toast, so only the first change is reported.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void withoutPermissionItIsAskedForAndAGrantSetsThePhoto() throws Exception {
        Gallery213231 grid = openFromHome();
        View item = HomeScreenTest.recycler(grid).getChildAt(2);
        grid.onContextItemSelected(longPressItem(grid, item, "Set as wallpaper"));

        ShadowActivity.PermissionsRequest request = shadowOf(grid).getLastRequestedPermission();
        // Request code 2 is the code that onRequestPermissionsResult is then called with.
        assertEquals(2, request.requestCode);
        // Nothing is copied while the permission is pending.
        assertFalse(wallpaperFile("wallpaper.jpg").exists());
        grid.onRequestPermissionsResult(2, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // A grant with the same code resumes the set for the third row's photo.
        assertWallpaperOffered(grid, "wallpaper.jpg", "photo_3.jpg");
    }

    @Test
    public void rationaleDialogAsksFirst() throws Exception {
        Gallery213231 grid = openFromHome();
        // With a rationale due, the grid must explain before it asks.
        shadowOf(grid.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        View item = HomeScreenTest.recycler(grid).getChildAt(0);
        grid.onContextItemSelected(longPressItem(grid, item, "Set as wallpaper"));
        // No request has gone out yet; a dialog is shown instead.
        assertNull(shadowOf(grid).getLastRequestedPermission());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog and idling the looper sends the request with code 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
    }
}
