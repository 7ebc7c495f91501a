package app.reader.epub;

import com.ixrovel.android.reader.presenters.TocPresenter;

/**
 * Runs on the UI thread after a slice of table-of-contents page numbers was computed: the TOC
 * listener shows the list again.
 */
public final class PrecomputeDoneTask implements Runnable {
    public final TocPresenter.PrecomputeTask task;

    public PrecomputeDoneTask(TocPresenter.PrecomputeTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        TocPresenter.TocListener listener = this.task.getPresenter().listener;
        if (listener != null) {
            listener.refreshCurrentTab();
        }
    }
}
