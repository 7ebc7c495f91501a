package app.reader.search2

import app.reader.model3.TocEntry
import com.hw.cookie.ebookreader.model.SearchResult

/**
 * Splits a single search result into several smaller results.
 *
 * @param T the type of the produced search results.
 */
interface SearchResultSplitter<out T : SearchResult> {
    /**
     * Implementations may ignore tocItems, as the default chunking splitter does.
     */
    fun split(searchResult: SearchResult, tocItems: List<TocEntry>): List<T>
}
