/*
 * Turns a confirmed single tap into a call to the preview fragment's fadeInOrOutViewPager.
 */
package io.ralvaro.holmes.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;

import io.ralvaro.holmes.fragments.DocumentPreviewImageFragment;

/**
 * A confirmed single tap on the page list shows or hides the page strip. Every other gesture is
 * left to the list, which scrolls and zooms.
 */
public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
    private DocumentPreviewImageFragment mFragment;

    public MyGestureDetector(DocumentPreviewImageFragment fragment) {
        this.mFragment = fragment;
    }

    /**
     * Fires only once a double tap has been ruled out, so double-tap zoom does not also toggle the
     * strip; returning true consumes the tap.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        mFragment.fadeInOrOutViewPager();
        return true;
    }
}
