/*
 * Loads one asset image for one ImageView. The decode runs on a background thread. On the main
 * thread the result goes into ImageCache, and it is shown only if the view's tag still names this
 * path.
 */
package com.mivorio.dev623845.app677499;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread, caches it and shows it while the view still waits for it.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String path;

    public ImageLoadTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try {
            InputStream in = imageView.getContext().getAssets().open(path);
            try {
                return new BitmapDrawable(imageView.getResources(), BitmapFactory.decodeStream(in));
            } finally {
                // Closed in finally, so the stream is released whether decoding returns or throws.
                in.close();
            }
        } catch (IOException e) {
            // A missing or unreadable asset yields null, which onPostExecute treats as nothing to
            // cache or show.
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable == null) {
            return;
        }
        ImageCache.getInstance(imageView.getContext()).put(path, drawable);
        // A recycled view that now waits for another photo keeps its own.
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag marks the view as served, so a later task for the same path no
            // longer matches it.
            imageView.setTag(null);
        }
    }
}
