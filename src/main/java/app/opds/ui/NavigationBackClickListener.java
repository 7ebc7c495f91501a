package app.opds.ui;

import android.view.View;

import com.ixrovel.android.opds.activities.OpdsViewerActivity;

/**
 * The panel's back arrow goes back to the previous feed page.
 */
public final class NavigationBackClickListener implements View.OnClickListener {
    public final OpdsViewerActivity viewer;

    public NavigationBackClickListener(OpdsViewerActivity viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onClick(View v) {
        viewer.onBackPressed();
    }
}
