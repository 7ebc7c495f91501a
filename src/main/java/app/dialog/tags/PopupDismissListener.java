/*
 * Clears the menu's popup reference when the popup closes by any means, so the menu never holds a
 * closed popup.
 */
package app.dialog.tags;

import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final ImportPopupMenu menu;

    @Override
    public final void onDismiss() {
        this.menu.popup = null;
    }

    public PopupDismissListener(ImportPopupMenu importPopupMenu) {
        this.menu = importPopupMenu;
    }
}
