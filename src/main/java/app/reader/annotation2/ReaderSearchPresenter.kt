/*
 * Starts forward or backward searches through search providers and keeps the results, the current
 * index and the last search text.
 */
package app.reader.annotation2

import app.reader.epub.AbstractBookReader
import com.hw.cookie.ebookreader.model.SearchResult
import com.ixrovel.android.reader.presenters.DowngradedSearchPresenter

class ReaderSearchPresenter(presenter: AbstractBookReader) :
    DowngradedSearchPresenter(presenter) {

    @JvmField val searchResults: MutableList<SearchResult?> = ArrayList<SearchResult?>()
    @JvmField var currentSearchIndex: Int = 0

    @JvmField var lastSearchString: String? = null

    override fun clearHighlight() {
        super.clearHighlight()
        lastSearchString = null
    }

    override fun searchFor(toSearch: String) {
        synchronized(this) {
            // Resetting the cancel flag and results under this presenter's lock lets a new search
            // begin with no results and not canceled.
            canceled = false
            searchPresenter.resetResults()
        }
        search(ForwardSearchProvider(this, toSearch))
    }

    override fun setQuery(searchString: String) {
        search(BackwardSearchProvider(this))
    }
}
