/*
 * Drives text selection and highlight editing from touches and from the reader's range callbacks.
 * Touch down and move hand work to background tasks, and touch up or finishEditing records which
 * handle is being edited in currentSelectionTouchInfos. The box and range callbacks then update
 * that start and end CFI and the handlesCrossed flag before renderHighlight redraws the selection.
 * Those callbacks need currentSelectionTouchInfos to be set first. Otherwise most of them log and
 * return, and renderHighlight throws on its !!. pendingBoxesRequest holds at most one queued boxes
 * request, which is run after each render.
 */
package app.reader.epub.highlight

import timber.log.Timber

import android.util.SparseIntArray
import app.reader.epub3.abr.Epub3AbrPresenter
import app.reader.epub3.abr.Epub3HighlightPresenter
import app.reader.epub3.abr.SelectionHighlightPresenter
import app.reader.model.SelectionTouchInfos
import app.reader.render.TouchInfo
import app.io.zip.StringUtils
import app.core.util.MultiValueMap
import com.hw.cookie.ebookreader.model.Highlight
import com.hw.jpaper.util.PRectangle
import com.ixrovel.android.reader.presenters.HighlightPresenter

class SelectionPresenter(presenter: Epub3AbrPresenter, highlightPresenter: Epub3HighlightPresenter, colorMap: SparseIntArray) : SelectionHighlightPresenter(presenter, highlightPresenter, colorMap) {

    /**
     * At most one waiting boxes request. A newer one replaces it, and renderHighlight runs and
     * clears it.
     */
    var pendingBoxesRequest: Runnable? = null
    @JvmField
    var dragState: DragState? = null

    @JvmField
    var currentSelectionTouchInfos: SelectionTouchInfos? = null

    @JvmField
    var readiumJSApi: ReaderJsApi? = null

    override fun reset() {
        super.reset()
        currentSelectionTouchInfos = null
    }

    override fun finishEditing(highlight: Highlight, positionToEdit: HighlightPresenter.HighlightPosition, touchInfo: TouchInfo) {
        // Records which handle is being dragged before the CFI task runs, so the later box
        // callbacks know which end to move.
        val currentSelectionTouchInfos = SelectionTouchInfos(touchInfo, positionToEdit, touchSlopX)
        this.currentSelectionTouchInfos = currentSelectionTouchInfos
        currentHighlight = highlight
        highlightPresenter.selectHighlight(highlight)
        this.highlightPresenter.presenter.postBackgroundTask("HighlightCfiTask", HighlightCfiTask(this, highlight))
    }

    override fun onTouchDown(touchInfo: TouchInfo) {
        presenter.postBackgroundTask("EndSectionTask", SelectionTouchTask(this, touchInfo))
    }

    override fun onTouchMove(touchInfo: TouchInfo, isFixedLayout: Boolean) {
        // Fixed-layout moves are ignored, so no move task is posted.
        if (isFixedLayout) {
            return
        }
        presenter.postBackgroundTask("MoveSectionTask", SelectionMoveTask(this, touchInfo))
    }

    override fun onTouchUp(touchInfo: TouchInfo) {
        endTouch = touchInfo
        // Touch up always means the end handle is being edited.
        currentSelectionTouchInfos = SelectionTouchInfos(touchInfo, HighlightPresenter.HighlightPosition.End, touchSlopX)
        currentHighlight = createHighlight(touchInfo)
        // The selection data above is kept even when this returns early. Only the drag state needs
        // a page model, looked up by page number when editing is allowed and by view page index
        // otherwise.
        if (presenter.getPageModel(if (this.canEdit()) touchInfo.pageNumber else touchInfo.viewPageIndex) == null) {
            return
        }
        val dragState2 = DragState(touchSlopY, endTouch)
        this.dragState = dragState2
    }

    override fun onBoxesUpdated(boxes: List<PRectangle>, startCfi: String, endCfi: String) {
        val currentSelectionTouchInfos = currentSelectionTouchInfos
        if (currentSelectionTouchInfos == null) {
            Timber.w("notifySelectionExtended-currentSelectionTouchInfos is null")
            return
        }
        val currentHighlight = this.currentHighlight
        currentSelectionTouchInfos.startCfi = startCfi
        currentSelectionTouchInfos.endCfi = endCfi
        // A plain update resets crossing, so renderHighlight then treats a Beginning edit as the
        // editing end.
        currentSelectionTouchInfos.handlesCrossed = false
        renderHighlight(boxes, currentHighlight)
    }

    override fun onTextHighlighted(boxes: List<PRectangle>, cfi: String, text: String) {
        val currentHighlight = this.currentHighlight
        val mapBoxesPerPage = (this.highlightPresenter as Epub3HighlightPresenter).splitBoxesByColumn(boxes)
        // Page indexes are only set when the boxes fall on at least one page; the apply task is
        // posted either way.
        if (!mapBoxesPerPage.isEmpty() && currentHighlight != null) {
            currentHighlight.setPageIndexes(mapBoxesPerPage.keys)
        }
        presenter.postBackgroundTask("endSelectionTask", HighlightApplyTask(currentHighlight, cfi, text, mapBoxesPerPage, this))
    }

    override fun onRangeCleared(startCfi: String, endCfi: String) {
        val currentSelectionTouchInfos = currentSelectionTouchInfos
        if (currentSelectionTouchInfos == null) {
            Timber.w("selectionStarted-currentSelectionTouchInfos is null")
            return
        }
        currentSelectionTouchInfos.startCfi = startCfi
        currentSelectionTouchInfos.endCfi = endCfi
        currentSelectionTouchInfos.handlesCrossed = false
    }

    override fun onHighlightBoxesMapped(highlight: Highlight?, mapBoxes: MultiValueMap<Int, PRectangle>) {
        if (!mapBoxes.isEmpty() && highlight != null) {
            highlight.setPageIndexes(mapBoxes.keys)
        }
    }

    override fun onBoxesAdded(boxes: List<PRectangle>, startCfi: String, endCfi: String) {
        val currentSelectionTouchInfos = currentSelectionTouchInfos
        if (currentSelectionTouchInfos == null) {
            Timber.w("notifySelectionBoxes-currentSelectionTouchInfos is null")
            return
        }
        val currentHighlight = this.currentHighlight
        val originalStartCfi = currentSelectionTouchInfos.startCfi
        val originalEndCfi = currentSelectionTouchInfos.endCfi
        // Without a stored range yet, the new range is taken as is.
        if (originalStartCfi != null && originalEndCfi != null) {
            val positionToEdit = currentSelectionTouchInfos.positionToEdit
            if (positionToEdit == HighlightPresenter.HighlightPosition.End) {
                // Example with stored A..B while the end is dragged: a callback A..C keeps start
                // A, sets end C and is not crossed. A callback C..A differs at the start, so it is
                // marked crossed and the end becomes C.
                currentSelectionTouchInfos.handlesCrossed = !StringUtils.isSame(startCfi, originalStartCfi)
                if (StringUtils.isSame(currentSelectionTouchInfos.startCfi, startCfi)) {
                    currentSelectionTouchInfos.endCfi = endCfi
                } else {
                    currentSelectionTouchInfos.endCfi = startCfi
                }
            } else if (positionToEdit == HighlightPresenter.HighlightPosition.Beginning) {
                // Example with stored A..B while the beginning is dragged: a callback B..D has a
                // new end, so it is crossed, and since B equals the stored end the start becomes
                // D.
                currentSelectionTouchInfos.handlesCrossed = !StringUtils.isSame(endCfi, originalEndCfi)
                if (StringUtils.isSame(currentSelectionTouchInfos.endCfi, startCfi)) {
                    currentSelectionTouchInfos.startCfi = endCfi
                } else {
                    currentSelectionTouchInfos.startCfi = startCfi
                }
            }
        } else {
            currentSelectionTouchInfos.startCfi = startCfi
            currentSelectionTouchInfos.endCfi = endCfi
            currentSelectionTouchInfos.handlesCrossed = false
        }
        renderHighlight(boxes, currentHighlight)
    }

    fun queueBoxesRequest(notifySelectionRunnable: Runnable?) {
        // With nothing pending, the runnable is posted at once and is not stored.
        if (pendingBoxesRequest == null) {
            presenter.postBackgroundTask("BoxesRequestTask", notifySelectionRunnable)
        } else {
            // A request arriving while another one is pending replaces it
            Timber.d("=== DROPPING boxes request :-)")
            pendingBoxesRequest = notifySelectionRunnable
        }
    }

    fun renderHighlight(boxes: List<PRectangle>, highlight: Highlight) {
        val mapBoxesPerPage = (this.highlightPresenter as Epub3HighlightPresenter).splitBoxesByColumn(boxes)
        val selectionTouchInfos = currentSelectionTouchInfos!!
        // editingEnd is true for an End edit when the handles have crossed, and for a Beginning
        // edit when they have not.
        val editingEnd = if (selectionTouchInfos.handlesCrossed) selectionTouchInfos.positionToEdit === HighlightPresenter.HighlightPosition.End else selectionTouchInfos.positionToEdit === HighlightPresenter.HighlightPosition.Beginning

        (this.highlightPresenter as Epub3HighlightPresenter).updateSelection(highlight, mapBoxesPerPage, highlight.color, highlight.getHighlightStyle(), editingEnd)
        pendingBoxesRequest?.run()
        // queueBoxesRequest(null) takes the replace branch here, so the request just run is
        // cleared and not run twice.
        if (this.pendingBoxesRequest != null) {
            queueBoxesRequest(null)
        }
    }
}
