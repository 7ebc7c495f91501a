package app.reader.epub;

import com.ixrovel.android.reader.presenters.DowngradedSearchPresenter;

/**
 * Posted 50 ms after a single-result search starts: if the search is still running, the view
 * shows that it is in progress.
 */
public final class SearchTimeoutTask implements Runnable {
    public final DowngradedSearchPresenter presenter;

    public SearchTimeoutTask(DowngradedSearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        DowngradedSearchPresenter presenter = this.presenter;
        synchronized (presenter.lock) {
            if (presenter.pendingTask != this) {
                return;
            }
            presenter.pendingTask = null;
        }
        boolean searching;
        synchronized (presenter) {
            searching = presenter.searching;
        }
        if (searching && presenter.searchView != null) {
            presenter.searchView.showSearchProgress();
        }
    }
}
