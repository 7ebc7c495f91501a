package app.dialog.tags;

import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final ImportPopupMenu menu;

    @Override
    public final void onDismiss() {
        ImportPopupMenu importPopupMenu = this.menu;
        // Clears the reference so ImportPopupMenu does not dismiss an already closed popup.
        importPopupMenu.popup = null;
    }

    public PopupDismissListener(ImportPopupMenu importPopupMenu) {
        this.menu = importPopupMenu;
    }
}
