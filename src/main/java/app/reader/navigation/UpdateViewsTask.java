/*
 * Reports the navigator's relative index and page index to each reader view listener, reading both
 * fields when run rather than when posted.
 */
package app.reader.navigation;

import app.reader.render.ReaderViewListener;

public final class UpdateViewsTask implements Runnable {
    public final BookNavigator navigator;

    public final void run() {
        BookNavigator bookNavigator = this.navigator;
        for (ReaderViewListener onPageScrolled : bookNavigator.navigatorViews) {
            onPageScrolled.onPageScrolled(bookNavigator.relativeIndex, bookNavigator.pageIndex);
        }
    }

    public UpdateViewsTask(BookNavigator bookNavigator) {
        this.navigator = bookNavigator;
    }
}
