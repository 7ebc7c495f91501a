/*
 * Keeps the main content next to an end-edge drawer panel. It finds the drawer, panel and content
 * views, listens to drawer slides, and moves the content by the panel width times the slide
 * fraction. When AndroidUtils.isTabletOrPhone() is true, the content's end margin is set to shrink
 * it; otherwise the content is translated left. setSidePanelVisible also applies the final offset
 * directly, and an offset of exactly zero on the margin path runs the close callback. Without a
 * drawer layout, the visibility methods do nothing.
 */
package app.reader.drawer2;

import android.graphics.Color;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.core.view.MarginLayoutParamsCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.io.Constants;
import app.ui.util.AndroidUtils;
import app.ui.util.ThemeManager;

import com.ixrovel.android.library.activities.MnoActivity;

public final class SidePanelController {
    public final MnoActivity activity;
    public DrawerLayout drawerLayout;
    public final Runnable onSidePanelClosed;
    public View sidePanel;
    public int sidePanelWidth;
    public View frameLayout;

    public SidePanelController(MnoActivity activity, Runnable onSidePanelClosed, int sidepanelWidth, int sidePanelContainerId, int drawerLayoutId, int frameLayoutId) {
        this.activity = activity;
        this.onSidePanelClosed = onSidePanelClosed;
        this.sidePanelWidth = sidepanelWidth;
        this.sidePanel = activity.findViewById(sidePanelContainerId);
        this.drawerLayout = (DrawerLayout) activity.findViewById(drawerLayoutId);
        DrawerLayout drawerLayout2 = this.drawerLayout;
        if (drawerLayout2 != null) {
            // A transparent scrim leaves the content undimmed while the panel is open.
            drawerLayout2.setScrimColor(Color.TRANSPARENT);
            // The content view and slide listener are set up only when the drawer exists, so
            // frameLayout stays null otherwise.
            this.frameLayout = activity.findViewById(frameLayoutId);
            DrawerSlideListener drawerSlideListener = new DrawerSlideListener(this);
            drawerLayout2.addDrawerListener(drawerSlideListener);
        }
    }

    public final void applySlideOffset(float slideOffset, int sidePanelWidth) {
        // Example: a 300 px panel at slide 0.5 gives an offset of 150.
        float offset = sidePanelWidth * slideOffset;
        if (AndroidUtils.isTabletOrPhone()) {
            DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) this.frameLayout.getLayoutParams();
            MarginLayoutParamsCompat.setMarginEnd(layoutParams, (int) offset);
            this.frameLayout.setLayoutParams(layoutParams);
            // The close callback runs only on the margin path, and it fires each time a slide of
            // exactly zero arrives.
            if (slideOffset == 0.0f) {
                int defaultValue = Constants.DEFAULT_VALUE;
                if (this.onSidePanelClosed != null) {
                    this.onSidePanelClosed.run();
                }
            }
            return;
        }
        this.frameLayout.setTranslationX(-offset);
    }

    public void setSidePanelVisible(boolean visible) {
        if (this.drawerLayout != null) {
            // Animation is turned off in e-ink mode.
            boolean z2 = !ThemeManager.isEinkMode();
            if (visible) {
                this.drawerLayout.openDrawer(GravityCompat.END, z2);
                applySlideOffset(1.0f, this.sidePanelWidth);
                return;
            }
            if (this.drawerLayout.isDrawerVisible(GravityCompat.START)) {
                this.drawerLayout.closeDrawer(GravityCompat.START, z2);
            }
            this.drawerLayout.closeDrawer(GravityCompat.END, z2);
            applySlideOffset(0.0f, this.sidePanel.getWidth());
        }
    }

    public void toggleSidePanel() {
        if (this.drawerLayout != null) {
            setSidePanelVisible(!this.drawerLayout.isDrawerVisible(GravityCompat.END));
        }
    }
}
