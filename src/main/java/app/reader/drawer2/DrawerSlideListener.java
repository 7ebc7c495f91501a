/*
 * Forwards drawer slide progress to a SidePanelController, which shifts the main content as the
 * side panel opens or closes.
 */
package app.reader.drawer2;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public class DrawerSlideListener extends DrawerLayout.SimpleDrawerListener {
    public final SidePanelController owner;

    public DrawerSlideListener(SidePanelController sidePanelController) {
        this.owner = sidePanelController;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        super.onDrawerSlide(drawerView, slideOffset);
        SidePanelController sidePanelController = this.owner;
        // Slides of any other drawer are ignored, and the offset is scaled by the side panel's
        // current width.
        if (drawerView == sidePanelController.sidePanel) {
            View view2 = sidePanelController.sidePanel;
            sidePanelController.applySlideOffset(slideOffset, view2.getWidth());
        }
    }
}
