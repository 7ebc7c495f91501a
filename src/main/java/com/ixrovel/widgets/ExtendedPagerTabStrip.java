/*
 * A tab strip whose touch handling can be switched off. While navEnabled is false, both
 * interception and touch handling return false. The strip then neither takes gestures from its
 * children nor reacts to taps or swipes itself.
 */
package com.ixrovel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerTabStrip;

public class ExtendedPagerTabStrip extends PagerTabStrip {
    public boolean navEnabled = true;

    public ExtendedPagerTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.navEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.navEnabled) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    public void setNavEnabled(boolean nav) {
        this.navEnabled = nav;
    }
}
