/*
 * Keeps the shown page in step with text-to-speech. It compares the page of the previous sentence
 * with the page of the sentence now being read, and turns the reader view page by page until they
 * match. The turns run while the book reader's lock is held. A highlight task is then posted,
 * delayed by the page view's animation duration so it appears after the turn.
 */
package app.reader.annotation2

import app.reader.render.SentenceExtractor
import com.ixrovel.android.reader.views.zoomable.ZoomablePageView
import com.hw.cookie.ebookreader.model.SearchResult

class PageSyncRunnable(
    val presenter: TtsReaderPresenter,
    val result: SearchResult?,
    val range: SentenceExtractor.CurrentSentence?
) : Runnable {

    override fun run() {
        var currentInternalPage: Int
        var nextInternalPage: Int

        // searchHighlights must already be set by initSearchHighlights, or this throws
        // NullPointerException.
        val currentSentence = presenter.searchHighlights!!.currentSentence
        var doHighlight = true

        // no sentence is being read
        if (currentSentence == null) {
            doHighlight = false
        } else if (range == null) {// no previous sentence to compare with
            doHighlight = false
        } else {
            // page numbers of the previous and of the current sentence
            currentInternalPage = range.internalPageNumber
            nextInternalPage = currentSentence.internalPageNumber
            val nextInternalPageBU = nextInternalPage
            val twoPageSpread = presenter.bookReaderPresenter.twoPageSpread

            // turn as many pages as needed to reach the current sentence
            val bookReader = presenter.bookReader
            synchronized(bookReader) {

                // get the BookReaderView
                val readerView = presenter.bookReaderPresenter.readerView.readerView

                // move forward
                if (nextInternalPage > currentInternalPage && currentInternalPage < nextInternalPage) {
                    var i = currentInternalPage
                    while (i < nextInternalPage) {
                        // In a two-page spread only even i turns: from page 2 to page 5, i = 2 and
                        // 4 turn, giving two turns.
                        if (!twoPageSpread || i % 2 == 0) {
                            readerView.gotoNextPage()
                        }
                        i++
                    }
                }
                // move backward
                else if (nextInternalPage < currentInternalPage) {
                    var i = currentInternalPage
                    while (i > nextInternalPageBU) {
                        // Backward in a spread only odd i turns: from page 5 to page 2, i = 5 and
                        // 3 turn.
                        if (!twoPageSpread || i % 2 != 0) {
                            readerView.gotoPreviousPage()
                        }
                        i--
                    }
                }
            }
        }

        // On the same page nothing turns but the highlight is still posted; the delay is 0 when
        // the inner view is not a ZoomablePageView.
        if (doHighlight) {
            // highlight once the page turn delay has passed
            presenter.bookReaderPresenter.handler.postDelayed(
                TtsHighlightTask(presenter, result),
                ((presenter.bookReaderPresenter.readerView.readerView.readerView as? ZoomablePageView)?.animationDuration ?: 0).toLong()
            )
        }
    }
}
