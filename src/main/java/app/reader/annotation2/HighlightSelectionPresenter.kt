/*
 * Edits a highlight while the user drags a text selection, and finalises it when the gesture ends.
 * Touch moves are coalesced into one background MoveHighlightTask guarded by LOCK. The task turns
 * each touch into a text position and builds a range from pendingText to that position. It can
 * expand the range to word boundaries, then pushes its boxes to highlightPresenter. When
 * searchResults are set and the selection looks wide, the range snaps to the enclosing search
 * results. onTouchUp cancels any pending move and posts SelectionStartTask; onTouchDown posts a
 * task that fills in the highlight's text, positions, pages and boxes and then calls reset().
 */
package app.reader.annotation2

import android.util.SparseIntArray
import app.eula.AppUtils
import app.reader.epub.HighlightEditorStrategy
import app.reader.model3.TextRange
import app.reader.navigation.BookNavigator
import app.reader.opentask.PrioritizedTask
import app.reader.render.TileHighlightBoxes
import app.reader.render.TouchInfo
import app.reader.search2.BaseBookReader
import app.log.Logger
import app.util.text.StringHelpers
import com.hw.cookie.ebookreader.model.Highlight
import com.hw.cookie.ebookreader.model.SearchResult
import com.ixrovel.android.reader.presenters.HighlightPresenter
import kotlin.math.max
import kotlin.math.min

// Highlight editor driven by text selection; a selection can snap to the enclosing search results
class HighlightSelectionPresenter(
    presenter: PageRenderer,
    highlightPresenter: BitmapHighlightPresenter,
    colorMap: SparseIntArray
) :
    HighlightEditorStrategy<PageRenderer, BitmapHighlightPresenter>(
    presenter,
    highlightPresenter,
    colorMap
) {
    /**
     * Built in init with this presenter so it can call back into it; it supplies word-boundary
     * expansion and the direction check used to decide when a range must be reversed.
     */
    private val rangeHelper: SelectionExpander
    /**
     * Range whose boxes were last pushed to highlightPresenter; new ranges equal to it skip the
     * box update, and the end-selection task reads it as the final selection.
     */
    @JvmField var selectionRange: TextRange? = null
    /**
     * Raw, unexpanded range from the previous move; a move that yields the same raw range does
     * nothing further.
     */
    @JvmField var lastRange: TextRange? = null
    /**
     * Last accepted touch position: a later position that is not isSamePosition with it drops the
     * whole move, and it serves as the end position when a touch resolves to no position.
     */
    private var lastSelectedText: String? = null
    /**
     * Widened with min/max during a drag, collapsed to the touched page in onTouchUp, and
     * recomputed by navigateToRange when the selection ends.
     */
    var startPageIndex: Int = 0
    var endPageIndex: Int = 0
    /**
     * Pending move task; read and written only while holding LOCK.
     */
    private var moveTask: MoveHighlightTask? = null

    init {
        rangeHelper = SelectionExpander(presenter, highlightPresenter, this)
    }

    /**
     * Once true it stays true until reset() or clearSelection paths reset it, because the move
     * task recomputes it only while it is false.
     */
    @JvmField var multiPage = false
    /**
     * Boxes and positions from the last move that produced non-empty boxes; used when a new range
     * yields none.
     */
    private var boxCache = LastValidSelection()

    /**
     * Cleared in finishEditing, which turns off both the multi-page detection and the snapping to
     * search results.
     */
    @JvmField var searchResults: List<SearchResult> = emptyList()

    private inner class MoveHighlightTask(var touchInfo: TouchInfo?) : Runnable {
        var taskHandle: PrioritizedTask? = null

        // moveTask is cleared before any work, so a move arriving while this task runs posts a
        // fresh task instead of updating one that has already started.
        override fun run() {
            synchronized(LOCK) {
                moveTask = null
            }

            // touchInfo may have been replaced by onTouchMove since posting, so only the latest
            // touch is processed.
            val touchInfo = touchInfo ?: return

            // If no highlight exists, don't update it
            val highlight = currentHighlight ?: run {
                Logger.debug("MRA-751 >>> moveHighlightFromAsync, HIGHLIGHT IS NULL !")
                return
            }
            // check if touch has changed selection, if not return
            val posFromTouchInfo = highlightPresenter.getPositionFromTouch(touchInfo, false)
            val newEndPosition = if (posFromTouchInfo != null) {
                // verify the end position is consistent
                lastSelectedText?.let {
                    // Returning here drops the move entirely: no page indices, range or boxes
                    // change.
                    if (!getReader().isSamePosition(it, posFromTouchInfo)) {
                        return
                    }
                }
                lastSelectedText = posFromTouchInfo
                posFromTouchInfo
            } else {
                lastSelectedText
            }

            // Update page indices
            if (canEdit()) {
                // Example: start 3, end 3, touch on page 5 gives start 3, end 5; a later touch on
                // page 4 leaves both unchanged.
                startPageIndex = min(touchInfo.pageNumber, startPageIndex)
                endPageIndex = max(touchInfo.pageNumber, endPageIndex)
            } else {
                Logger.debug("MRA-791 >>> touchInfo: $touchInfo")
                startPageIndex = min(touchInfo.viewPageIndex, startPageIndex)
                endPageIndex = max(touchInfo.viewPageIndex, endPageIndex)
                Logger.debug("MRA-791 >>> startPageIndex: $startPageIndex, endPageIndex: $endPageIndex")
            }

            // Update highlight range
            newEndPosition?.let {
                // The first position seen becomes the fixed anchor, so the first move yields a
                // range whose start and end are the same position.
                val startPosition = pendingText ?: it.also { pendingText = it }
                val range = TextRange(startPosition, it)
                if (range != lastRange) {
                    lastRange = range
                    // Local copies keep the box collection and the threshold loop on one
                    // consistent pair of page indices.
                    val startPageIndex = startPageIndex
                    val endPageIndex = endPageIndex

                    // Expand to word boundaries when enabled
                    val multipleCursors = rangeHelper.spansMultiplePositions(range)
                    var newRange = if (rangeHelper.isSelectionEnabled) {
                        rangeHelper.expandSelection(range)
                    } else {
                        range
                    }

                    // If swapped, fix it
                    if (multipleCursors) {
                        newRange = newRange.reversed()
                    }

                    // Example of the threshold: boxes with widths summing to 300 and tallest
                    // height 20 give 300 > 30, so the selection counts as multi-page; a single box
                    // 25 wide and 20 tall gives 25 > 30 false.
                    if (searchResults.isNotEmpty() && !multiPage) {
                        // Detect cross-boundary
                        val boxes = highlightPresenter.collectBoxes(range, startPageIndex, endPageIndex)
                        var computedMultiPage = false
                        if (!boxes.isEmpty()) {
                            var totalWidth = 0.0
                            var maxHeight = 0.0
                            // The page range is inclusive, and boxes are read page by page from
                            // the collected map.
                            for (p in startPageIndex..endPageIndex) {
                                for (rect in boxes.get(p)) {
                                    totalWidth += rect.width
                                    maxHeight = maxOf(maxHeight, rect.height.toDouble())
                                }
                            }
                            // arbitrary threshold
                            computedMultiPage = totalWidth > maxHeight * 1.5
                        }
                        multiPage = computedMultiPage
                    }

                    // Update the selection when it spans several search results or the range changed
                    if (multiPage || newRange != selectionRange) {
                        // Compute selection boxes
                        var boxes = highlightPresenter.collectBoxes(newRange, startPageIndex, endPageIndex)
                        // With no boxes for the new range, the highlight takes the cached pages
                        // and positions; in the non-multi-page branch the positions are then
                        // overwritten with newRange, but firstPage and lastPage keep the cached
                        // values.
                        if (boxes.isEmpty()) {
                            // use the last valid computed
                            val lastValid = boxCache
                            boxes = lastValid.lastValidBoxes
                            highlight.firstPage = lastValid.lastValidFirstPage
                            highlight.lastPage = lastValid.lastValidLastPage
                            highlight.startPosition = lastValid.lastValidStartPosition
                            highlight.endPosition = lastValid.lastValidEndPosition
                        } else {
                            // Cache the valid values
                            boxCache = LastValidSelection(
                                boxes,
                                startPageIndex,
                                endPageIndex,
                                newRange.start,
                                newRange.end
                            )
                        }
                        // Stored even when the boxes came from the cache, so the next identical
                        // range skips the update.
                        selectionRange = newRange

                        // In this branch, if no enclosing search range is found or it has no
                        // boxes, the highlight is left unchanged for this move.
                        if (multiPage) {
                            // Restrict the highlight to the enclosing search results
                            findSearchRange(newRange)?.let { searchRange ->
                                val searchBoxes = highlightPresenter.collectBoxes(searchRange, startPageIndex, endPageIndex)
                                if (!searchBoxes.isEmpty()) {
                                    highlight.startPosition = searchRange.start
                                    highlight.endPosition = searchRange.end
                                    val reverted = rangeHelper.spansMultiplePositions(searchRange)
                                    highlightPresenter.updateSelection(
                                        highlight,
                                        searchBoxes,
                                        highlightPresenter.currentColor,
                                        highlightPresenter.currentStyle,
                                        reverted
                                    )
                                }
                            }
                        } else {
                            highlight.startPosition = newRange.start
                            highlight.endPosition = newRange.end
                            highlightPresenter.updateSelection(
                                highlight,
                                boxes,
                                highlightPresenter.currentColor,
                                highlightPresenter.currentStyle,
                                multipleCursors
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancels and forgets any pending move under LOCK; onTouchUp relies on this to stop a stale
     * move from running after the gesture.
     */
    override fun onStart() {
        synchronized(LOCK) {
            moveTask?.taskHandle?.cancel()
            moveTask = null
        }
    }

    /**
     * Clears every piece of selection state that the move task and the end-selection task read,
     * including the sticky multiPage flag and the box cache.
     */
    override fun reset() {
        super.reset()

        this.lastRange = null
        this.selectionRange = null
        this.lastSelectedText = null
        this.multiPage = false

        this.boxCache = LastValidSelection()
    }

    /**
     * The start touch and its time are reset when there is none yet or the finger moved more than
     * 2.0 units. Example: from (10,10) to (11,11) is about 1.41 and keeps them; to (13,10) is 3
     * and resets them. touchDownTime therefore marks the last noticeable movement.
     */
    override fun onTouchMove(touchInfo: TouchInfo, isRightTap: Boolean) {
        if (startTouch == null ||
            touchDownTime == 0L ||
            AppUtils.Helpers.distance(
                startTouch!!.displayPageX - touchInfo.displayPageX,
                startTouch!!.displayPageY - touchInfo.displayPageY
            ) > 2.0f
        ) {
            touchDownTime = System.currentTimeMillis()
            startTouch = touchInfo
        }

        synchronized(LOCK) {
            // A pending task just receives the newer touch; only when none is pending is a new
            // task posted, so rapid moves cause at most one queued task.
            moveTask?.apply {
                // Update last touch info
                this.touchInfo = touchInfo
            } ?: MoveHighlightTask(touchInfo).also {
                // Post move task in background
                it.taskHandle = presenter.postBackgroundTask("MoveHighlightTask", it)
                moveTask = it
            }
        }
    }

    override fun finishEditing(highlight: Highlight, positionToEdit: HighlightPresenter.HighlightPosition, touchInfo: TouchInfo) {
        // Cleared before the superclass runs, so any later move neither detects multi-page spans
        // nor snaps to search results.
        this.searchResults = emptyList() // reset search results on edit
        super.finishEditing(highlight, positionToEdit, touchInfo)
        // create call back to update highlight
        presenter.postBackgroundTask("EditHighlightTask", HighlightEditTask(this, positionToEdit, highlight))
    }

    /**
     * Unlike reset(), leaves lastSelectedText, multiPage and boxCache as they are.
     */
    override fun clearSelection() {
        pendingText = null
        selectionActive = false
        lastRange = null
        selectionRange = null
    }

    override fun onTouchDown(touchInfo: TouchInfo) {
        // Captured before posting, so time spent waiting in the background queue does not count
        // toward the quick-tap check.
        val endTime = System.currentTimeMillis()
        presenter.postBackgroundTask("EndSelectionTask") {
            val selectedRange = selectionRange
            currentHighlight?.apply {
                // If the selection is empty, cancel it.
                if (selectedRange == null || !selectedRange.isValid) {
                    Logger.debug("MRA-751 >>> Empty highlight-range: $selectedRange")
                    presenter.handler.post(SelectionCancelTask(this@HighlightSelectionPresenter))
                    return@postBackgroundTask
                }

                styleBuilder.annotations.remove(this)
                val enclosingTopic = if (multiPage) {
                    findSearchRange(selectedRange)
                } else null

                // Order of choice: an enclosing search range wins. Otherwise a quick tap, under
                // 200 ms since touchDownTime (e.g. 1000 and 1150 give 150), expands both ends
                // separately on the direction-corrected range. Otherwise the range is expanded
                // whole, and with expansion disabled it is only direction-corrected.
                val range: (TextRange) = enclosingTopic ?: run {
                    if (rangeHelper.isSelectionEnabled && touchDownTime != 0L && endTime - touchDownTime < 200) {
                        // Quick tap: expand both beginning and end
                        val reversed =
                            if (rangeHelper.spansMultiplePositions(selectedRange)) selectedRange.reversed() else selectedRange
                        TextRange(
                            rangeHelper.expandBeginning(reversed),
                            rangeHelper.expandEnd(reversed)
                        )
                    } else if (rangeHelper.isSelectionEnabled) {
                        rangeHelper.expandSelection(selectedRange)
                    } else {
                        if (rangeHelper.spansMultiplePositions(selectedRange)) selectedRange.reversed()
                        else selectedRange
                    }
                }

                // Text is resolved only for a valid range; null or blank text cancels the
                // selection instead of saving it.
                val selectedText = if (range.isValid) getReader().resolveLink(range.start, range.end) else null
                if (!selectedText.isNullOrBlank()) {
                    text = selectedText
                    startPosition = range.start
                    endPosition = range.end
                    pageNumber = getReader().getPageFromPosition(startPosition)
                    // Must run before firstPage and lastPage are assigned, because it rewrites
                    // startPageIndex and endPageIndex, which are copied next.
                    navigateToRange(TextRange(startPosition, endPosition))
                    firstPage = this@HighlightSelectionPresenter.startPageIndex
                    lastPage = this@HighlightSelectionPresenter.endPageIndex

                    // update page-model mapping
                    val boxMap = highlightPresenter.findBoxes(this@apply)
                    // update the highlight boxes of each page
                    presenter.getHighlightPageModels(this@apply).forEach { pageModel ->
                        if (canEdit()) {
                            // In editable mode each page layout is expected to be
                            // TileHighlightBoxes; any other type makes this cast throw
                            // ClassCastException.
                            val pool = pageModel.pageLayout as TileHighlightBoxes

                            // load the highlight boxes
                            pool.loadHighlightBoxes(getReader(), listOf(this))
                            val tileBoxes = pageModel.pageLayout
                            // move to the highlight's start page
                            presenter.moveToInnerPage(firstPage)
                            // set the tile boxes for the highlight
                            val tileBoxMap =
                                getReader().getHighlightItems(this@apply)
                            tileBoxes.setTileBoxes(this@apply, tileBoxMap)
                        } else {
                            val rectangles = boxMap.get(pageModel.internalPageNumber)
                            pageModel.pageLayout.setRectangles(this@apply, rectangles)
                        }
                    }

                    highlightPresenter.refreshHighlight(this@apply)
                    // Box delivery to the UI goes through the presenter's handler after the
                    // highlight has been refreshed.
                    presenter.handler.post(
                        HighlightBoxesTask(
                            this@HighlightSelectionPresenter,
                            this@apply,
                            boxMap
                        )
                    )

                    // Runs after the boxes task is posted; that task keeps its own references to
                    // the highlight and boxMap.
                    this@HighlightSelectionPresenter.reset()
                } else {
                    presenter.handler.post(SelectionCancelTask(this@HighlightSelectionPresenter))
                }
            }
        }
    }

    override fun onTouchUp(touchInfo: TouchInfo) {
        // Ends the drag: the box cache is emptied, the pending move is cancelled, and
        // currentHighlight is detached before page indices collapse to the touched page.
        endTouch = touchInfo
        boxCache = LastValidSelection()
        selectionActive = false
        onStart() // cancel the move task

        // Take the current highlight
        val highlight = currentHighlight
        currentHighlight = null

        // update indices
        if (canEdit()) {
            startPageIndex = touchInfo.pageNumber
            endPageIndex = startPageIndex
        } else {
            endPageIndex = touchInfo.viewPageIndex
            startPageIndex = endPageIndex
        }

        highlight?.apply {
            // A highlight without a page index is cancelled through the editor listener instead of
            // rendered.
            if (pageIndex == null) {
                // Cancel the selection with plain tap
                Logger.info("Plain selection, remove...")
                editorListener.onSelectionCancelled()
            } else {
                // A missing page model skips rendering only; SelectionStartTask is still posted
                // because the return leaves just the apply block.
                val pageModel = presenter.getPageModel(
                    if (canEdit()) touchInfo.pageNumber else touchInfo.viewPageIndex
                ) ?: return@apply
                highlightPresenter.renderHighlight(pageModel, this, false)
            }
        }

        presenter.postBackgroundTask("StartSelectionTask", SelectionStartTask(this, touchInfo))
    }

    /**
     * Returns the first result, in list order, whose start and end locations enclose the position,
     * with both bounds inclusive; null when none does.
     */
    private fun findMatchingResult(
        searchResults: List<SearchResult>,
        position: String
    ): SearchResult? {
        for (result in searchResults) {
            if (getReader().comparePositions(result.startLocation, position) <= 0 &&
                getReader().comparePositions(result.endLocation, position) >= 0
            ) {
                return result
            }
        }
        return null
    }

    private fun getReader(): BaseBookReader {
        return highlightPresenter.asyncBookReader
    }

    /**
     * Example: start inside result A and end inside result C gives A.start to C.end, covering
     * anything between. Returns null when the list is empty, either end is null, or either end
     * lies outside every result.
     */
    private fun findSearchRange(textRange: TextRange): TextRange? {
        if (searchResults.isNotEmpty() && textRange.start != null && textRange.end != null) {
            // search results that contain both ends of the range
            val startResult = findMatchingResult(searchResults, textRange.start)
            val endResult = findMatchingResult(searchResults, textRange.end)
            if (startResult != null) {
                if (endResult != null) {
                    return TextRange(startResult.startLocation, endResult.endLocation)
                }
            }
        }
        return null
    }

    /**
     * Outside editable mode, pages through the book with the navigator to find the pages of both
     * ends within a shared 4-second budget, then restores the page that was showing. In editable
     * mode, start and end pages are both taken from parsing range.start.
     */
    fun navigateToRange(range: TextRange) {
        val reader = getReader()
        if (!canEdit()) {
            // Calculate start and end page index
            val navigator: BookNavigator = presenter.pageController
            val currentIndex = navigator.getPageIndex()

            // Move page to starting position
            val startTime = System.currentTimeMillis()
            var lastDiff = 0
            var startPageIndexFound = false
            var endPageIndexFound = false
            // Stops once the start page is found, the start position is cached, or 4000 ms have
            // passed; a negative comparison steps back one page and a positive one steps forward.
            while (!startPageIndexFound && !reader.isCached(range.start) && System.currentTimeMillis() - startTime < 4000L) {
                val locale = reader.getBookLocale()
                val diff = reader.comparePositions(range.start, locale)
                // Back 1 page
                if (diff < 0) {
                    highlightPresenter.previousPage(reader, navigator)
                    // Next page
                } else if (diff > 0) {
                    startPageIndexFound = diff != lastDiff
                    highlightPresenter.advancePage(reader, navigator)
                } else {
                    // Start page found
                    startPageIndexFound = true
                }
                lastDiff = diff
            }

            // Save first page
            startPageIndex = navigator.getPageIndex()

            // Move page to end position
            while (!endPageIndexFound && !reader.isCached(range.end) && System.currentTimeMillis() - startTime < 4000L) {
                val `val` = reader.comparePositions(reader.getBookId(), range.end)
                // Next page
                if (`val` < 0) {
                    highlightPresenter.advancePage(reader, navigator)
                } else if (`val` >= 0) {
                    // End page found
                    endPageIndexFound = true
                }
            }

            // save last page
            endPageIndex = navigator.getPageIndex()
            // Puts the navigator back on the page that was showing before the search, leaving only
            // the two indices changed.
            navigator.setPageIndex(currentIndex)
        } else {
            // Editable mode takes the page straight from the parsed start position, so the
            // selection is recorded as a single page.
            startPageIndex = reader.parsePosition(range.start).toInt()
            endPageIndex = startPageIndex
        }
    }

    /**
     * Being in the companion object, one lock is shared by every instance of this presenter.
     */
    companion object {
        // Guards moveTask
        private val LOCK = Any()
    }
}
