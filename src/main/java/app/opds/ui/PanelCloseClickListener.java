/*
 * Click handler that closes the viewer's side panel by telling its navigation controller to hide
 * it; the clicked view is not used.
 */
package app.opds.ui;

import android.view.View;

import com.ixrovel.android.opds.activities.OpdsViewerActivity;

public final class PanelCloseClickListener implements View.OnClickListener {
    public final OpdsViewerActivity activity;

    public PanelCloseClickListener(OpdsViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.navigationController.setSidePanelVisible(false);
    }
}
