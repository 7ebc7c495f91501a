/*
 * A pager whose swiping can be switched off. While pagingEnabled is false, it neither intercepts
 * touches from its pages nor handles them. Gestures reach the child views and the current page
 * stays put until paging is enabled again.
 */
package com.ixrovel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ExtendedViewPager extends ViewPager {
    /**
     * Starts true, so the pager behaves normally until setPagingEnabled(false) is called.
     */
    public boolean pagingEnabled = true;

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.pagingEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.pagingEnabled) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    public void setPagingEnabled(boolean paging) {
        this.pagingEnabled = paging;
    }
}
