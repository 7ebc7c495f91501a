package app.annotation.presenter;

import android.view.View;

import ui.popup.BalloonPopupMenu;

/**
 * An item of the book details popup menu: runs its action and closes the menu.
 */
public final class PopupItemListener implements View.OnClickListener {
    public final BalloonPopupMenu popupMenu;
    public final Runnable action;

    public PopupItemListener(BalloonPopupMenu popupMenu, Runnable action) {
        this.popupMenu = popupMenu;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        this.action.run();
        this.popupMenu.dismiss();
    }
}
