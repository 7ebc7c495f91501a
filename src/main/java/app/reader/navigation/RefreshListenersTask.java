/*
 * Calls onRefresh on each page render listener of the navigator, in list order.
 */
package app.reader.navigation;

import app.reader.render.PageRenderListener;

public final class RefreshListenersTask implements Runnable {
    public final BookNavigator navigator;

    public final void run() {
        for (PageRenderListener onRefresh : this.navigator.pageListeners) {
            onRefresh.onRefresh();
        }
    }

    public RefreshListenersTask(BookNavigator bookNavigator) {
        this.navigator = bookNavigator;
    }
}
