package app.reader.epub;

import com.hw.cookie.ebookreader.model.SearchResult;
import com.ixrovel.android.reader.presenters.SearchPresenter;

/**
 * Runs on the UI thread: hands one search result to the search view.
 */
public final class AddResultTask implements Runnable {
    public final SearchPresenter presenter;
    public final SearchResult result;

    public AddResultTask(SearchPresenter presenter, SearchResult result) {
        this.presenter = presenter;
        this.result = result;
    }

    @Override
    public void run() {
        this.presenter.view.onResult(this.result);
    }
}
