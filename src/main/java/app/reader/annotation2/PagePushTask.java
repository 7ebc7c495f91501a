/*
 * Pushes one rendered page model into the PageRenderer's view, then drops that page's entry from
 * pageRenderTasks, keyed by internalPageNumber.
 */
package app.reader.annotation2;

import app.page.PageModel;

import java.util.Objects;

public final class PagePushTask implements Runnable {
    public final PageRenderer reader;
    public final PageModel pageModel;

    @Override
    public final void run() {
        PageRenderer reader2 = this.reader;
        PageModel pageModel2 = this.pageModel;
        Objects.requireNonNull(reader2);
        timber.log.Timber.d("MRA-734 >>>      pushPageModel for index: " + pageModel2.internalPageNumber, new Object[0]);
        reader2.pushPageInView(pageModel2);
        // The entry is removed only after pushPageInView returns, so it stays present while the
        // push runs.
        reader2.pageRenderTasks.remove(pageModel2.internalPageNumber);
    }

    public PagePushTask(PageRenderer pageRenderer, PageModel pageModel2) {
        this.reader = pageRenderer;
        this.pageModel = pageModel2;
    }
}
