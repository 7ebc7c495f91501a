/*
 * Reads the heights of the status bar and navigation bar from the platform's dimension resources.
 * For each bar with a positive height, it adds a hidden, full-width view of that height to the
 * window's decor view, pinned to the top or the bottom. The constructor must run before update,
 * which only resizes views the constructor added. Showing and colouring the views is left to
 * callers, through the public fields.
 */
package app.ui.systembar;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Coloured views laid under the status bar and the navigation bar of the activity's window, so
 * the reader can tint the system bars while its content runs full screen.
 */
public class SystemBarTint {
    public final boolean statusBarAvailable;
    public final boolean navBarAvailable;
    public final View statusBarView;
    public final View navBarView;

    public SystemBarTint(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        int statusBarHeight = dimension(activity.getResources(), "status_bar_height");
        int navBarHeight = dimension(activity.getResources(), "navigation_bar_height");
        // A bar counts as available only when its platform dimension resolves to more than zero
        // pixels; a missing resource yields 0 from dimension, so that bar gets no view.
        this.statusBarAvailable = statusBarHeight > 0;
        this.navBarAvailable = navBarHeight > 0;
        // Both views are created even for an absent bar, so the fields are never null, but such a
        // view is never attached to the window.
        this.statusBarView = new View(activity);
        this.navBarView = new View(activity);
        if (this.statusBarAvailable) {
            this.statusBarView.setVisibility(View.GONE);
            // With a status_bar_height of 72 px this makes a full-width strip 72 px tall at the
            // top; these FrameLayout params expect the decor view to lay children out as a frame.
            decorView.addView(this.statusBarView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight, Gravity.TOP));
        }
        if (this.navBarAvailable) {
            this.navBarView.setVisibility(View.GONE);
            decorView.addView(this.navBarView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navBarHeight, Gravity.BOTTOM));
        }
    }

    /**
     * Resizes the tint views to the current bar sizes (they change with the orientation).
     */
    public void update(Activity activity) {
        // Guarded by the same flags as the constructor: a view never added to the decor view has
        // no layout params, so resizing it would fail.
        if (this.statusBarAvailable) {
            ViewGroup.LayoutParams params = this.statusBarView.getLayoutParams();
            params.height = dimension(activity.getResources(), "status_bar_height");
            this.statusBarView.setLayoutParams(params);
        }
        if (this.navBarAvailable) {
            ViewGroup.LayoutParams params = this.navBarView.getLayoutParams();
            params.height = dimension(activity.getResources(), "navigation_bar_height");
            this.navBarView.setLayoutParams(params);
        }
    }

    private static int dimension(Resources resources, String name) {
        // getIdentifier returns 0 when the platform has no such dimension, which becomes a height
        // of 0 px here instead of a lookup error.
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
