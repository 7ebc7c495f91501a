package app.reader.epub;

import com.ixrovel.android.reader.presenters.DowngradedSearchPresenter;

/**
 * Runs on the UI thread when a single-result search ends: the search stops, its pending
 * progress task is dropped and the view hears the status.
 */
public final class NotifyStatusTask implements Runnable {
    public final DowngradedSearchPresenter presenter;
    public final DowngradedSearchPresenter.SearchReaderView.SearchStatus status;

    public NotifyStatusTask(DowngradedSearchPresenter presenter, DowngradedSearchPresenter.SearchReaderView.SearchStatus status) {
        this.presenter = presenter;
        this.status = status;
    }

    @Override
    public void run() {
        DowngradedSearchPresenter presenter = this.presenter;
        synchronized (presenter) {
            presenter.searching = false;
        }
        synchronized (presenter.lock) {
            if (presenter.pendingTask != null) {
                presenter.presenter.handler.removeCallbacks(presenter.pendingTask);
                presenter.pendingTask = null;
            }
        }
        if (presenter.searchView != null) {
            presenter.searchView.onSearchStatus(this.status);
        }
    }
}
