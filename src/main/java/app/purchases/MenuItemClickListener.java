/*
 * Handles a menu item click on the purchases screen by toggling the activity's side panel when one
 * exists.
 */
package app.purchases;

import android.view.MenuItem;

import app.reader.drawer2.SidePanelController;

import com.ixrovel.android.purchases.activities.MyPurchasesActivity;

public final class MenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    public final MyPurchasesActivity activity;

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        SidePanelController sidePanelController = this.activity.sidePanel;
        if (sidePanelController == null) {
            // Returns true even with no side panel, so the click counts as handled either way.
            return true;
        }
        sidePanelController.toggleSidePanel();
        return true;
    }

    public MenuItemClickListener(MyPurchasesActivity myPurchasesActivity) {
        this.activity = myPurchasesActivity;
    }
}
