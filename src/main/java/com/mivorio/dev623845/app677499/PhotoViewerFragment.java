/*
 * Shows one photo page from the arguments set by newInstance: title and caption text, caption
 * visibility, and the photo's asset path. On a cache hit the photo comes from ImageCache at once.
 * On a miss an ImageLoadTask fills it in later, matched by the view's tag. The caption flag is
 * written back into the arguments, so a page the pager recreates shows the latest state.
 */
package com.mivorio.dev623845.app677499;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTION_STATE = "captionState";

    private ImageCache imageCache;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionState, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTION_STATE, captionState);
        fragment.setArguments(args);
        // The cache travels as a field, not an argument, so it is lost when the system recreates
        // the fragment.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
        captionView = view.findViewById(R.id.caption);
        captionView.setText(args.getString(CAPTION));
        // captionView is assigned just above, so this call both stores and applies the flag.
        updateCaption(args.getBoolean(CAPTION_STATE), false);

        // A page the pager restores after a rotation was made without newInstance.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        String assetPath = args.getString(ASSET_PATH);
        ImageView photo = view.findViewById(R.id.photo);
        // The tag is set before the lookup, so a task finishing later knows the view still wants
        // this path.
        photo.setTag(assetPath);
        BitmapDrawable drawable = imageCache.getDrawable(assetPath, new ImageLoadTask(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // Cleared on a hit, marking the view as served, the same way ImageLoadTask does.
            photo.setTag(null);
        }
        registerForContextMenu(photo);
        return view;
    }

    /**
     * Shows or hides the caption; the state is kept for a page the pager restores.
     */
    public void updateCaption(boolean captionState, boolean captionHasChanged) {
        getArguments().putBoolean(CAPTION_STATE, captionState);
        // Before onCreateView the flag is only stored; getArguments must be non-null, which
        // newInstance ensures.
        if (captionView != null) {
            captionView.setVisibility(captionState ? View.VISIBLE : View.GONE);
        }
    }
}
