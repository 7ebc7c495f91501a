/*
 * Extends RecyclerView to swap its visibility with a separate empty view whenever the adapter's
 * item count reaches or leaves zero, driven by an observer moved onto each adapter passed to
 * setAdapter. It also routes scrollbar awakening to an optional fast scroller and clamps scroll
 * targets to the adapter's range. It can also install a grid whose column count comes from a tile
 * width dimension. setGridLayoutManager stores that dimension, the orientation and the minimum
 * span count, and onSizeChanged reuses them to rebuild the grid when the width changes.
 */
package com.ixrovel.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.MnoGridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.eula.AppUtils;
import app.ui.util.AndroidUtils;
import app.ui.util.ViewUtils2;

import com.google.android.material.appbar.AppBarLayout;
import com.ixrovel.android.library.widgets.fastscroller.MnoVerticalRecyclerViewFastScroller;

/**
 * A {@link RecyclerView} which displays another view (e.g. "empty screen" information) when the attached {@link
 * androidx.recyclerview.widget.RecyclerView.Adapter} has no items.
 */
@CoordinatorLayout.DefaultBehavior(AppBarLayout.ScrollingViewBehavior.class)
public class EmptyRecyclerView extends RecyclerView {

    /**
     * Only changes, insertions and removals trigger a recheck; range updates and moves are not
     * overridden.
     */
    public final AdapterDataObserver adapterDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }
    };
    public View emptyView;
    /**
     * Floor for the column count, also used when no usable tile width exists.
     */
    public int minSpanCount = 1;
    public MnoVerticalRecyclerViewFastScroller fastScroller;
    public boolean fastScrollerEnabled = true;
    /**
     * -1 means no tile dimension, so one tile spans the whole width.
     */
    public int itemWidthResId = -1;
    public int gridOrientation;
    public GridSpacingItemDecoration itemDecoration;
    public LayoutManager gridLayoutManager;

    public class GridSpacingItemDecoration extends ItemDecoration {
        public boolean includeEdge;
        public int spacing;
        public int spanCount;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }


        /**
         * Example with spanCount 3 and spacing 3 without edges: the columns get left/right offsets
         * of 0/2, 1/1 and 2/0, each totalling 2, and rows after the first get top spacing. With
         * edges the offsets are 3/1, 2/2 and 1/3, with top spacing on the first row and bottom
         * spacing on every row.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;

                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }

    public EmptyRecyclerView (Context context) {
        super (context);
        initDefaults();
    }

    public EmptyRecyclerView (Context context, AttributeSet attrs) {
        super (context, attrs);
        initDefaults();
    }

    public EmptyRecyclerView (Context context, AttributeSet attrs, int defStyle) {
        super (context, attrs, defStyle);
        initDefaults();
    }

    /**
     * Example: 1080px wide with 300px tiles gives 3. Before measurement the width is 0, which
     * gives minSpanCount.
     */
    public int computeSpanCount () {
        final int recyclerWidth = getMeasuredWidth ();
        final int tileWidth = itemWidthResId == -1 ? recyclerWidth : (int) getResources().getDimension(itemWidthResId);
        return tileWidth <= 0 ? minSpanCount : Math.max(minSpanCount, recyclerWidth / tileWidth);
    }


    /**
     * All three overloads skip the platform scrollbars and only schedule the fast scroller's
     * auto-hide. They return true only when a fast scroller is set and enabled.
     */
    @Override
    public boolean awakenScrollBars () {
        return triggerFastScroller ();
    }

    @Override
    public boolean awakenScrollBars (int startDelay) {
        return triggerFastScroller ();
    }

    @Override
    public boolean awakenScrollBars (int startDelay, boolean invalidate) {
        return triggerFastScroller ();
    }

    public void updateEmptyState () {
        // Nothing changes until both an empty view and an adapter are set, which is why setAdapter
        // and setEmptyView each recheck.
        if (emptyView != null && getAdapter() != null) {
            boolean isEmpty = getAdapter ().getItemCount () == 0;
            ViewUtils2.setVisibilityFlag (emptyView, isEmpty);
            ViewUtils2.setVisibilityFlag (this, !isEmpty);
        }
    }

    public final boolean triggerFastScroller () {
        if (fastScroller != null && fastScrollerEnabled) {
            fastScroller.scheduleAutoHide ();
            return true;
        }
        return false;
    }

    /**
     * Keeps up to 24 off-screen item views before recycling them.
     */
    public final void initDefaults () {
        // default settings
        setNestedScrollingEnabled (true);
        setHasFixedSize (true);
        setItemViewCacheSize (24);
        setDrawingCacheEnabled (true);
        setDrawingCacheQuality (DRAWING_CACHE_QUALITY_HIGH);
    }

    @Override
    public void onSizeChanged (int w, int h, int oldw, int oldh) {
        super.onSizeChanged (w, h, oldw, oldh);
        // Only a grid built from a dimension resource is rebuilt, and only when the width changes,
        // because the span count depends on width alone.
        if (itemWidthResId > 0 && oldw != w) {
            computeSpanCount();
            setGridLayoutManager(gridOrientation, itemWidthResId, minSpanCount);
        }
    }

    @Override
    public void scrollToPosition(int position) {
        if (getAdapter() == null) {
            super.scrollToPosition(position);
            return;
        }
        // Example: with 10 items, a request for 25 scrolls to 9 and a request for -3 scrolls to 0.
        super.scrollToPosition(
                AppUtils.Helpers.clampInt(position, 0, getAdapter().getItemCount() - 1));
    }

    @Override
    public void setAdapter (Adapter adapter) {
        String message = "setAdapter, adapter: " + adapter;
        Adapter oldAdapter = getAdapter ();
        // Detaching from the old adapter first stops its later changes from toggling this view's
        // empty state.
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver (adapterDataObserver);
        }
        super.setAdapter (adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver (adapterDataObserver);
        }
        updateEmptyState ();
    }

    public void setEmptyView (View emptyView) {
        this.emptyView = emptyView;
        updateEmptyState ();
    }

    public void setFastScroller (MnoVerticalRecyclerViewFastScroller fastScroller) {
        this.fastScroller = fastScroller;
    }

    public void setFastScrollerEnabled (boolean fastScrollerEnabled) {
        this.fastScrollerEnabled = fastScrollerEnabled;
        // The fast scroller's own visibility follows the flag too.
        ViewUtils2.setVisibilityFlag (fastScroller, fastScrollerEnabled);
    }

    public void setGridLayoutManager(final int orientation, final int itemWidthResId, final int minSpanCount) {
        // These fields are stored first because computeSpanCount reads them.
        this.itemWidthResId = itemWidthResId;
        this.gridOrientation = orientation;
        this.minSpanCount = minSpanCount;
        final int spanCount = computeSpanCount();

        // Do not create new layout manager if not needed
        if (gridLayoutManager instanceof MnoGridLayoutManager &&
                spanCount == ((MnoGridLayoutManager) gridLayoutManager).getSpanCount()) {
            // Do nothing
        } else {
            // A new manager with auto-measure off is built only when none exists or the column
            // count differs; the manager is reattached either way.
            gridLayoutManager = new MnoGridLayoutManager(getContext(), spanCount, orientation, false);
            ((MnoGridLayoutManager) gridLayoutManager).setAutoMeasureEnabled(false);
        }
        setLayoutManager(gridLayoutManager);

        // remove previous decoration if any
        if(itemDecoration != null) {
            // Removing the old decoration keeps a single spacing decoration, so offsets don't add
            // up across calls.
            removeItemDecoration(itemDecoration);
        }

        int spacing = AndroidUtils.dpToPx(getContext(), 1);
        itemDecoration = new GridSpacingItemDecoration(spanCount, spacing, false);
        addItemDecoration(itemDecoration);
    }
}
