/*
 * Keeps up to 32 decoded drawables in one process-wide LRU map keyed by asset path. A caller asks
 * for a path and hands over a fresh ImageLoadTask, which runs only on a miss and later calls put
 * with its result.
 */
package com.mivorio.dev623845.app677499;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's cache of decoded photos, keyed by asset path.
 */
public class ImageCache {
    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> drawables =
            new LruCache<String, BitmapDrawable>(32);

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * Returns the drawable already cached for the path, or starts the task and returns null.
     */
    public BitmapDrawable getDrawable(String path, ImageLoadTask task) {
        BitmapDrawable drawable = drawables.get(path);
        if (drawable == null) {
            // An AsyncTask can execute only once, so every call needs a new task; a null task is
            // allowed only when the path is already cached.
            task.execute();
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        drawables.put(path, drawable);
    }
}
