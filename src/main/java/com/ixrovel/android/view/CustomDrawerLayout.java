/*
 * Extends a drawer layout so drawers open and close without animation whenever
 * ThemeManager.isEinkMode() is true, and so drawer lookup resolves each child's gravity against
 * the layout direction. On attach it either links a blurring view to the main content and
 * remembers the start and end drawers, or gives the navigation panel an opaque background and
 * hides the blur. Touch interception is narrowed while only the end drawer is open, using the end
 * drawer found at attach time.
 */
package com.ixrovel.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.drawerlayout.widget.DrawerLayout2;

import app.ui.util.AndroidUtils;
import app.ui.util.ThemeManager;
import app.ui.util.ViewUtils;
import app.ui.util.ViewUtils2;
import app.ui.view.DrawerBlurListener;

import com.fivehundredpx.android.blur.BlurringView;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class CustomDrawerLayout extends DrawerLayout2 {


    public Runnable idleCallback;
    public View startDrawer;
    public View endDrawer;

    public CustomDrawerLayout(Context context) {
        super(context);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Animation is requested only outside Eink mode. The other open and close overloads below
     * follow the same rule.
     */
    @Override
    public void openDrawer(int gravity) {
        super.openDrawer(gravity, !ThemeManager.isEinkMode());
    }

    @Override
    public void openDrawer(View drawerView) {
        super.openDrawer(drawerView, !ThemeManager.isEinkMode());
    }

    @Override
    public void closeDrawer(int gravity) {
        super.closeDrawer(gravity, !ThemeManager.isEinkMode());
    }

    @Override
    public void closeDrawer(View drawerView) {
        super.closeDrawer(drawerView, !ThemeManager.isEinkMode());
    }

    /**
     * A peeking-only close, or any close outside Eink mode, takes the animated path. Otherwise
     * each open side is closed at once without animation. Example: in Eink mode with only the end
     * drawer open, only closeDrawer(END, false) runs.
     */
    @Override
    public void closeDrawers(boolean peekingOnly) {
        if (peekingOnly || !ThemeManager.isEinkMode()) {
            super.closeDrawers(peekingOnly);
        } else {
            if (isDrawerOpen(Gravity.START)) {
                closeDrawer(Gravity.START, false);
            }
            if (isDrawerOpen(Gravity.END)) {
                closeDrawer(Gravity.END, false);
            }
        }
    }

    /**
     * Turns relative gravity into LEFT or RIGHT for the current layout direction, so START becomes
     * RIGHT in a right-to-left layout. The cast requires DrawerLayout.LayoutParams on the view.
     */
    @Override
    public int getDrawerViewAbsoluteGravity(View drawerView) {
        final int gravity = ((DrawerLayout.LayoutParams) drawerView.getLayoutParams()).gravity;
        return GravityCompat.getAbsoluteGravity(gravity,
                ViewCompat.getLayoutDirection(this));
    }

    /**
     * Returns the first child whose horizontal absolute gravity matches, or null. Vertical bits
     * are masked off on both sides, so a child with START|TOP still matches START.
     */
    @Override
    public View findDrawerWithGravity(int gravity) {
        final int absGravity = GravityCompat.getAbsoluteGravity(gravity,
                ViewCompat.getLayoutDirection(this)) & Gravity.HORIZONTAL_GRAVITY_MASK;
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            final int childAbsGravity = getDrawerViewAbsoluteGravity(child);
            if ((childAbsGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == absGravity) {
                return child;
            }
        }
        return null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // startDrawer and endDrawer are assigned only in this branch. In Eink mode they stay null,
        // and onInterceptTouchEvent then treats every touch as outside the end drawer.
        if (!ThemeManager.isEinkMode()) {
            final BlurringView blurringView = findViewById(R.id.blurring_view_nav);
            final View blurredView = findViewById(R.id.main_content);
            startDrawer = findDrawerWithGravity(Gravity.START);
            endDrawer = findDrawerWithGravity(Gravity.END);
            if (blurringView != null) {
                blurringView.setBlurredView(blurredView);
                addDrawerListener(new DrawerBlurListener(this, blurringView, blurredView));
            }
        } else {
            final Drawable opaqueBackground = AppCompatResources.getDrawable(getContext(),
                    ViewUtils2.resolveResourceAttr(getContext(), R.attr.navigationDrawerPanelOpaqueBg));
            final View navigationPanelView = findViewById(R.id.main_navigation_view);
            if (navigationPanelView != null) {
                ViewCompat.setBackground(navigationPanelView, opaqueBackground);
            }
            ViewUtils2.setGone((BlurringView) findViewById(R.id.blurring_view_nav));
            // A listener is still registered, with null blur views, so drawer events reach
            // DrawerBlurListener without blurring.
            addDrawerListener(new DrawerBlurListener(this, null, null));
        }
        // From Lollipop on, drawers get an elevation shadow: none in Eink mode and 10dp otherwise.
        // Older versions get a shadow drawable on the start edge only.
        if (AndroidUtils.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            setDrawerElevation(ThemeManager.isEinkMode() ? 0f : ViewUtils.dpToPx(10));
        } else {
            setDrawerShadow(ViewUtils2.resolveResourceAttr(getContext(), R.attr.drawer_layout_shadow), Gravity.START);
        }
    }

    /**
     * Sets the callback to run once the navigation panel becomes idle.
     *
     * @param callback the callback
     */
    public void runWhenIdle(Runnable callback) {
        // Only the latest callback is kept, and nothing in this class runs it.
        idleCallback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final boolean isStartOpened = isDrawerOpen(Gravity.START);
        final boolean isEndOpened = isDrawerOpen(Gravity.END);
        // The default interception applies unless AndroidUtils.isTabletOrPhone() holds, the start
        // drawer is closed and the end drawer is open.
        if (!AndroidUtils.isTabletOrPhone() || isStartOpened || !isEndOpened) {
            return super.onInterceptTouchEvent(ev);
        }

        // Touches left of the end drawer's left edge are never intercepted, so they reach the
        // content beneath.
        boolean touchOutsideEndDrawer = endDrawer == null || ev.getRawX() < endDrawer.getLeft();
        if (touchOutsideEndDrawer) {
            return false;
        }

        // Any exception from the parent's interception becomes a refusal to intercept.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception exception) {
            return false;
        }
    }
}
