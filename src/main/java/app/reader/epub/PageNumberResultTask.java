package app.reader.epub;

import app.reader.model3.TocEntry;

import com.ixrovel.android.reader.presenters.TocPresenter;

/**
 * Runs on the UI thread: gives the table-of-contents entry found for a page to the listener
 * that asked for it.
 */
public final class PageNumberResultTask implements Runnable {
    public final TocPresenter.PageNumberTask task;
    public final TocEntry entry;

    public PageNumberResultTask(TocPresenter.PageNumberTask task, TocEntry entry) {
        this.task = task;
        this.entry = entry;
    }

    @Override
    public void run() {
        if (this.task.listener != null) {
            this.task.listener.showTocPath(this.task.pageNumber, this.entry);
        }
    }
}
