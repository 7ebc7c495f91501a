/*
 * Runnable that toggles the start-edge drawer of the reader chrome. It reaches the
 * ReaderChromeBase through the presenter's reader view, cast to ReadiumReaderView, and that view's
 * uiController. It then closes the drawer when it is open and opens it otherwise, and does nothing
 * when the chrome has no DrawerLayout.
 */
package app.reader.drawer;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.reader.chrome.ReaderChromeBase;
import app.reader.jsbridge.ReadiumReaderView;

public final class DrawerToggleTask implements Runnable {
    public final MenuBridge menuBridge;

    @Override
    public final void run() {
        ReaderChromeBase chrome = (ReaderChromeBase) ((ReadiumReaderView) this.menuBridge.presenter.getReaderView()).uiController;
        DrawerLayout drawerLayout = chrome.drawerLayout;
        if (drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                chrome.drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                chrome.drawerLayout.openDrawer(GravityCompat.START);
            }
        }
    }

    public DrawerToggleTask(MenuBridge menuBridge) {
        this.menuBridge = menuBridge;
    }
}
