/*
 * Shows a grid of photos bundled in the app's assets and lets the user open one, share it, or set
 * it as wallpaper. onCreate works out column count and width from the display, then builds a
 * RecyclerView backed by PhotoAdapter. Its view holders send taps to onItemClick and build a
 * context menu whose group id picks the action and whose item id carries the position.
 * onContextItemSelected checks write-storage permission before wallpaper work, parking the
 * position in pendingPhotoIndex until onRequestPermissionsResult. setAsWallpaper copies the asset
 * to public storage and offers a chooser, falling back to WallpaperManager; wallpaperPending ties
 * that fallback to WallpaperReceiver's toast.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Acts as its own OnItemClickListener, so the adapter's holders call back into onItemClick here.
 */
public class Gallery213231 extends MivorioActivity implements OnItemClickListener {

    /**
     * -1 means not loaded yet; onCreate fetches it from ConfigProvider only while it is still -1.
     */
    int configId = -1;
    private int selectedIndex = -1;

    /**
     * Set to true just before WallpaperManager.setStream and back to false on an IOException or
     * after the success toast, so WallpaperReceiver toasts only for changes started by that direct
     * path.
     */
    private boolean wallpaperPending = false;
	/**
	 * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy; the two
	 * calls must stay paired.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set to 2 before the rationale dialog, whose OK button passes it as the request code;
     * onRequestPermissionsResult acts only on code 2.
     */
    int permissionRequestCode;
    /**
     * Holds the position chosen in the context menu while the permission request is in flight, so
     * onRequestPermissionsResult knows which photo to use.
     */
    private int pendingPhotoIndex;
    /**
     * Static and evaluated once, at class load; it controls both the context menu entry and the
     * wallpaper actions.
     */
    private static boolean canSetWallpaper = !FeatureChecker.isWallpaperUnavailable();
    private static boolean canShare = true;
	
	private static MivorioActivity.SettingsHelper appHelper = new MivorioActivity.SettingsHelper();

	/**
	 * Display width divided by spanCount; PhotoAdapter uses it as the square thumbnail size.
	 */
	private int columnWidth = 0;

    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    PhotoAdapter adapter;
    private int spanCount = 0;
    /**
     * Values other than 1 fall to a LinearLayoutManager, and only 1 adds the spacing decoration.
     */
    private int layoutType = 1; // 1 = grid  otherwise  list

    /**
     * One item per entry of the index-files string array; each item shows a square thumbnail
     * fetched through the shared ImageCache.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        String[] photoFiles;
        private OnItemClickListener listener;
        Resources resources;
        /**
         * Thumbnails come from this array, while getPhotoPath reads the photo_files array at the
         * same position, so both arrays need the same length and order.
         */
        int photoArrayResId = R.array.Gallery213231_photo_index_files;
        private int thumbnailSize;
        private ImageCache imageCache = null;
        public PhotoAdapter(Context context, int thumbnailSize, OnItemClickListener imageTouchListener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            this.photoFiles = resources.getStringArray(photoArrayResId);
            this.thumbnailSize = thumbnailSize;
            this.listener = imageTouchListener;
        }
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder vh, int index) {
            PhotoViewHolder holder = (PhotoViewHolder) vh;
            if (holder != null) {
                if (holder.thumbnail != null) {
                    String imageUrl;
                    // Asset path is folder/subfolder/file name, the same layout getPhotoPath
                    // builds for full-size photos.
                    imageUrl = "Gallery213231" + "/" + "gallery_677499_623845_213231" + "/" + photoFiles[index];
                    ImageLoadTask imageLoadTask = new ImageLoadTask(holder.thumbnail, imageUrl);
                    // The tag records which URL this view is waiting for; when getDrawable returns
                    // a cached drawable it is shown at once and the tag is cleared.
                    holder.thumbnail.setTag(imageUrl);
                    BitmapDrawable drawable = imageCache.getDrawable(imageUrl, imageLoadTask);
                    if (drawable != null) {
                        holder.thumbnail.setImageDrawable(drawable);
                        holder.thumbnail.setTag(null);
                    }
                }
            }
        }
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because RecyclerView adds the item view to the parent itself.
            final View itemView = inflater.inflate(R.layout.index_grid_entry,parent, false);
            PhotoViewHolder holder =
                new PhotoViewHolder(itemView, thumbnailSize, this.listener);
            return holder;
        }
        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private OnItemClickListener listener;
            public PhotoViewHolder(View itemView, int thumbnailSize, OnItemClickListener imageTouchListener)
            {
                super(itemView);
                this.listener = imageTouchListener;
                itemView.setOnClickListener(this);
                // The context menu listener is attached only when at least one action is enabled,
                // so no empty menu with just a header can open.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Forces each thumbnail to a thumbnailSize by thumbnailSize square, which is
                    // the column width.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }
            @Override
            public final void onClick(View v)
            {
                if (this.listener != null)
                {
                    int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) 
            {
                // The adapter position becomes the menu item id and the group id (1 wallpaper, 3
                // share) names the action; onContextItemSelected reads both back.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }

    private Uri prepareWallpaperUri(int index, boolean forWallpaper) {
        Uri result = null;
        File destination = null;
        String photoFile = getPhotoPath(index);
        if (photoFile != "") {
            Uri uri = Uri.parse(photoFile);
            if (uri != null) {
                String lastSegment = uri.getLastPathSegment();
                String file = uri.getLastPathSegment();
                // Extension is taken from the last dot, keeping the dot, e.g. "car.png" gives
                // ".png".
                String ext = (file.substring(file.lastIndexOf(".")));
                if (forWallpaper) {
                    if (lastSegment != null && !"".equals(lastSegment)) {
                        file = "wallpaper";
                        int p = lastSegment.lastIndexOf(".");
                        ext = lastSegment.substring(p);
                    } else {
                        file = "wallpaper";
                        ext = ".jpg";
                    }
                } else {
                    if (lastSegment != null && !"".equals(lastSegment)) {
                        int p = lastSegment.lastIndexOf(".");
                        ext = lastSegment.substring(p);
                    } else {
                        // With no usable last segment the copy is named image.jpg.
                        file = "image";
                        ext = ".jpg";
                    }
                }
                File externalStorage;
                // getExternalStoragePublicDirectory is available from API 8 (FROYO); older devices
                // get the path built by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    externalStorage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Muscle Car Wallpapers");
                } else
                {
                    externalStorage = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Muscle Car Wallpapers");
                }
                // Creates the folder and any missing parents the first time a copy is saved.
                if (!externalStorage.exists()) {
                    externalStorage.mkdirs();
                }
                String newFilePath = externalStorage.getAbsolutePath();
                if (newFilePath != null) {
                    newFilePath = uniqueFilePath(newFilePath, file, ext);
                }
                if (newFilePath == null)
                    return null;

                result = Uri.parse(newFilePath);
                if (result != null) {
                    destination = new File(result.getPath());
                }
                if (destination != null) {
                    try {
                        // AssetManager.openFd throws an IOException for assets stored compressed
                        // in the package; that case ends in the catch below.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(photoFile);
                        copyAssetToFile(afd, destination);
                        // The scan broadcast lets MediaStore add a row for the new file, which
                        // setAsWallpaper then looks up by path.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A missing or partial copy is not offered as the wallpaper.
                        destination.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return result;
    }

    private static String uniqueFilePath(String folder, String filename, String fileExt)
    {
        // check to see if we have a file named this
        int suffix = 0;
        String name = filename + fileExt;
        File f = new File(folder, name);
        while (f.exists()) {
            ++suffix;
            name = filename + suffix + fileExt;
            f = new File(folder, name);
        }
        return "file://" + folder + File.separator + name;
    }

    /**
     * Copies in 8192-byte chunks until read returns -1. Errors are printed and rethrown, and both
     * streams are closed in finally; an exception thrown while closing replaces any earlier one.
     */
    private static void copyAssetToFile(AssetFileDescriptor source, File dest) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(source.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

	private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Any wallpaper change is broadcast, so the flag filters out changes this activity did
            // not start through setStream.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
	}

    /**
     * Returns "" when the photo_files entry at index is empty; index must be inside that array or
     * getStringArray's result throws.
     */
    private String getPhotoPath(int index) {
        String photoPath = "";
        Resources res = getResources();
        String[] files = res.getStringArray(R.array.Gallery213231_photo_files);
        String folder = "Gallery213231";
        String photoFolder = "gallery_677499_623845_213231";
        if (!"".equals(files[index])) {
            photoPath = folder + "/" + photoFolder + "/" + files[index];
        }
        return photoPath;
    }

    /**
     * Only runs when wallpapers can be set. From Gingerbread on, or when WallpaperHelper supports
     * it, the photo is copied out, given a MediaStore URI and handed to an ACTION_ATTACH_DATA
     * chooser. Older devices stream the asset straight into WallpaperManager.
     */
    private void setAsWallpaper(int index) {
        if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsSetAsIntent()) {
                String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    Uri destinationUri = prepareWallpaperUri(index, canSetWallpaper);
                    File destination = new File(destinationUri.getPath());
                    String filePath = destination.getAbsolutePath();
                    ContentResolver cr = getContentResolver();
                    String[] projection = new String[]{
                            MediaStore.Images.ImageColumns._ID,
                    };
                    // Looks for an existing MediaStore row whose DATA column equals the copy's
                    // path; the scan may not have indexed it yet.
                    String selection = MediaStore.Images.ImageColumns.DATA + "=? ";
                    Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, new String[]{filePath}, null);
                    Uri uri = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (destination.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // The cursor is closed whether or not a row was found.
                    if (cursor != null)
                        cursor.close();
                    if (uri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(
                                uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The grant flags let whichever app is picked from the chooser open the
                        // MediaStore URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent set = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        set.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try {
                            startActivity(set);
                        } catch (ActivityNotFoundException exNone) {
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                                return;
                            }

                            try {
                                if (photoPath != "") {
                                    try {
                                        wallpaperPending = true;
                                        // This path streams the bundled asset directly, not the
                                        // copy made in public storage.
                                        InputStream is = this.getResources().getAssets().open(photoPath);
                                        WallpaperManager wm = WallpaperManager.getInstance(this);
                                        try {
                                            wm.setStream(is);
                                        } finally {
                                            // Closing in finally releases the asset stream even
                                            // when setStream throws.
                                            is.close();
                                        }
                                    } //end try
                                    catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException exNull) {
                                return;
                            }
                        }
                    } // if uri
                } //  if (photoPath != "") {
            } else {
                // legacy wallpaper path for old API levels
                String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    try {
                        wallpaperPending = true;
                        // Same direct write as the fallback above: wallpaperPending is raised
                        // first so the change broadcast produces the success toast.
                        InputStream is = this.getResources().getAssets().open(photoPath);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        try {
                            wm.setStream(is);
                        } finally {
                            is.close();
                        }
                    } //end try
                    catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
	/**
	 * Opens the detail activity for the tapped photo, loading its class by name; on
	 * ClassNotFoundException nothing happens. CLEAR_TOP reuses an existing instance, and the
	 * position travels in the "index_position" extra.
	 */
	@Override
	public final void onItemClick(int pictureIndex)
	{
        Intent intent = null;
		try
		{
			Class c = Class.forName("com.mivorio.dev623845.app677499.Gallery213231_Content");
			intent = new Intent(this, c);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", pictureIndex);
			ActivityLauncher.start(this, intent);
		}
		catch (ClassNotFoundException ex)
		{
		}
	}

    @Override
	protected final String getActivityType()
	{
		// Fixed type label returned to MivorioActivity.
		return "Photo Index";
	}

    @Override
	protected final String getActivityTitle()
	{
		return getString(R.string.Gallery213231_activity_title);
	}

    @Override
	public final String[] getActivityClasses()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final boolean isMainActivity()
	{
		return false;
	}

	@Override
	protected final boolean isSettingNone()
	{
		// True when the shared SettingsHelper matches this activity against "none".
		return appHelper.matches(this, "none");
	}

	@Override
	protected final void setContentLayout()
	{
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public final void updateAdLayout()
	{
		// Repeats the base ad layout update, then sets up the content ad container as onCreate
		// does.
		super.updateAdLayout();
		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdHelper.setupAds(this, contentAdLayout);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle presses on the action bar items
	    switch (item.getItemId()) {
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}

	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
	}

    @Override
	protected void onResume()
	{
		super.onResume();
	}

    @Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registration in onCreate; the receiver must be unregistered before the
		// activity is gone.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);

		// Registered before the layout is built so any wallpaper change while the activity exists
		// reaches WallpaperReceiver.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, intentFilter);

		if (configId == -1)
		{
			configId = ConfigProvider.getConfigId(this);
		}

		initializeLayout();

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            int displayWidth = display.getWidth();
            int displayHeight = display.getHeight();
            // Columns are sized so none is wider than a third of the shorter side. At 1080x1920:
            // min(360, 640) = 360, 1080 / 360 = 3 columns of width 360. At 1920x1080: min(640,
            // 360) = 360, 1920 / 360 = 5 in integer math.
            int minDimension = Math.min(displayWidth / 3, displayHeight / 3);
            this.spanCount = displayWidth / minDimension;
            // Rounds the column count up when there is a remainder: 5 < 5.33 gives 6 columns, and
            // columnWidth becomes 1920 / 6 = 320.
            if (spanCount < (double)displayWidth / minDimension) {
                spanCount++;
            }
            this.columnWidth = displayWidth / spanCount;
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // columnWidth becomes the square thumbnail size and this activity receives item
            // clicks.
            adapter = new PhotoAdapter(this, columnWidth, this);
            if (layoutType == 1) {
                RecyclerView.ItemDecoration itemDecoration =
                        new SpacingItemDecoration(this, 4.0F);
                recyclerView.addItemDecoration(itemDecoration);
            }
            recyclerView.setAdapter(adapter);
        }
		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdHelper.setupAds(this, contentAdLayout);
	}

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The item id is the adapter position stored by onCreateContextMenu;
        // RecyclerView.NO_POSITION (-1) is passed to the base class untouched.
        int index = item.getItemId();
        if (index != RecyclerView.NO_POSITION) {
            int grpId = item.getGroupId();
            switch(grpId)
            {
                case 1:
                    if (canSetWallpaper) {
                        permissionRequestCode = 2;
                        pendingPhotoIndex = index;
                        // With permission already granted the wallpaper is set straight away;
                        // otherwise the request runs and onRequestPermissionsResult finishes the
                        // job with pendingPhotoIndex.
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // Only OK starts the request; Cancel closes the
                                                // dialog and nothing further happens for this tap.
                                                ActivityCompat.requestPermissions(Gallery213231.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                };
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener);
                                builder.create().show();
                                return true;
                            }
                            // The literal 2 matches the case handled in
                            // onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                            return true;
                        }
                        setAsWallpaper(pendingPhotoIndex);
                    }
                    break;
                // onCreateContextMenu only adds groups 1 and 3, so this case just counts as
                // handled.
                case 2:
                    break;
                case 3:
                    if (canShare) {
                        String photoPath = getPhotoPath(index);
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        if (photoPath != "") {
                            // Shares the asset through the app's provider authority with the asset
                            // path appended, rather than a copied file.
                            Uri uri = Uri.parse("content://com.mivorio.dev623845.app677499.provider.FileAssetProvider/" + photoPath);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            shareIntent = null;
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                            return true;
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            // Groups 1 to 3 are reported as handled even when their action was switched off.
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty grantResults array, as on a cancelled request, is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    setAsWallpaper(pendingPhotoIndex);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
