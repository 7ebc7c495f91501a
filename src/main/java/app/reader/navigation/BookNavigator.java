/*
 * Shared navigation state for one book presenter: page index, page count, listeners, history and
 * the active PageNavigator that performs page turns. The page index is guarded by its own lock,
 * and view listeners are notified on the UI thread through UpdateViewsTask.
 */
package app.reader.navigation;

import app.library.sort.ComparableSort;
import app.reader.epub.AbstractBookReader;
import app.reader.actions.ReaderActivityHost;
import app.reader.render.PageModelSparseList;
import app.reader.render.PageRenderListener;
import app.reader.render.ReaderViewListener;
import app.reader.request.NavigationHistory;

import com.hw.cookie.ebookreader.engine.BookReader;
import com.hw.cookie.ebookreader.model.Annotation;

import java.util.ArrayList;
import java.util.List;

public class BookNavigator {
    public final AbstractBookReader presenter;
    public final NavigationHistory navigationHistory;
    public final List<ReaderViewListener> navigatorViews;
    public final List<PageRenderListener> pageListeners;
    /**
     * Holds the page index, and reads and writes lock on this object; setPageIndex updates this
     * value, not the pageIndex field.
     */
    public final org.apache.commons.lang3.mutable.MutableInt pageLock = new org.apache.commons.lang3.mutable.MutableInt(0);
    public boolean pageChanged;
    public int pageCount;
    public int pageIndex;
    public int innerPageIndex;
    public int relativeIndex;
    public BookReader bookReader;
    public PageNavigator navigator;
    public Annotation selectedAnnotation;
    public Runnable pendingRunnable;
    public boolean loading;
    /** The presenter's cached page models; dropped so that pages are rendered again. */
    public final PageModelSparseList pageCache;

    public BookNavigator(AbstractBookReader abstractBookReader, ReaderActivityHost readerActivityHost) {
        presenter = abstractBookReader;
        navigationHistory = new NavigationHistory(abstractBookReader, readerActivityHost);
        navigationHistory.comparator = new ComparableSort<>();
        navigatorViews = new ArrayList<>();
        pageListeners = new ArrayList<>();
        pageCache = abstractBookReader.pageModelCache;
    }


    public static int clamp(double d, int i) {
        // Rounds half up, then caps at i: clamp(2.5, 10) is 3 and clamp(12.4, 10) is 10; there is
        // no lower bound.
        int i2 = (int) (d + 0.5d);
        if (i2 > i) {
            return i;
        }
        return i2;
    }

    public int getPageIndex() {
        int i;
        synchronized (pageLock) {
            i = pageLock.intValue();
        }
        return i;
    }

    public void setPageIndex(int i) {
        synchronized (pageLock) {
            pageLock.setValue(i);
        }
    }

    public int getInnerPageIndex() {
        return innerPageIndex;
    }

    public void setInnerPageIndex(int i) {
        innerPageIndex = i;
    }

    public boolean isPageInRange(int i) {
        // Needs a navigator to be set; unlike setNavigatorPage, it does not check for null.
        return navigator.isInRange(i);
    }

    public void setNavigatorPage(int i) {
        PageNavigator navigator = this.navigator;
        if (navigator != null) {
            navigator.goToPage(i);
        }
    }

    public void notifyPageChanged() {
        // Listeners read relativeIndex and pageIndex when the task runs on the UI thread, not when
        // it is posted.
        UpdateViewsTask updateViewsTask = new UpdateViewsTask(this);
        presenter.getReaderView().runOnUi(updateViewsTask);
    }
}
