/*
 * Shows a swipeable gallery of photos stored as assets, listed by three parallel string arrays of
 * file names, titles and captions. PhotoPagerAdapter builds one PhotoViewerFragment per entry and
 * keeps weak references to live pages, so the caption toggle can reach pages already built, while
 * captionState is saved across restarts and pushed to pages as they scroll in. Setting a wallpaper
 * goes through a storage-write permission check, then copies the asset to a public Pictures
 * subfolder, registers it with the media store and opens a "set as" chooser, with WallpaperManager
 * as a fallback. Sharing sends a content URI built from the asset path. The wallpaper-changed
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.mivorio.dev623845.app677499;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery213231_Content
        extends MivorioActivity
        implements ViewPager.OnPageChangeListener {

    /**
     * Both are assigned in onCreate; applyCaptionState, the menu handlers and the permission
     * callback use them without null checks, so none of these may run before onCreate.
     */
    PhotoPagerAdapter adapter;
    PhotoViewPager pager;
    int pendingIndex = -1;
    /**
     * When true, onCreate opens the pager at the "index_position" extra of the launching intent
     * instead of page 0.
     */
    private boolean useIntentIndex = true;
    /**
     * Evaluated once when the activity is constructed; it gates the wallpaper context-menu item,
     * keeps or removes the wallpaper options item, and guards setWallpaper itself.
     */
    private boolean wallpaperEnabled = !FeatureChecker.isWallpaperUnavailable();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Set to 2 just before a permission request; onRequestPermissionsResult acts only on request
     * code 2.
     */
    private int permissionRequestCode;
    /**
     * Current show/hide state for captions; onCreate replaces this initial value with the saved
     * state when there is one, defaulting to true.
     */
    private boolean captionState = captionsEnabled;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set to true only just before a direct WallpaperManager.setStream call, and cleared on
     * IOException or once the receiver has shown its toast, so the success toast appears only for
     * wallpapers this screen wrote itself.
     */
    private boolean wallpaperPending = false;
    /**
     * Assigned in onCreate before setAdapter, so every fragment the adapter builds is handed the
     * shared cache instance.
     */
    private ImageCache imageCache = null;
    /**
     * Static, so every instance of this screen shares one helper; it is used only by
     * isSettingNone.
     */
    private static MivorioActivity.SettingsHelper helper = new MivorioActivity.SettingsHelper();

    /**
     * Required by the listener interface; scroll state changes need no handling here.
     */
    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    // Refresh captions on the current page and the one scrolling into view
    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        // While scrolling, position is the left page and position + 1 the page sliding in; on the
        // last page, for example position 4 of 5, page 5 fails the bounds check in
        // applyCaptionState and is skipped.
        applyCaptionState(position, captionState, false);
        applyCaptionState(position + 1, captionState, false);
    }

    @Override
    protected boolean isContentAdEnabled() {
        return true;
    }

    @Override
    public final void onPageSelected(int position) {
        // A page reached without a scroll callback still gets the current caption state.
        applyCaptionState(position, captionState, false);
    }

    /**
     * Builds viewer fragments on demand and tracks the live ones by position, so code outside the
     * pager can reach pages that are already built.
     */
    public final class PhotoPagerAdapter
            extends FragmentStatePagerAdapter {

        /**
         * Weak references let destroyed or collected fragments be freed while the caption toggle
         * can still find the live ones; an entry whose referent is gone returns null from get().
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count comes from the file-name array alone; getItem indexes the title and
            // caption arrays with the same position, so they must be at least as long.
            return getResources().getStringArray(R.array.Gallery213231_photo_files).length;
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null if resources or any of the three arrays are missing.
            Fragment frag = null;
            Resources res = getResources();
            if (res != null) {
                String[] files = res.getStringArray(R.array.Gallery213231_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery213231_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery213231_photo_captions);

                if (files != null && titles != null && captions != null) {
                    frag = PhotoViewerFragment
                            .newInstance("Gallery213231/gallery_677499_623845_213231/" + files[position],
                                    titles[position], captions[position],
                                    captionState, imageCache);
                }
            }

            return frag;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the fragment already attached for this position or else calls
            // getItem; the result is cast to PhotoViewerFragment, which holds because getItem only
            // builds that type.
            Object o = super.instantiateItem(container, position);
            if (o != null) {
                PhotoViewerFragment frag = (PhotoViewerFragment) o;
                // A previous reference for the same position is cleared before being replaced, so
                // at most one tracked reference exists per page.
                WeakReference<Fragment> oldRef = fragmentRefs.get(position);
                if (oldRef != null) {
                    oldRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(frag));
            }

            return o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Only the referent is cleared; the map entry stays, and the caption loop treats its
            // null get() as no live page.
            WeakReference<Fragment> fragRef = fragmentRefs.get(position);
            if (fragRef != null) {
                fragRef.clear();
            }
        }

    }

    @Override
    protected String getActivityType() {
        return "Photo";
    }

    /**
     * Fetches the page's fragment through instantiateItem, which also refreshes its weak
     * reference; pages outside 0 to count - 1 are ignored. captionHasChanged is true only for the
     * page the user toggled on.
     */
    private void applyCaptionState(int page, boolean state, boolean captionHasChanged) {
        if (page >= 0 && page < adapter.getCount()) {
            PhotoViewerFragment pvf = (PhotoViewerFragment) adapter.instantiateItem(pager, page);
            if (pvf != null) {
                pvf.updateCaption(state, captionHasChanged);
            }
        }
    }

    private class WallpaperSetReceiver
            extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The system sends the wallpaper-changed broadcast for any wallpaper change; the flag
            // limits the toast to changes started by the direct write in setWallpaper.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.Gallery213231_activity_title);
    }

    @Override
    protected boolean isSettingNone() {
        return helper.matches(this, "none");
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected int getThemeResource() {
        // Only the two unpinned detail themes are swapped for their pinned counterparts; any other
        // theme from the base class passes through unchanged.
        int theme = super.getThemeResource();
        if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (theme == R.style.DetailOverrides_UnpinnedNoImage)
            theme = R.style.DetailOverrides_PinnedNoImage;
        return theme;
    }

    @Override
    public void updateAdLayout() {
        super.updateAdLayout();
        // Reloads the content ad after the base class has rebuilt the ad layout.
        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    private Uri copyImageToStorage(int position, boolean setAsWallpaper) {

        String assetPath = getPhotoAssetPath(position);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String lastSegment = assetUri.getLastPathSegment();
                String baseName = lastSegment;
                // The suffix keeps the dot, so "car.jpg" yields ".jpg".
                String suffix = lastSegment.substring(lastSegment.lastIndexOf("."));

                if (setAsWallpaper) {
                    if (lastSegment == null || "".equals(lastSegment)) {
                        baseName = "wallpaper";
                        suffix = ".jpg";
                    } else {
                        baseName = "wallpaper";
                        suffix = lastSegment.substring(lastSegment.lastIndexOf("."));
                    }
                } else {
                    if (lastSegment == null || "".equals(lastSegment)) {
                        baseName = "image";
                        suffix = ".jpg";
                    }
                }


                File newImageDir;
                // Below API level 8 the public Pictures directory method is unavailable, so the
                // same Pictures subfolder is built by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    newImageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Muscle Car Wallpapers");
                } else {
                    newImageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Muscle Car Wallpapers");
                }

                if (!newImageDir.exists()) {
                    // Creates the subfolder and any missing parents on first use.
                    newImageDir.mkdirs();
                }

                String storagePath = newImageDir.getAbsolutePath();
                String destUriString;
                Uri destUri = null;
                File destFile = null;

                if (storagePath != null) {
                    destUriString = uniqueFileUri(storagePath, baseName, suffix);
                } else {
                    destUriString = null;
                }

                if (destUriString != null) {
                    destUri = Uri.parse(destUriString);
                    if (destUri != null) {
                        destFile = new File(destUri.getPath());
                    }
                }

                if (destFile != null) {

                    try {
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // package; otherwise it throws an IOException and the catch below runs.
                        copyAssetToFile(getResources().getAssets().openFd(assetPath), destFile);
                        // request a media scan to force the photo viewer to refresh
                        Intent mediaScanRequestIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri);
                        // Asks the media scanner to index the new file so gallery apps and the
                        // media store see it.
                        sendBroadcast(mediaScanRequestIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A missing or partial copy is not offered as the wallpaper.
                        destFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // The same Uri is returned whether or not the copy succeeded.
                return destUri;
            }
        }

        return null;
    }

    // modifies filename until unique and returns it - modification is append 1..n integer
    private static String uniqueFileUri(String directory, String baseName, String suffix) {
        // Only checks for existing files and creates none. For example, with wallpaper.jpg and
        // wallpaper1.jpg present, index reaches 2 and the result ends in wallpaper2.jpg.
        String tmpFileName = baseName + suffix;
        File file = new File(directory, tmpFileName);
        int index = 0;
        while (file.exists()) {
            index++;
            tmpFileName = baseName + index + suffix;
            file = new File(directory, tmpFileName);
        }
        return "file://" + directory + File.separator + tmpFileName;
    }

    // Copies a file from assets to storage
    private static void copyAssetToFile(final AssetFileDescriptor from, final File to) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            // Copies in 8 KB chunks; read returns -1 at end of stream, and only count bytes are
            // written because the last chunk is usually shorter than the buffer.
            final byte[] buff = new byte[8192];
            in = new BufferedInputStream(from.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(to));

            int count;
            while ((count = in.read(buff)) != -1) {
                out.write(buff, 0, count);
            }

        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown so copyImageToStorage can delete the partial file and show the failure
            // toast.
            throw e;
        } finally {
            try {
                if (in != null) in.close();
                // Closing the buffered output stream flushes its remaining bytes to the file.
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        int position = pager.getCurrentItem();

        if (position != -1) {

            // Group ids match those added in onCreateContextMenu: 1 for wallpaper and 3 for share;
            // group 2 is consumed without any action.
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        checkPermissionThenSetWallpaper();
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent intent = createShareIntent(position);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The base class sets up the layout here, before the pager view is looked up below.
        initializeLayout();

        // check for saved state, else use default
        if (savedInstanceState != null) {
            // A bundle without the key falls back to showing captions.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionState = captionsEnabled;
        }

        // instantiate the image cache
        imageCache = ImageCache.getInstance(this);

        IntentFilter wallpaperSetIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; the receiver is active for the whole life
        // of the activity.
        registerReceiver(wallpaperReceiver,wallpaperSetIntentFilter);

        adapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);

        // Converts 16 dp to pixels for the gap between pages; at a density of 2.0 this gives 32
        // px.
        int px = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                        getResources().getDisplayMetrics());
        pager.setPageMargin(px);

        // setAdapter comes after imageCache and captionState are set, because getItem reads both
        // when it builds the first pages.
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            int startImagePos = -1;
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // -1 marks a missing extra, so the pager stays on page 0.
                startImagePos = bundle.getInt("index_position", -1);
            }

            if (startImagePos != -1) {
                // false jumps straight to the page without a scroll animation.
                pager.setCurrentItem(startImagePos, false);
            }
        }

        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Items are told apart by group id, which onContextItemSelected switches on.
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // Items for disabled features are removed from the inflated menu.
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // The share item is added in code with id R.id.share, which onOptionsItemSelected
            // handles, and is always shown as an action-bar icon.
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                checkPermissionThenSetWallpaper();
                return true;
            case R.id.captions:
                // Only the visible page gets captionHasChanged true; the loop updates the other
                // live pages quietly, skipping positions whose weak reference is missing or
                // cleared. Pages built later read captionState in getItem.
                captionState = !captionState;
                int currentPage = pager.getCurrentItem();
                applyCaptionState(currentPage, captionState, true);

                for (int i = 0; i < adapter.getCount(); i++) {
                    PhotoViewerFragment pvf = null;
                    WeakReference<Fragment> fragRef =  adapter.fragmentRefs.get(i);
                    if (fragRef != null) {
                        pvf = (PhotoViewerFragment)fragRef.get();
                    }
                    if (i != currentPage && pvf != null) {
                        pvf.updateCaption(captionState, false);
                    }
                }

                return true;
            case R.id.share:
                int page = pager.getCurrentItem();
                // createShareIntent already wraps the send intent in a chooser.
                Intent shareChooser = createShareIntent(page);
                startActivity(shareChooser);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 2 is the wallpaper permission request from
            // checkPermissionThenSetWallpaper.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the page shown when the result arrives, which may differ from the page
                    // shown when permission was requested.
                    int currentPage = pager.getCurrentItem();
                    setWallpaper(currentPage);
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        if (state != null) {
            // Restores the toggle before the base class restores views and fragments.
            captionState = state.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Read back in onCreate and onRestoreInstanceState with the same key.
            outState.putBoolean("CaptionState", captionState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Returns a chooser around an image/jpeg ACTION_SEND intent, or null when sharing is disabled
     * or the position has no file name. The stream is a content URI whose path is the asset path,
     * for example the gallery folder followed by car.jpg, so the provider named in the authority
     * serves the asset without copying it.
     */
    private Intent createShareIntent(int position) {
        Intent shareIntent = null;
        if (shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");

            String assetPath = getPhotoAssetPath(position);
            if (assetPath != "") {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev623845.app677499.provider.FileAssetProvider/" + assetPath));
            } else {
                shareIntent = null;
            }

            if (shareIntent != null) {
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }

        }

        return shareIntent;
    }

    /**
     * Builds the asset path for a page: the gallery folder, then the entry from the file-name
     * array. Returns "" for an out-of-range position or a blank entry, and callers treat "" as no
     * photo.
     */
    private String getPhotoAssetPath(int position) {

        String[] files =
                getResources().
                        getStringArray(R.array.Gallery213231_photo_files);

        if (position >= 0 && position < files.length) {
            if (!"".equals(files[position])) {
                return "Gallery213231/gallery_677499_623845_213231/" + files[position];
            }
        }

        return "";
    }

    /**
     * On API level 9 and later, or when WallpaperHelper reports support for the set-as intent, the
     * photo is copied to storage and offered to a "set as" chooser; otherwise the asset stream is
     * written straight to the wallpaper.
     */
    private void setWallpaper(int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsSetAsIntent()) {
                String assetPath = getPhotoAssetPath(position);
                if (assetPath != "") {
                    // wallpaperEnabled is always true at this point, so the copy is always named
                    // "wallpaper" with the asset's extension.
                    Uri imageUri = copyImageToStorage(position, wallpaperEnabled);
                    File imageFile = new File(imageUri.getPath());
                    String filePath = imageFile.getAbsolutePath();

                    ContentResolver cr = getContentResolver();

                    Uri imageContentUri = null;

                    // Looks for an existing media-store row whose DATA column equals the copied
                    // file's path; the media scan requested during the copy may not have finished
                    // yet.
                    Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { MediaStore.Images.Media._ID },
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[] { filePath }, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor
                                .getColumnIndex(MediaStore.MediaColumns._ID));
                        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        // For example, an id of 42 gives the external images URI with "/42"
                        // appended.
                        imageContentUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
                    } else {
                        // If the image does not exist yet, create it.
                        if (imageFile.exists()) {
                            // Without a row, one is inserted pointing at the file, but only if the
                            // copy exists on disk.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            imageContentUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    if (cursor != null) cursor.close();

                    if (imageContentUri != null) {
                        // ACTION_ATTACH_DATA is the platform "set as" action; the read and write
                        // grants let the chosen app open the media-store URI, and the "mimeType"
                        // extra repeats the type for apps that read it from the extras.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(imageContentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException ane) {
                            // No chooser is available, so just try and set wallpaper directly.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                            } else {
                                try {
                                    if (assetPath != "") {
                                        try {
                                            // Set before setStream so that the broadcast the
                                            // wallpaper change triggers finds the flag set and
                                            // shows the success toast.
                                            wallpaperPending = true;
                                            InputStream inputStream = getResources().getAssets().open(assetPath);
                                            WallpaperManager wm = WallpaperManager.getInstance(this);
                                            try {
                                                wm.setStream(inputStream);
                                            } finally {
                                                inputStream.close();
                                            }
                                        } catch (IOException e) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npe) {
                                }
                            }
                        }
                    }
                }
            } else {
                // Older platforms without set-as intent support get the asset stream written
                // directly to the wallpaper.
                String assetPath = getPhotoAssetPath(position);
                if (assetPath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream inputStream = getResources().getAssets().open(assetPath);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        try {
                            wm.setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    private void checkPermissionThenSetWallpaper() {
        // Stored in a field so the rationale dialog's listener uses the same code that
        // onRequestPermissionsResult checks.
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                String messageText = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener listener
                        = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // User clicked OK button
                                // Show permission dialog
                                ActivityCompat.requestPermissions(Gallery213231_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                // User clicked Cancel button

                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(messageText)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create().show();

            } else {
                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);

            }
        } else {
            // With the permission already granted, the current page becomes the wallpaper at once,
            // with no callback round trip.
            int position = pager.getCurrentItem();
            setWallpaper(position);
        }
    }
}
