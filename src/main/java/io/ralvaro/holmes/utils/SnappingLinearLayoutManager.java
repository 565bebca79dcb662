/*
 * Replaces the scroller that RecyclerView's smoothScrollToPosition uses, so an animated scroll
 * aligns the target's top edge instead of stopping as soon as the item becomes visible.
 */
package io.ralvaro.holmes.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

/**
 * A smooth scroll to a position ends with the start of that item at the start of the list, so an
 * expanding card comes fully into view.
 */
public class SnappingLinearLayoutManager extends LinearLayoutManager {

    public SnappingLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        // The target must be set before startSmoothScroll hands the scroller to the RecyclerView
        // that runs it.
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
