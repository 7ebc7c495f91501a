package app.reader.epub;

import com.ixrovel.android.reader.presenters.SearchPresenter;

/**
 * Runs on the UI thread: reports how the search ended to the search view.
 */
public final class SearchStatusTask implements Runnable {
    public final SearchPresenter presenter;
    public final SearchPresenter.SearchReaderView.SearchStatus status;

    public SearchStatusTask(SearchPresenter presenter, SearchPresenter.SearchReaderView.SearchStatus status) {
        this.presenter = presenter;
        this.status = status;
    }

    @Override
    public void run() {
        this.presenter.view.onStatus(this.status);
    }
}
