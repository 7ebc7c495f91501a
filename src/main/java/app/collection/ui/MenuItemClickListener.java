/*
 * Forwards toolbar menu clicks to the Toolbar's toolbarListener, read at click time. When no
 * listener is set it returns false, reporting the click as unhandled so default handling can
 * apply.
 */
package app.collection.ui;

import android.view.MenuItem;

import com.ixrovel.android.library.view.Toolbar;

public final class MenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    public final Toolbar toolbar;

    public MenuItemClickListener(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        Toolbar.OnToolbarListener onToolbarListener = this.toolbar.toolbarListener;
        boolean handled = false;
        if (onToolbarListener != null) {
            handled = onToolbarListener.onToolbarItemClick(menuItem);
        }
        return handled;
    }
}
