/*
 * Holds an immutable snapshot of a selection: its boxes grouped by page number, its first and last
 * page, and its start and end positions.
 */
package app.reader.annotation2

import app.core.util.MultiValueMap
import app.core.util.MultiValueMapFactory
import com.hw.jpaper.util.PRectangle

/**
 * Keeps track of the latest valid selection
 */
class LastValidSelection {
    val lastValidBoxes: MultiValueMap<Int, PRectangle>
    val lastValidFirstPage: Int
    val lastValidLastPage: Int
    val lastValidStartPosition: String?
    val lastValidEndPosition: String?

    constructor() {
        // The empty state has first page Int.MAX_VALUE above last page Int.MIN_VALUE, an inverted
        // range, and null positions; only the second constructor gives non-null positions.
        lastValidBoxes = MultiValueMapFactory.createWithList()
        lastValidFirstPage = Int.MAX_VALUE
        lastValidLastPage = Int.MIN_VALUE
        lastValidStartPosition = null
        lastValidEndPosition = null
    }

    constructor(
        lastValidBoxes: MultiValueMap<Int, PRectangle>,
        firstPage: Int,
        lastPage: Int,
        lastValidStartPosition: String,
        lastValidEndPosition: String
    ) {
        this.lastValidBoxes = lastValidBoxes
        lastValidFirstPage = firstPage
        lastValidLastPage = lastPage
        this.lastValidStartPosition = lastValidStartPosition
        this.lastValidEndPosition = lastValidEndPosition
    }
}
