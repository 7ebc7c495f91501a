/*
 * Steps backward through the search hits already cached on the owning ReaderSearchPresenter,
 * serving as a result source for the downgraded search presenter. Each call moves
 * currentSearchIndex back by one and returns the cached hit at that index, without running a new
 * search.
 */
package app.reader.annotation2;

import com.hw.cookie.ebookreader.model.SearchResult;
import com.ixrovel.android.reader.presenters.DowngradedSearchPresenter;
import kotlin.jvm.internal.Intrinsics;

public final class BackwardSearchProvider implements DowngradedSearchPresenter.SearchResultSource {
    public final ReaderSearchPresenter owner;

    @Override
    public final SearchResult getResult() {
        SearchResult searchResult;
        ReaderSearchPresenter readerSearchPresenter = this.owner;
        Intrinsics.checkNotNullParameter(readerSearchPresenter, "this$0");
        int currentIndex = readerSearchPresenter.currentSearchIndex;
        // From index 2 the call moves to 1 and returns the cached hit there. From 0 or -1 there is
        // nothing earlier to return.
        if (currentIndex > 0) {
            int previousIndex = currentIndex - 1;
            readerSearchPresenter.currentSearchIndex = previousIndex;
            searchResult = readerSearchPresenter.searchResults.get(previousIndex);
        } else {
            // Stepping past the first hit resets the index to -1 and drops the pending highlight.
            // A later forward call with the same query then returns cached hit 0 again.
            readerSearchPresenter.currentSearchIndex = -1;
            readerSearchPresenter.pendingHighlight = null;
            searchResult = null;
        }
        return searchResult;
    }

    public BackwardSearchProvider(ReaderSearchPresenter readerSearchPresenter) {
        this.owner = readerSearchPresenter;
    }
}
