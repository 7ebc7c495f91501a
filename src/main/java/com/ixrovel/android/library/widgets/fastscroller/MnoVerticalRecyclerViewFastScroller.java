/*
 * Extends the library's vertical fast scroller with timed show and hide callbacks, a guard against
 * negative handle positions and a one-call suppression of the progress calculator after a changed
 * layout. Each constructor calls initTimers, so the handler and runnables exist before
 * scheduleAutoHide first posts them. onLayout records the changed flag that
 * getScrollProgressCalculator consumes.
 */
package com.ixrovel.android.library.widgets.fastscroller;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import app.reader.fastscroller.FastScrollerHideTask;
import app.reader.fastscroller.FastScrollerShowTask;
import app.reader.fastscroller.ScrollerThumbAnimator;

import xyz.danoz.recyclerviewfastscroller.calculation.progress.TouchableScrollProgressCalculator;

import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;

public class MnoVerticalRecyclerViewFastScroller extends VerticalRecyclerViewFastScroller {

    public ScrollerThumbAnimator autoHideTask;
    public long lastShowTime;
    public Handler handler;
    public Runnable showRunnable;
    public Runnable hideRunnable;

    public boolean layoutChanged;

    @Nullable
    @Override
    public TouchableScrollProgressCalculator getScrollProgressCalculator() {
        // After a layout pass with changed set, this returns null exactly once and clears the
        // flag. Later calls return the library's calculator.
        if (layoutChanged) {
            layoutChanged = false;
            return null;
        } else {
            return super.getScrollProgressCalculator();
        }
    }

    /**
     * Records the show time, posts showRunnable at once and hideRunnable after 1000 ms on the same
     * handler, and always returns true.
     */
    public boolean scheduleAutoHide() {
        lastShowTime = System.currentTimeMillis();
        handler.post(showRunnable);
        handler.postDelayed(hideRunnable, 1000);
        return true;
    }

    public final void initTimers() {
        // new Handler() binds to the Looper of the constructing thread, so the view must be
        // created on a thread that has one, such as the main thread.
        handler = new Handler();
        showRunnable = new FastScrollerHideTask(this);
        hideRunnable = new FastScrollerShowTask(this);
        autoHideTask = new ScrollerThumbAnimator(this);

        // Construction ends by starting one show and delayed hide cycle.
        scheduleAutoHide();
    }

    public MnoVerticalRecyclerViewFastScroller(Context context) {
        super(context);
        initTimers();
    }

    public MnoVerticalRecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTimers();
    }

    public MnoVerticalRecyclerViewFastScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTimers();
    }

    @Override
    public void moveHandleToPosition(float desiredPositionOffsetPixels) {
        // Negative offsets are ignored, leaving the handle where it was; zero is still passed on.
        if (desiredPositionOffsetPixels >= 0) {
            super.moveHandleToPosition(desiredPositionOffsetPixels);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The flag is set before super.onLayout runs, so calls made during that pass see it; a
        // layout with changed false clears it again.
        layoutChanged = changed;
        super.onLayout(changed, l, t, r, b);
    }
}
