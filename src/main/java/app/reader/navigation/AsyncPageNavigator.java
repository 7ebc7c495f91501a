/*
 * Page navigator that drives the book reader directly and mirrors its position into the
 * BookNavigator; jumpTo and updateRange do nothing.
 */
package app.reader.navigation;

import app.reader.epub.AbstractBookReader;
import app.reader.render.PageModelSparseList;

public class AsyncPageNavigator implements PageNavigator {
    public final BookNavigator navigator;
    public AbstractBookReader presenter;

    public AsyncPageNavigator(AbstractBookReader abstractBookReader, BookNavigator bookNavigator) {
        presenter = abstractBookReader;
        navigator = bookNavigator;
    }

    @Override
    public void jumpTo(int i) {
    }

    @Override
    public int goToPage(int i) {
        // Asking for the current inner page turns nothing.
        if (i == presenter.getInnerPageIndex()) {
            return presenter.getInnerPageIndex();
        }
        // The reader is given i + 1, so index 0 goes to reader page 1.
        presenter.getBookReader().gotoPage(i + 1);
        navigator.setPageIndex(i);
        return presenter.getInnerPageIndex();
    }

    @Override
    public boolean isInRange(int i) {
        // Valid indexes run from 0 to pageCount - 1.
        return i >= 0 && i < presenter.pageController.pageCount;
    }

    @Override
    public void reset() {
        int r = (int) presenter.getBookReader().getCurrentPageIndex();
        navigator.setPageIndex(r);
        navigator.innerPageIndex = presenter.getInnerPageIndex();
        timber.log.Timber.d("resetInnerPageIndex: " + navigator.innerPageIndex, new Object[0]);
    }

    @Override
    public int getCurrentPage() {
        return (int) presenter.getBookReader().getCurrentPageIndex();
    }

    @Override
    public void prefetchAround(int i) {
        PageModelSparseList newbuildApkCache = presenter.pageModelCache;
        // Only pages 4 and 5 away on each side are recycled: for i = 10 that is 5, 6, 14 and 15,
        // while 7 to 13 stay cached.
        newbuildApkCache.recyclePage(i - 5);
        newbuildApkCache.recyclePage(i - 4);
        newbuildApkCache.recyclePage(i + 4);
        newbuildApkCache.recyclePage(i + 5);
    }

    @Override
    public void updateRange() {
    }
}
