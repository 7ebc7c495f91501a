package app.pair;

import android.view.View;

import ui.popup.BalloonPopupMenu;

/**
 * Click listener for a popup menu entry that closes the menu and then runs an optional action.
 */
public final class DialogActionClickListener implements View.OnClickListener {
    public final BalloonPopupMenu dialog;
    public final Runnable action;

    public DialogActionClickListener(BalloonPopupMenu balloonPopupMenu, Runnable runnable) {
        this.dialog = balloonPopupMenu;
        this.action = runnable;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Runnable action = this.action;
        // The menu is dismissed before the action runs, so new UI opened by the action does not
        // appear under the menu. A null action just closes the menu.
        this.dialog.dismiss();
        if (action != null) {
            action.run();
        }
    }
}
