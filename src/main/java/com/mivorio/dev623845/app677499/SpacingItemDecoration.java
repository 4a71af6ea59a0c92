/*
 * Converts a dp spacing to pixels once and gives every item the same inset on all four sides.
 */
package com.mivorio.dev623845.app677499;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts the given spacing, in dp, around each grid item.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingItemDecoration(Context context, float dp) {
        // The cast truncates. At density 1.5, 4 dp gives 6 px, but 3 dp gives 4.5 px, stored as 4.
        // At mdpi, 4 dp stays 4 px.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
