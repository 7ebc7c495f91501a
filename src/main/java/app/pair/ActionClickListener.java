/*
 * Click handler for one popup menu entry. It dismisses the BalloonPopupMenu first and then runs
 * the optional action, so the popup is gone before the action's work starts.
 */
package app.pair;

import android.view.View;

import app.io.Constants;
import ui.popup.BalloonPopupMenu;

import com.ixrovel.android.library.activities.NotebookActivity;

public final class ActionClickListener implements View.OnClickListener {
    public final BalloonPopupMenu controller;
    public final Runnable action;

    public ActionClickListener(BalloonPopupMenu balloonPopupMenu, Runnable runnable) {
        this.controller = balloonPopupMenu;
        this.action = runnable;
    }

    @Override
    public final void onClick(View view) {
        boolean refreshPending = NotebookActivity.refreshPending;
        // Dismissal happens even when action is null, so an entry with no action still closes the
        // popup.
        this.controller.dismiss();
        int logLevel = Constants.LOG_LEVEL;
        // A null action is allowed; the click then only closes the popup.
        if (this.action != null) {
            this.action.run();
        }
    }
}
