/*
 * Fills a page model with the annotations that belong on that page and builds the highlight boxes
 * used to draw them. When a page loads, the controller's annotation list is copied and filtered
 * under the controller's lock, and the page's list is replaced under the page's lock. Then a tiled
 * layout (reflow mode) or per-highlight rectangles (fixed layout) become the page layout. Both
 * paths need the presenter's highlight presenter to be a BitmapHighlightPresenter.
 */
package app.reader.annotation2

import app.page.PageModel
import app.reader.epub.AnnotationController
import app.reader.model3.TextRange
import app.reader.render.RectangleHighlightBoxes
import app.reader.render.TileHighlightBoxes
import app.reader.search2.BaseBookReader
import com.hw.cookie.ebookreader.engine.BookReader
import com.hw.cookie.ebookreader.model.Bookmark
import com.hw.cookie.ebookreader.model.Annotation
import com.hw.cookie.ebookreader.model.Highlight

/**
 * Loads annotations into a page model and their highlight boxes
 */
class AnnotationPageLoader(asyncBookReaderPresenter: PageRenderer) : AnnotationController(
    asyncBookReaderPresenter
) {

    val bookPresenter: PageRenderer = asyncBookReaderPresenter

    /**
     * Narrows the inherited reader to BaseBookReader; a reader of any other type makes this getter
     * throw ClassCastException.
     */
    override fun getBookReader(): BookReader = super.getBookReader() as BaseBookReader

    /** A bookmark at the reader's current place (the page shown). */
    override fun createBookmark(pageModel: PageModel): Bookmark = bookReader.createBookmark()

    override fun onPageLoaded(pageModel: PageModel)  {
        // Keep the positioned annotations that are visible and known to the reader.
        val visibleAnnotations: MutableList<Annotation> = synchronized(this) {
            // The copy and the filter both run while this controller's lock is held, so the result
            // is a separate list that later changes to annotations do not reach.
            ArrayList(
                annotations
            ).filterTo(ArrayList()) { annotation ->
                annotation.startPosition != null &&
                        bookmarkHelper.isSharedWithMembers(annotation) && bookReader.isAnnotationOnPage(annotation)
            }
        }
        // Clearing and refilling under the page's lock keeps other holders of that lock from
        // seeing a half-replaced list.
        synchronized(pageModel) {
            pageModel.annotations.clear()
            pageModel.annotations.addAll(visibleAnnotations)
        }

        // Load the highlighted boxes for this page.
        if (bookPresenter.isReflowMode) {
            val highlightPresenter = bookPresenter
                .highlightPresenter as BitmapHighlightPresenter
            val annotations = pageModel.annotations
            val layout = TileHighlightBoxes(pageModel.pageMetadata)
            layout.loadHighlightBoxes(highlightPresenter.asyncBookReader, annotations)
            pageModel.pageLayout = layout
        } else {
            val highlightPresenter = bookPresenter
                .highlightPresenter as BitmapHighlightPresenter
            val annotations = pageModel.annotations
            val highlightBoxes = RectangleHighlightBoxes()
            for (annotation in annotations) {
                if (annotation.isHighlight) {
                    val h = annotation as Highlight
                    val index = pageModel.internalPageNumber
                    val textRange = TextRange(h.startPosition, h.endPosition)
                    // First and last page are both this page's index, so boxes are asked for one
                    // page only: for internal page 5 the call is collectBoxes(range, 5, 5) and the
                    // next line reads boxes[5].
                    val boxes = highlightPresenter.collectBoxes(textRange, index, index)
                    val boxArray = ArrayList(boxes[pageModel.internalPageNumber])
                    highlightBoxes.boxesByKey[TextRange(h.startPosition, h.endPosition)] = boxArray
                }
            }
            pageModel.pageLayout = highlightBoxes
        }
    }
}
