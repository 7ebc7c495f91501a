/*
 * Page navigator that turns pages one step at a time and tracks an inclusive range of pages
 * already reached. updateRange widens that range around the current inner page, and jumpTo and
 * reset collapse it to a single page. prefetchAround drops cached page models and tile work far
 * from the current page.
 */
package app.reader.navigation;

import app.page.PageModel;
import app.reader.epub.AbstractBookReader;
import app.reader.epub.PageTileLoader;
import app.reader.render.PageModelSparseList;

public class PreloadPageNavigator implements PageNavigator {
    public final BookNavigator navigator;
    public int rangeEnd;
    public int rangeStart;
    public AbstractBookReader presenter;

    public PreloadPageNavigator(AbstractBookReader abstractBookReader, BookNavigator bookNavigator) {
        presenter = abstractBookReader;
        navigator = bookNavigator;
    }

    @Override
    public synchronized boolean isInRange(int i) {
        // Both ends are inclusive, so after jumpTo(5) only page 5 is in range.
        return i >= rangeStart && i <= rangeEnd;
    }

    @Override
    public void jumpTo(int i) {
        navigator.setPageIndex(i);
        navigator.innerPageIndex = i;
        rangeStart = i;
        rangeEnd = i;
    }

    @Override
    public void reset() {
        navigator.setPageIndex(0);
        navigator.innerPageIndex = 0;
        rangeStart = 0;
        rangeEnd = 0;
    }

    @Override
    public int getCurrentPage() {
        // Always 0, whatever the position.
        return 0;
    }

    @Override
    public void prefetchAround(int i) {
        int i2 = i - 2;
        int i3 = i + 2;
        PageModelSparseList newbuildApkCache = presenter.pageModelCache;
        // Each lock is taken and released in turn, never both at once.
        synchronized (newbuildApkCache) {
            for (int i4 = 0; i4 < newbuildApkCache.pageModels.size(); i4++) {
                PageModel pageModel = newbuildApkCache.pageModels.valueAt(i4);
                // Models more than 3 pages away are recycled: for i = 10, pages 6 and 14 go and 7
                // to 13 stay.
                if (Math.abs(pageModel.internalPageNumber - i) > 3) {
                    newbuildApkCache.recyclePage(pageModel.internalPageNumber);
                }
            }
        }
        PageTileLoader pageTileLoader = presenter.tileLoader;
        synchronized (pageTileLoader) {
            // Tile tasks and tile images are trimmed from both ends to the window i - 2 to i + 2,
            // and the loops assume keys ascend. For i = 10, keys below 8 or above 12 are cancelled
            // or recycled.
            while (pageTileLoader.tileTasks.size() > 0 && pageTileLoader.tileTasks.keyAt(0) < i2) {
                pageTileLoader.tileTasks.valueAt(0).cancel();
                pageTileLoader.removeAt(pageTileLoader.tileTasks, 0);
            }
            while (pageTileLoader.tileTasks.size() > 0 && pageTileLoader.tileTasks.keyAt(pageTileLoader.tileTasks.size() - 1) > i3) {
                int size = pageTileLoader.tileTasks.size() - 1;
                pageTileLoader.tileTasks.valueAt(size).cancel();
                pageTileLoader.removeAt(pageTileLoader.tileTasks, size);
            }
            while (pageTileLoader.pageModels.size() > 0 && pageTileLoader.pageModels.keyAt(0) < i2) {
                pageTileLoader.pageModels.valueAt(0).recycleImage();
                pageTileLoader.removeAt(pageTileLoader.pageModels, 0);
            }
            while (pageTileLoader.pageModels.size() > 0 && pageTileLoader.pageModels.keyAt(pageTileLoader.pageModels.size() - 1) > i3) {
                int size2 = pageTileLoader.pageModels.size() - 1;
                pageTileLoader.pageModels.valueAt(size2).recycleImage();
                pageTileLoader.removeAt(pageTileLoader.pageModels, size2);
            }
        }
    }

    @Override
    public int goToPage(int i) {
        int innerPageIndex;
        synchronized (presenter.getBookReader()) {
            // Turns pages under the reader lock until the inner page index reaches i, or until the
            // reader cannot turn further.
            for (boolean z2 = true; z2 && i > (int) presenter.getBookReader().getCurrentPage() - 1; z2 = presenter.getBookReader().gotoNextPage()) {
            }
            // Then turns back while i is below the reader's page number minus one; stopping early
            // when a turn fails means the returned inner index may differ from i.
            for (boolean z3 = true; z3 && i < (int) presenter.getBookReader().getCurrentPage() - 1; z3 = presenter.getBookReader().gotoPreviousPage()) {
            }
            innerPageIndex = presenter.getInnerPageIndex();
        }
        return innerPageIndex;
    }

    @Override
    public synchronized void updateRange() {
        // The range only grows: with range 5 to 5 and inner page 7 having both neighbours, it
        // becomes 5 to 8.
        rangeStart = Math.min(rangeStart, presenter.getBookReader().hasPreviousPage() ? presenter.getInnerPageIndex() - 1 : presenter.getInnerPageIndex());
        rangeEnd = Math.max(rangeEnd, presenter.getBookReader().hasNextPage() ? presenter.getInnerPageIndex() + 1 : presenter.getInnerPageIndex());
    }
}
