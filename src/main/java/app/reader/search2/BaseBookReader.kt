/*
 * Base for book readers: subclasses supply the engine work (positions, search, rendering, links,
 * page text) and this class builds shared helpers on it. Page indices are zero-based internally
 * and reported one-based, natural page sizes are cached per page in pageRects, and
 * table-of-contents entries are collected by page number. Several operations first call
 * checkReaderThread, which throws unless the calling thread's name contains BookReaderThread or
 * enforceThread is false.
 */
package app.reader.search2

import android.graphics.Bitmap
import app.reader.model3.NormalizedBox
import app.reader.model3.PageTile
import app.reader.model3.TocEntry
import com.hw.cookie.ebookreader.engine.BookReader
import com.hw.cookie.ebookreader.engine.bitmap.BitmapContentIterator
import com.hw.cookie.ebookreader.model.DisplayElement
import com.hw.cookie.ebookreader.model.Highlight
import com.hw.cookie.ebookreader.model.LinkInfo
import com.hw.cookie.ebookreader.model.RenderMode
import com.hw.cookie.ebookreader.model.SearchResult
import com.hw.jpaper.util.PPoint
import com.hw.jpaper.util.PRectangle

abstract class BaseBookReader : BookReader() {

    /**
     * Per-page size cache indexed by zero-based page; null slots are filled by getNaturalSize, and
     * while the array itself is null that method returns a fixed 10x10 rectangle.
     */
    var pageRects: Array<PRectangle?>? = null

    /**
     * When false, checkReaderThread accepts calls from any thread.
     */
    var enforceThread = true

    abstract fun findSearchResult(
        iterator: BitmapContentIterator,
        text: String,
    ): SearchResult?

    abstract fun comparePositions(
        a: String,
        b: String,
    ): Int

    abstract fun isSamePosition(
        a: String,
        b: String,
    ): Boolean

    abstract fun isCached(pos: String): Boolean

    abstract fun isReady(): Boolean

    abstract fun findTextRects(
        pageTile: PageTile,
        startCfi: String,
        endCfi: String,
    ): List<PRectangle>

    abstract fun getBookLocale(): String

    abstract fun resolveLink(
        href: String,
        cfi: String,
    ): String

    abstract fun getLinksAt(
        view: PageTile,
        x: Int,
        y: Int,
        mode: RenderMode,
    ): List<LinkInfo>

    /**
     * getPageFromPosition adds one to this value to give a one-based page number.
     */
    abstract fun parsePosition(position: String): Double

    /**
     * Depth-first walk that appends every entry whose page number equals pageNum exactly, each
     * parent before its children; a null or empty list ends that branch.
     */
    fun collectTocEntries(
        pageNum: Double,
        entries: List<TocEntry>?,
        out: MutableList<TocEntry>,
    ) {
        if (entries.isNullOrEmpty()) return
        for (e in entries) {
            if (e.hasPageNumber() && e.pageNumber == pageNum) {
                out.add(e)
            }
            collectTocEntries(pageNum, e.children, out)
        }
    }


    abstract fun getBookId(): String

    abstract fun openDocument()

    abstract fun closeDocument()

    /**
     * Default does nothing; getTilePoint calls it before building a point.
     */
    open fun preparePage(pageTile: PageTile) {
    }

    abstract fun getDisplayElements(view: PageTile): List<DisplayElement?>

    abstract fun getHighlightItems(highlight: Highlight): List<NormalizedBox?>?

    abstract fun getPageCount(): Int

    /** The number of links on the current page. */
    abstract fun getLinkCount(): Int

    abstract fun createIterator(cfi: String?): BitmapContentIterator

    abstract fun createSearchResult(
        text: String?,
        page: String?,
        id: String?,
        predicate: Boolean,
    ): SearchResult?

    abstract fun renderBitmap(
        pageTile: PageTile,
        opacity: Float?,
        mode: RenderMode,
    ): Bitmap?

    abstract fun setInverted(enabled: Boolean)

    abstract fun setHinting(enabled: Boolean)

    override fun isReflow(): Boolean {
        // Without display options the reader reports no reflow.
        val options = displayOptions ?: return false
        return options.reflow
    }

    fun getPageFromPosition(position: String): Double =
        parsePosition(position) + 1

    override fun setReflow(reflow: Boolean) {
        checkReaderThread()
        val options = displayOptions
        // Without display options the change is dropped silently.
        if (options != null) {
            options.reflow = reflow
        }
    }

    override fun getCurrentPage(): Double {
        return getCurrentPageIndex() + 1
    }

    override fun getNaturalSize(): PRectangle {
        val pageIndex = getCurrentPageIndex().toInt()

        val rects = pageRects
        // No cache yet: returns a fixed 10x10 rectangle without computing a size.
        if (rects == null) {
            timber.log.Timber.w("return 10x10 rectangle")
            return PRectangle(0, 0, 10, 10)
        }

        // pageRects must have a slot for the current page index, or this throws.
        val rect = rects[pageIndex]
        // Each page's size is computed once and then served from the cache.
        val result = rect ?: computeNaturalSize(pageIndex).also {
            rects[pageIndex] = it
        }

        timber.log.Timber.d("#### getNaturalSize --> ${result.width}x${result.height}")

        return result
    }

    fun getTileText(
        pageTile: PageTile,
        x: Int,
        y: Int,
        predicate: Boolean,
    ): String? {
        checkReaderThread()
        // The point is x and y unchanged; only the page is prepared first.
        val position = getTilePoint(pageTile, x, y)
        return getTileContent(pageTile, position, predicate)
    }

    fun getTilePoint(pageTile: PageTile, x: Int, y: Int): PPoint {
        checkReaderThread()
        preparePage(pageTile)
        return PPoint(x, y)
    }

    open fun createSentenceSplitter(): SearchResultSplitter<SearchResult> {
        return ChunkingSearchResultSplitter()
    }

    fun checkReaderThread() {
        val thisThread = Thread.currentThread()
        // Matching is by substring, so any thread whose name contains BookReaderThread passes.
        if (enforceThread && !thisThread.name.contains("BookReaderThread")) {
            throw IllegalThreadStateException("This method MUST be called on the BookReaderThread thread, instead of: $thisThread")
        }
    }


    abstract fun computeNaturalSize(i: Int): PRectangle

    abstract fun getTileContent(
        pageTile: PageTile,
        point: PPoint?,
        predicate: Boolean,
    ): String?

    abstract fun searchPage(
        query: String,
        view: PageTile,
    ): List<SearchResult?>?

    open fun adjustRect(
        rect: PRectangle,
        pageTile: PageTile,
    ): PRectangle {
        // Default returns the rectangle unchanged.
        return rect
    }
}
