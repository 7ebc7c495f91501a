/*
 * Returns the next search hit for a query, reusing hits cached on the owning ReaderSearchPresenter
 * before asking the search presenter for a new one. It shares searchResults, currentSearchIndex,
 * lastSearchString and pendingHighlight with BackwardSearchProvider, so together the two walk one
 * list of hits forward and back. The query is compared after any right-to-left normalization, so a
 * normalized text that matches the last query counts as the same search.
 */
package app.reader.annotation2;

import app.io.zip.StringUtils;
import app.reader.model.SearchCriteria;
import com.hw.cookie.ebookreader.model.SearchResult;
import com.ixrovel.android.reader.presenters.DowngradedSearchPresenter;
import kotlin.jvm.internal.Intrinsics;

public final class ForwardSearchProvider implements DowngradedSearchPresenter.SearchResultSource {
    public final ReaderSearchPresenter owner;
    public final String searchText;

    @Override
    public final SearchResult getResult() {
        String searchFrom;
        ReaderSearchPresenter readerSearchPresenter = this.owner;
        String toSearch = this.searchText;
        Intrinsics.checkNotNullParameter(readerSearchPresenter, "this$0");
        Intrinsics.checkNotNullParameter(toSearch, "$toSearch");
        // In right-to-left scripts (Arabic, Hebrew...) the vowel marks are combining marks that the
        // text usually leaves out, so they are dropped from the query.
        String query = readerSearchPresenter.presenter.bookInfos.isRightToLeft() ? StringUtils.normalize(toSearch) : toSearch;

        String lastSearch = readerSearchPresenter.lastSearchString;

        // A different query discards the cached hits and the pending highlight, then searches with
        // no start location.
        if (!java.util.Objects.equals(lastSearch, query)) {
            readerSearchPresenter.lastSearchString = query;
            readerSearchPresenter.searchResults.clear();
            readerSearchPresenter.pendingHighlight = null;
            readerSearchPresenter.currentSearchIndex = -1;
            searchFrom = null;
        } else if (readerSearchPresenter.currentSearchIndex < readerSearchPresenter.searchResults.size() - 1) {
            int nextIndex = readerSearchPresenter.currentSearchIndex + 1;
            readerSearchPresenter.currentSearchIndex = nextIndex;
            return readerSearchPresenter.searchResults.get(nextIndex);
        } else {
            // At the last cached hit the search resumes from that hit's end location. With index
            // -1 and an empty cache it starts with no location.
            int currentIndex = readerSearchPresenter.currentSearchIndex;
            searchFrom = null;
            if (currentIndex >= 0) {
                searchFrom = readerSearchPresenter.searchResults.get(currentIndex).endLocation;
            }
        }
        SearchResult findResult = readerSearchPresenter.searchPresenter.findResult(new SearchCriteria(readerSearchPresenter.lastSearchString, searchFrom, null, false));
        // Every hit found is cached.
        if (findResult != null) {
            readerSearchPresenter.searchResults.add(findResult);
        }
        // The index always ends on the last cached hit. When nothing new is found, null is
        // returned and the index stays on the previous last hit.
        readerSearchPresenter.currentSearchIndex = readerSearchPresenter.searchResults.size() - 1;
        return findResult;
    }

    public ForwardSearchProvider(ReaderSearchPresenter readerSearchPresenter, String toSearch) {
        this.owner = readerSearchPresenter;
        this.searchText = toSearch;
    }
}
