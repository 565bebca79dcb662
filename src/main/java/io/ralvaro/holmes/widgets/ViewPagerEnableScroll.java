/*
 * A paging flag, true by default, gates both touch entry points, while setCurrentItem never goes
 * through them.
 */
package io.ralvaro.holmes.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off; the pages can still be changed from code.
 */
public class ViewPagerEnableScroll extends ViewPager {
    private boolean mPagingEnabled = true;

    public ViewPagerEnableScroll(Context context) {
        super(context);
    }

    public ViewPagerEnableScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.mPagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When paging is disabled, false is returned without calling super, so the pager neither
        // handles a drag nor reacts to it.
        return mPagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Declining to intercept leaves touches to the page's children while swiping is off.
        return mPagingEnabled && super.onInterceptTouchEvent(event);
    }
}
