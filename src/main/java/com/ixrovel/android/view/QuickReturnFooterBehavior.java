/*
 * Coordinator layout behavior that slides its child down out of view after enough downward
 * scrolling and back up when scrolling reverses. onNestedPreScroll sums scroll distance per
 * direction and calls hide or show. The hiding and showing flags stop a running slide from being
 * restarted. Each slide's cancel handler starts the opposite slide, so a cancelled hide turns into
 * a show and vice versa.
 */
package com.ixrovel.android.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

/**
 * Behavior that hides its view when scrolling down and shows it again when scrolling up.
 */
public class QuickReturnFooterBehavior extends CoordinatorLayout.Behavior<View> {

    public static final Interpolator interpolator = new FastOutSlowInInterpolator();

    public boolean hiding;
    public boolean showing;

    /**
     * Vertical scroll distance summed since the last change of direction; positive is toward the
     * end of the content.
     */
    public int scrollDelta;

    public QuickReturnFooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hide(final View view) {
        hiding = true;

        ViewPropertyAnimator animator = view.animate()
                .translationY(view.getHeight())
                .setInterpolator(interpolator)
                .setDuration(200);

        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                hiding = false;
                // The view becomes invisible only once the slide ends, and onNestedPreScroll
                // checks for that before showing.
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                hiding = false;
                if (!showing) {
                    show(view);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        // Only vertical nested scrolls are followed.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {
        // Reset scrollDelta if direction has changed
        if ((dy > 0 && scrollDelta < 0) || (dy < 0 && scrollDelta > 0)) {
            // Reversing direction cancels any running slide, whose cancel handler starts the
            // opposite slide, and restarts the sum from zero.
            child.animate().cancel();
            scrollDelta = 0;
        }
        scrollDelta += dy;

        // Example: with a 56px footer, downward steps of 20, 20 and 20 reach 60 and hide it. The
        // next upward step resets the sum and drives it negative, which shows the footer again
        // once it is invisible.
        if (scrollDelta > child.getHeight() && child.getVisibility() == View.VISIBLE && !hiding) {
            hide(child);
        } else if (scrollDelta < 0 && (child.getVisibility() == View.GONE || child.getVisibility() == View.INVISIBLE) && !showing) {
            show(child);
        }
    }

    public void show(final View view) {
        showing = true;

        ViewPropertyAnimator animator = view.animate()
                .translationY(0)
                .setInterpolator(interpolator)
                .setDuration(200);

        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showing = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                showing = false;
                if (!hiding) {
                    hide(view);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is restored as the slide starts, so the view is drawn while it moves
                // back.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }
}
