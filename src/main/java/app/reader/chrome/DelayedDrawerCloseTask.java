/*
 * Runs after OpenDrawerTask has opened the drawer and the layout has gone idle. It posts a
 * CloseDrawerTask on the activity 300 ms later, so the drawer shows briefly and then closes.
 */
package app.reader.chrome;

import com.ixrovel.android.view.CustomDrawerLayout;

public final class DelayedDrawerCloseTask implements Runnable {
    public final ReaderChromeBase owner;
    public final CustomDrawerLayout drawer;

    public DelayedDrawerCloseTask(ReaderChromeBase owner, CustomDrawerLayout drawer) {
        this.owner = owner;
        this.drawer = drawer;
    }

    @Override
    public void run() {
        var controller = owner;
        var drawer = this.drawer;
        // The cast assumes owner is a ReaderChromeController; any other ReaderChromeBase subclass
        // throws ClassCastException here.
        ReaderChromeController readerChromeController = (ReaderChromeController) controller;
        readerChromeController.activity.postDelayed(new CloseDrawerTask(drawer), 300L);
    }
}
