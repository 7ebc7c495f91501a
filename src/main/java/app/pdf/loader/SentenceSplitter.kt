package app.pdf.loader

import app.reader.model3.TocEntry
import app.text.segment.listener.SentenceListener
import com.hw.cookie.ebookreader.model.SearchResult

/**
 * Turns each segmented sentence into a result. A sentence starting with a TOC title of the page
 * becomes two results: the title part and the rest.
 */
class SentenceSplitter(
    private val pageNumber: Int,
    private val location: PageLocation,
    private val tocItems: List<TocEntry>,
    private val results: ArrayList<PdfSearchResult>,
    private val searchResult: SearchResult,
    private val linkBoundaries: List<LinkBoundary>
) : SentenceListener {
    /**
     * [start] and [end] are relative to [location], not to the start of the page.
     */
    override fun onSentence(start: Int, end: Int, sentence: String) {
        // Segment offsets are shifted to page positions, so location.position 120 and start 5 give
        // 125.
        val startLocation = PageLocation.create(pageNumber, start + location.position)
        val result = PageLocation.create(pageNumber, end + location.position)

        // tocItems must have non-null titles. The first title that starts the sentence wins.
        val firstOrNull = tocItems.firstOrNull { sentence.startsWith(it.title) }
        val title = firstOrNull?.title
        if (title == null || !sentence.startsWith(title)) {
            results.add(
                PdfSearchResult(
                    sentence,
                    0,
                    startLocation,
                    result,
                    searchResult.textSectionType,
                    searchResult.sectionId,
                    linkBoundaries
                )
            )
        } else {
            // The split falls title.length characters after the sentence start, where the title
            // ends. A start of 125 and a 12-character title give 137.
            val tocPosition = startLocation.position + title.length
            val tocLocationString = """{"page": $pageNumber, "position": $tocPosition, "format": "pdf", version: 1}"""
            // This uses the same location form as PdfTocItem.getLocation. It ends the title part
            // and starts the rest.
            val tocLocation = PageLocation(1, pageNumber, tocPosition, "pdf",true, tocLocationString)

            results.add(
                PdfSearchResult(
                    sentence.substring(0, title.length),
                    0,
                    startLocation,
                    tocLocation,
                    searchResult.textSectionType,
                    searchResult.sectionId,
                    linkBoundaries
                )
            )
            results.add(
                PdfSearchResult(
                    sentence.substring(title.length),
                    0,
                    tocLocation,
                    result,
                    searchResult.textSectionType,
                    searchResult.sectionId,
                    linkBoundaries
                )
            )
        }
    }
}
