/*
 * Splits long results into SearchResults that all copy the original's start and end locations,
 * section type and section id, so chunks of one result share its location. Text of 3000 characters
 * or fewer comes back as the original result alone in a list, and tocItems is not read.
 */
package app.reader.search2

import app.reader.model3.TocEntry
import app.util.text.StringHelpers
import com.hw.cookie.ebookreader.model.SearchResult

/**
 * The default search result splitter: texts longer than 3000 characters are split at
 * punctuation, and sentences longer than 3000 characters into chunks of 256 characters.
 */
class ChunkingSearchResultSplitter : SearchResultSplitter<SearchResult> {
    override fun split(
        searchResult: SearchResult, tocItems: List<TocEntry>,
    ): List<SearchResult> {
        if (searchResult.text.length > 3000) {
            val chunks = ArrayList<SearchResult>()
            // The punctuation marks themselves land in no chunk, and trailing empty pieces are
            // removed.
            val rawSentences = searchResult.text.split("[.?!;:]".toRegex())
                .dropLastWhile { it.isEmpty() }
            for (s in rawSentences) {
                if (s.length > 3000) {
                    var offset = 0
                    // Chunks start at 0, 256, 512, … until the whole sentence is covered.
                    do {
                        chunks.add(createChunk(s, offset, searchResult))
                        // A 3001-character sentence gets offsets 0 through 2816, twelve chunks.
                        offset += 256
                    } while (offset < s.length)

                } else {
                    chunks.add(createChunk(s, 0, searchResult))
                }
            }
            return chunks
        } else {
            return listOf(searchResult)
        }
    }

    private fun createChunk(
        s: String,
        offset: Int,
        result: SearchResult,
    ): SearchResult {
        return SearchResult(
            StringHelpers.safeSubstring(s, offset, offset + 256),
            0,
            result.startLocation,
            result.endLocation,
            result.textSectionType,
            result.sectionId
        )
    }
}
