/*
 * Runs text search over a bitmap book reader. resetResults clears the cancelled flag and turns
 * hinting on, findResult asks the reader for a match inside the criteria's bounds and fills in its
 * section and page, and stopSearch drops the criteria and marks the search cancelled. Both
 * flag-changing methods are synchronized on this presenter.
 */
package app.reader.annotation2

import app.reader.epub.AbstractBookReader
import app.reader.model.SearchCriteria
import app.reader.search2.BaseBookReader
import com.hw.cookie.ebookreader.model.SearchResult
import com.ixrovel.android.reader.presenters.SearchPresenter
import kotlin.math.min

/**
 * [SearchPresenter] for bitmap book readers.
 */
internal class BitmapSearchPresenter(presenter: AbstractBookReader) :
    SearchPresenter(presenter) {

    val bitmapReader: BaseBookReader get() = bookReader as BaseBookReader

    @Synchronized
    override fun stopSearch() {
        // The criteria are cleared on every call, but the cancel refresh task is posted only on
        // the first call after a reset.
        criteria = null
        if (!cancelled) {
            cancelled = true
            presenter.postImmediateTask("CANCEL SEARCH", DeferredPageRefresh(this))
        }
    }

    @Synchronized
    override fun resetResults() {
        cancelled = false
        val bitmapReader = bitmapReader
        bitmapReader.setHinting(true)
    }

    override fun findResult(searchCriteria: SearchCriteria): SearchResult? {
        val bitmapReader = bitmapReader
        val result = bitmapReader.createSearchResult(
            searchCriteria.word,
            searchCriteria.beginning,
            searchCriteria.end,
            searchCriteria.wholeWord
        )
        // A match found after cancellation is dropped and null is returned.
        if (result != null && !isCancelled) {
            result.section = presenter.tocPresenter.findItem(result.startLocation)
            // Rounds the page fraction to the nearest page and clamps it to the page count: 3.4
            // gives 3, 3.6 gives 4, and 10.7 with 10 pages gives 10.
            result.offset = min(
                (bitmapReader.getPageFromPosition(result.startLocation) + 0.5).toInt().toDouble(),
                presenter.pageController.pageCount.toDouble()
            ).toInt()
            return result
        }
        return null
    }
}
