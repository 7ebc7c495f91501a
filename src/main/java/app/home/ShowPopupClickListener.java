/*
 * Shows the welcome panel popup anchored to the activity's add-manually view; if that view is not
 * set yet, the click does nothing.
 */
package app.home;

import android.view.View;

import com.ixrovel.android.home.HomeActivity;

public final class ShowPopupClickListener implements View.OnClickListener {
    public final HomeActivity activity;

    public ShowPopupClickListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public final void onClick(View view) {
        View anchor = this.activity.addManuallyView;
        if (anchor != null) {
            this.activity.welcomePanelController.show(anchor);
        }
    }
}
