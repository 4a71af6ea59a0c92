/*
 * Grid layout manager that raises its column count so items on the attached RecyclerView come
 * close to the width they would have if the requested number of columns spanned the whole screen.
 * setSpanCount records the requested count. Attaching stores a weak reference to the view,
 * recomputes from that request and applies the result. If the view has no width yet, a one-shot
 * global layout listener repeats the computation after layout. Detaching clears the reference, so
 * computation then returns the request unchanged.
 */
package com.mivorio.dev623845.app677499;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Weak so the manager does not keep a detached view alive; it points to null before attach and
     * after detach.
     */
    protected WeakReference<RecyclerView> recyclerViewRef;

    protected int spanCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);

        recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    /**
     * Candidates run upward from newSpanCount to newSpanCount + 8, and the search stops as soon as
     * the deviation grows. E.g. width 1920, screen 1080, request 3 gives an ideal of 360: 3
     * columns give 640 (off by 280), 4 give 480 (120), 5 give 384 (24), 6 give 320 (40, worse), so
     * 5 is returned.
     */
    protected final int computeSpanCount(int newSpanCount) {
        // Sentinel start value, so the first candidate always becomes the minimum and can never
        // trigger the early stop.
        final int UNKNOWN = Integer.MAX_VALUE;

        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null) {
            return newSpanCount;
        }

        // Width 0 means no layout pass has happened yet; the request is used for now and
        // recomputed once layout completes.
        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new SpanCountUpdateListener(recyclerView));
            return newSpanCount;
        }

        Context context = recyclerView.getContext();
        if (ScreenUtils.shouldAdjustColumns(context)) {
            int recyclerViewWidth = recyclerView.getWidth();
            int deviceWidth = ScreenUtils.getScreenWidth(context);

            int prevDeviation = UNKNOWN;
            int minDeviation = UNKNOWN;
            int deviation;
            int numColumns = newSpanCount;
            int optimizedCount = newSpanCount;

            // Pick the column count whose item width is closest to the ideal item width.
            int numColumnsLimit = newSpanCount + 9;
            while (numColumns < numColumnsLimit) {
                int itemWidth = recyclerViewWidth / numColumns;
                int idealItemWidth = deviceWidth / newSpanCount;
                deviation = Math.abs(itemWidth - idealItemWidth);

                if (deviation < minDeviation) {
                    minDeviation = deviation;
                    optimizedCount = numColumns;
                } else if (deviation > prevDeviation) {
                    break;
                }

                ++numColumns;
                prevDeviation = deviation;
            }

            newSpanCount = optimizedCount;
        }

        return newSpanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);

        recyclerViewRef = new WeakReference<RecyclerView>(view);

        int newSpanCount = computeSpanCount(spanCount);
        super.setSpanCount(newSpanCount);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);

        recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);

        // Recomputations start from the count requested here; computed counts bypass this method.
        this.spanCount = spanCount;
    }

    protected final class SpanCountUpdateListener
            implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountUpdateListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Removed before recomputing so each registration fires only once.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }

            int newSpanCount = computeSpanCount(spanCount);
            ColumnGridLayoutManager.super.setSpanCount(newSpanCount);
        }
    }
}
