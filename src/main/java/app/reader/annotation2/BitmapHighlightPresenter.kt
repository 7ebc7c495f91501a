package app.reader.annotation2

import app.core.util.MultiValueMap
import app.core.util.MultiValueMapFactory
import app.eula.AppUtils
import app.page.PageModel
import app.reader.epub.AnnotationController
import app.reader.epub.HighlightEditorStrategy
import app.reader.model3.PageTile
import app.reader.model3.TextRange
import app.reader.navigation.BookNavigator
import app.reader.render.TouchInfo
import app.reader.search2.BaseBookReader
import com.hw.cookie.ebookreader.model.Highlight
import com.hw.jpaper.util.PRectangle
import com.ixrovel.android.reader.presenters.HighlightPresenter
import com.ixrovel.android.reader.views.SelectionEditorView
import codec.NoteCodec

/**
 * Highlight presenter whose selection state is a HighlightSelectionPresenter. Box and position
 * lookups move the presenter across inner pages and then move it back.
 */
class BitmapHighlightPresenter(
    presenter: PageRenderer,
    annotationPresenter: AnnotationController
) : HighlightPresenter(presenter, annotationPresenter) {

    /**
     * This cast holds because createState always builds a HighlightSelectionPresenter. Any other
     * state type would throw ClassCastException here.
     */
    val selectionEditorStrategy: HighlightSelectionPresenter
        get() = highlightState as HighlightSelectionPresenter

    /**
     * Throws ClassCastException if bookReader is not a BaseBookReader.
     */
    val asyncBookReader: BaseBookReader get() = bookReader as BaseBookReader

    override fun isEditing(): Boolean = AppUtils.Helpers.isSearchEngine()

    override fun createState(): HighlightEditorStrategy<*, *> =
        HighlightSelectionPresenter(presenter as PageRenderer, this, colors)

    override fun dragHighlightHandle(
        highlight: Highlight,
        positionToEdit: HighlightPresenter.HighlightPosition,
        touchInfo: TouchInfo
    ) {
        val selectionPresenter = selectionEditorStrategy
        // An editable highlight is confined to its own page, so start and end are the same.
        // Otherwise the span runs from firstPage to lastPage.
        if (selectionPresenter.canEdit()) {
            selectionPresenter.startPageIndex = highlight.firstPage
            selectionPresenter.endPageIndex = selectionPresenter.startPageIndex
        } else {
            selectionPresenter.startPageIndex = highlight.firstPage
            selectionPresenter.endPageIndex = highlight.lastPage
        }
        highlightState.finishEditing(highlight, positionToEdit, touchInfo)
        presenter.onPageSelected()
    }

    override fun findBoxes(highlight: Highlight): MultiValueMap<Int, PRectangle> {
        // getRectanglesForSelection sets the strategy's start and end pages, so the two
        // assignments below must stay after this call.
        val pageObjects =
            getRectanglesForSelection(TextRange(highlight.startPosition, highlight.endPosition))
        highlight.firstPage = selectionEditorStrategy.startPageIndex
        highlight.lastPage = selectionEditorStrategy.endPageIndex
        return pageObjects
    }

    override fun parseFraction(position: String): Double {
        return asyncBookReader.getPageFromPosition(position)
    }

    override fun isPageSelectable(i: Int): Boolean {
        // Only even indices are selectable, e.g. 0, 2 and 4 but not 3.
        return i % 2 == 0
    }

    /**
     * Highlight rendering (asynchronous presenter). This function shall find the highlight boxes
     * (ie. text selection rectangles), and store them into the page model. Currently, the logic
     * shall do either:
     * - Re-render a previous highlight: The rectangles are already stored, only to be redrawn.
     * - Paint a new highlight: Need to find the rectangles to paint
     */
    override fun renderHighlight(
        pageModel: PageModel,
        highlight: Highlight,
        createIfMissing: Boolean
    ) {
        // Stored boxes are reused. Boxes are computed only when none are stored and
        // createIfMissing is set.
        var rectangles = pageModel.pageLayout.getBoxes(highlight)
        if (rectangles == null && createIfMissing) {
            val rectanglesForHighlight = getRectanglesForSelection(
                TextRange(
                    highlight
                        .startPosition, highlight.endPosition
                )
            )
            // Keeps only the boxes for this page's internal page number. Boxes for other pages are
            // dropped.
            rectangles = rectanglesForHighlight[pageModel.internalPageNumber]
        }
        // With no boxes, the highlight is not added to the page model.
        if (rectangles == null) {
            return
        }
        pageModel.addAnnotation(highlight)
        pageModel.pageLayout.setRectangles(highlight, rectangles)
    }

    /**
     * Stores the already known highlight boxes (ie. text selection rectangles) into the page
     * model; does nothing when none are known.
     */
    override fun drawHighlight(pageModel: PageModel, highlight: Highlight) {
        val rectangles = pageModel.pageLayout.getBoxes(highlight)
        // Empty selection:
        rectangles ?: return
        pageModel.addAnnotation(highlight)
        pageModel.pageLayout.setRectangles(highlight, rectangles)
    }

    /**
     * navigateToRange must run first because it sets the start and end page indices read below.
     */
    fun getRectanglesForSelection(selection: TextRange): MultiValueMap<Int, PRectangle> {
        // Navigate to the selection pivot.
        selectionEditorStrategy.navigateToRange(selection)
        // Finally, return the list of boxes per page.
        return collectBoxes(
            selection,
            selectionEditorStrategy.startPageIndex,
            selectionEditorStrategy.endPageIndex
        )
    }

    /**
     * Collects the selection boxes of every page from [startPage] to [endPage], then restores the
     * presenter to its initial page.
     */
    fun collectBoxes(
        selection: TextRange,
        startPage: Int,
        endPage: Int
    ): MultiValueMap<Int, PRectangle> {

        val bookReader = asyncBookReader

        // Collect the list of selection boxes:
        presenter.ensureCurrentPageAsync()
        // The locale and inner page are captured before navigating. They are used to restore the
        // position and to detect a navigation side effect.
        val currentLocale = bookReader.getBookLocale()
        val i = presenter.innerPageIndex

        // Navigate to the selection start pivot.
        val boxes = MultiValueMapFactory.create<Int, PRectangle>()
        presenter.moveToInnerPage(startPage)
        // innerPageIndex advances in step with selPageIndex, and boxes are keyed by selPageIndex.
        // With startPage 3 and endPage 5, the keys are 3, 4 and 5. If startPage is greater than
        // endPage, the map comes back empty.
        var innerPageIndex = presenter.innerPageIndex
        for (selPageIndex in startPage..endPage) {
            val editor = selectionEditor
            // The selection editor's layout supplies the tile when an editor exists. Otherwise the
            // presenter's page size is used.
            val pageTile: PageTile = if (editor != null) {
                (editor as SelectionEditorView).layoutProvider.getPageRender(-1)
            } else {
                presenter.pageSize
            }
            val selBoxes = bookReader.findTextRects(pageTile, selection.start, selection.end)
            // In reflow mode, boxes are shifted by the margin. With a margin of 10, a left of 5
            // becomes 15.
            if (presenter.isReflowing) {
                for (rect in selBoxes) {
                    rect.left += presenter.readerSettings.fontSize
                    rect.top += presenter.readerSettings.fontSize
                }
            }
            // Append to global list:
            boxes.put(selPageIndex, selBoxes)

            // Move to next page:
            innerPageIndex++
            presenter.moveToInnerPage(innerPageIndex)
        }

        // Restore presenter to its initial position:
        presenter.moveToInnerPage(i)
        // A changed locale after restoring means navigation leaked out of this method. It is only
        // logged, and the boxes are still returned.
        val exitLocale = bookReader.getBookLocale()
        if (currentLocale != exitLocale) {
            val ex = Exception("READER IS IN INCONSISTENT STATE")
            timber.log.Timber.e(
                ex,
                "MRA-791 >>> getBoxesFromAsync, FATAL ERROR: getBoxesFromAsync has achieved a " + "navigation side-effect from " + currentLocale + " --> " + exitLocale + " ! The " + "behavior will now be unpredictable."
            )
        }
        return boxes
    }

    fun getPositionFromTouch(touchInfo: TouchInfo, reverse: Boolean): String? {
        // viewSize is replaced by a copy of the touch tile only when the two differ.
        if (!NoteCodec.isSameTile(touchInfo.pageTile, viewSize)) {
            viewSize = with(touchInfo.pageTile) { PageTile(width, height, left, top, right, bottom) }
        }
        val reader = asyncBookReader
        val currentLocale = reader.getBookLocale()

        // Navigate to the correct page range:
        val pageIndexBefore = presenter.innerPageIndex
        // Reflow mode navigates by page number, and other modes by view page index.
        if (presenter.isReflowMode) {
            presenter.selectPage(touchInfo.pageNumber)
        } else {
            presenter.moveToInnerPage(touchInfo.viewPageIndex)
        }

        // Get position:
        val position = asyncBookReader.getTileText(
            touchInfo.pageTile,
            touchInfo.pageX,
            touchInfo.pageY, reverse
        )

        // Navigate back to the correct place:
        presenter.moveToInnerPage(pageIndexBefore)
        // The locale is compared after moving back, as in collectBoxes. A mismatch is only logged,
        // and the position is still returned.
        val exitLocale = asyncBookReader.getBookLocale()
        if (currentLocale != exitLocale) {
            val ex = Exception("READER IS IN INCONSISTENT STATE")
            timber.log.Timber.e(
                ex,
                "MRA-751 >>> getPositionFromAsync" + "FATAL ERROR: getBoxesFromAsync has achieved a " + "navigation side-effect from " + currentLocale + " --> " + exitLocale + " ! The " + "behavior will now be unpredictable."
            )
        }
        return position
    }

    fun advancePage(bookReader: BaseBookReader, bookNavigator: BookNavigator) {
        // Page state is synced before innerPageIndex is read, so the navigator is set to the page
        // after the synced one.
        presenter.ensureCurrentPageAsync()
        bookNavigator.setPageIndex(presenter.innerPageIndex + 1)
    }

    /** The way back of advancePage: the page before the synced one. */
    fun previousPage(bookReader: BaseBookReader, bookNavigator: BookNavigator) {
        presenter.ensureCurrentPageAsync()
        bookNavigator.setPageIndex(presenter.innerPageIndex - 1)
    }
}
