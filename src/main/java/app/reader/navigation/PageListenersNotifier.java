/*
 * Tells each page render listener that a page model has loaded, iterating the navigator's live
 * listener list in list order.
 */
package app.reader.navigation;

import app.page.PageModel;
import app.reader.render.PageRenderListener;

public final class PageListenersNotifier implements Runnable {
    public final BookNavigator navigator;
    public final PageModel pageModel;

    public final void run() {
        for (PageRenderListener onPageLoaded : this.navigator.pageListeners) {
            onPageLoaded.onPageLoaded(this.pageModel);
        }
    }

    public PageListenersNotifier(BookNavigator bookNavigator, PageModel pageModel) {
        this.navigator = bookNavigator;
        this.pageModel = pageModel;
    }
}
