/*
 * A coordinator layout that passes window insets to listeners. After a layout in which its own
 * bounds changed, it resets the reader's size-dependent state and keeps the toolbar hidden. Insets
 * listeners are called in the order they were added, before the base class handles the insets. Any
 * layout listener must be a FrameLayoutListener, because onLayout casts it and reaches its owner's
 * reader and navigation state.
 */
package com.ixrovel.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.reader.chrome.FrameLayoutListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

public class MnoFrameLayout extends CoordinatorLayout {
    public final Collection<OnInsetsChangedListener> insetsListeners = new ArrayList<>();
    public OnLayoutListener layoutListener;

    public void setCompensateForStatusBar(boolean compensate) {
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (this.layoutListener != null) {
            Objects.requireNonNull((FrameLayoutListener) this.layoutListener);
        }
        super.onLayout(changed, l, t, r, b);
        if (this.layoutListener != null) {
            FrameLayoutListener frameLayoutListener = (FrameLayoutListener) this.layoutListener;
            Objects.requireNonNull(frameLayoutListener);
            // changed is true only when this view's own size or position differs from the last
            // layout, so relayouts of the children alone skip the reset.
            if (changed) {
                // Runs after super.onLayout, so the children already have their new bounds.
                frameLayoutListener.owner.readerState.onSizeChanged();
                frameLayoutListener.owner.navigationState.keepToolbarHidden();
            }
        }
    }

    public MnoFrameLayout(Context context) {
        super(context);
    }

    public MnoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MnoFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean fitSystemWindows(Rect insets) {
        // Listeners receive the insets before the base class applies them.
        for (OnInsetsChangedListener listener : this.insetsListeners) {
            listener.onInsetsChanged(insets);
        }
        return super.fitSystemWindows(insets);
    }

    @Override // androidx.coordinatorlayout.widget.CoordinatorLayout, android.view.ViewGroup
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnLayoutListener(final OnLayoutListener onLayoutListener) {
        this.layoutListener = onLayoutListener;
    }

    public interface OnInsetsChangedListener {
        void onInsetsChanged(Rect rect);
    }

    public interface OnLayoutListener {
    }

    public void addInsetsListener(OnInsetsChangedListener insetsChangedListener) {
        this.insetsListeners.add(insetsChangedListener);
    }
}
