/*
 * Splits a search result's text into sentences with a language-specific segmenter, and
 * SentenceSplitter turns each sentence into a PdfSearchResult added to the returned list. Location
 * and link boundaries come from the result itself when it is already a PdfSearchResult; otherwise
 * the start string is parsed and no link boundaries are attached.
 */
package app.pdf.loader

import app.reader.model3.TocEntry
import app.reader.search2.SearchResultSplitter
import app.text.segment.Segmenter
import app.text.segment.impl.LanguageSegmenter
import com.hw.cookie.ebookreader.model.SearchResult

class PdfSearchProvider(language: String) : SearchResultSplitter<PdfSearchResult> {
    private val segmenter: Segmenter = LanguageSegmenter(language)

    override fun split(
        searchResult: SearchResult, tocItems: List<TocEntry>
    ): List<PdfSearchResult> {
        val results = arrayListOf<PdfSearchResult>()
        val string = searchResult.text
        val linkBoundaries = when (searchResult) {
            is PdfSearchResult -> {
                searchResult.linkBoundaries
            }
            else -> {
                ArrayList<LinkBoundary>()
            }
        }

        val startLocation = when (searchResult) {
            is PdfSearchResult -> {
                searchResult.pdfiumStartLocation
            }
            else -> {
                PageLocation.parse(searchResult.startLocation)
            }
        }

        val page = startLocation.page

        // Keeps titled entries whose one-based page number equals page + 1.
        val tocItemsOnPage = tocItems
            .filter { it.title != null && it.pageNumber == (page + 1).toDouble() }

        // The segmenter is a field shared by every split call; begin and end wrap each use.
        segmenter.begin()
        segmenter.segment(
            string, SentenceSplitter(page, startLocation, tocItemsOnPage, results, searchResult, linkBoundaries)
        )
        segmenter.end()
        return if (results.isEmpty()) {
            arrayListOf()
        } else {
            results
        }
    }
}
