/*
 * Toggles the purchases activity's side panel when a view is clicked; it is the view-click
 * counterpart of MenuItemClickListener.
 */
package app.purchases;

import android.view.View;

import app.reader.drawer2.SidePanelController;

import com.ixrovel.android.purchases.activities.MyPurchasesActivity;

public final class MyPurchasesClickListener implements View.OnClickListener {
    public final MyPurchasesActivity activity;

    @Override
    public final void onClick(View view) {
        SidePanelController sidePanelController = this.activity.sidePanel;
        // sidePanel may be null, and the click is then ignored.
        if (sidePanelController != null) {
            sidePanelController.toggleSidePanel();
        }
    }

    public MyPurchasesClickListener(MyPurchasesActivity myPurchasesActivity) {
        this.activity = myPurchasesActivity;
    }
}
