/*
 * Maps highlights onto Readium page models. Boxes reported by the page script arrive in
 * updateHighlightBoxes, are grouped per page by splitBoxesByColumn and stored in each cached page
 * model's layout; findBoxes reads them back per page.
 */
package app.reader.epub3.abr;

import app.page.PageModel;
import app.reader.actions.ReaderActivityHost;
import app.reader.jsbridge.ReadiumReaderView;
import app.reader.epub.AbstractBookReader;
import app.reader.epub.AnnotationController;
import app.reader.epub.HighlightEditorStrategy;
import app.reader.render.HighlightBoxProvider;
import app.core.util.MultiValueMap;
import app.core.util.MultiValueMapFactory;
import app.annotation.AnnotationServiceImpl;
import app.reader.model2.EpubBookReader;

import com.hw.cookie.ebookreader.engine.BookReader;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.Highlight;
import com.hw.jpaper.util.PRectangle;
import com.ixrovel.android.reader.presenters.HighlightPresenter;

import java.util.Collection;
import java.util.List;

public class Epub3HighlightPresenter extends HighlightPresenter {

    public Epub3HighlightPresenter(AbstractBookReader presenter, AnnotationController annotationPresenter) {
        super(presenter, annotationPresenter);
    }

    @Override
    public HighlightEditorStrategy createState() {
        return new app.reader.epub.highlight.SelectionPresenter((Epub3AbrPresenter) presenter, this, colors);
    }

    public void onAnnotationsLoaded(List<Annotation> annotationList) {

    }

    @Override
    public BookReader getBookReader() {
        return (EpubBookReader) super.getBookReader();
    }

    @Override
    public ReadiumReaderView getReaderView() {
        return (ReadiumReaderView) super.getReaderView();
    }

    @Override
    public void renderHighlight(PageModel pageModel, Highlight highlight, boolean fromAsync) {

    }

    @Override
    public void drawHighlight(PageModel pageModel, Highlight highlight) {

    }

    @Override
    public boolean isPageSelectable(int pageIndex) {
        // Only odd page indexes are selectable: 1 and 3 pass, 0 and 2 do not.
        return pageIndex % 2 == 1;
    }

    /**
     * Loads the highlight by id, stores its boxes in each cached page that has a layout, then
     * tells the selection state and redraws. Pages missing from pageModelCache are skipped, but
     * still reach the selection state through the map.
     */
    public void updateHighlightBoxes(Integer annotationId, List<PRectangle> boxes) {
        Highlight highlight = (Highlight) ((AnnotationServiceImpl) presenter.getPageNavigator().getLibrary()).annotationDao.findById(annotationId);
        MultiValueMap<Integer, PRectangle> boxesMap = splitBoxesByColumn(boxes);
        for (Integer pageNumber : boxesMap.keySet()) {
            final Collection<PRectangle> pageBoxes = boxesMap.get(pageNumber);
            PageModel pageModel = presenter.pageModelCache.getPage(pageNumber);
            if (pageModel != null) {
                final HighlightBoxProvider pageLayout = pageModel.pageLayout;
                if (pageLayout != null) {
                    pageLayout.setRectangles(highlight, pageBoxes);
                    pageModel.addAnnotation(highlight);
                }
            }
        }
        ((SelectionHighlightPresenter) highlightState).onHighlightBoxesMapped(highlight, boxesMap);
        presenter.getReaderView().invalidatePages(false);
    }

    public MultiValueMap<Integer, PRectangle> splitBoxesByColumn(List<PRectangle> boxes) {
        // Groups the boxes by page, skipping boxes that jump past the adjacent page,
        // and makes each box's x relative to its own page
        MultiValueMap<Integer, PRectangle> boxesMap = MultiValueMapFactory.create();
        // The column count from the reader view is the divisor that turns a box's x into a page
        // number.
        int pagesPerRow = ((ReadiumReaderView) super.getReaderView()).getColumnCount();
        int groupId = -1;
        for (PRectangle box : boxes) {
            int i = box.left / pagesPerRow;
            // Example with 2 columns: lefts 5, 7, 20 give pages 2, 3, 10; page 3 is kept as
            // adjacent to 2 and stored with left 1, while page 10 is more than one page from 3 and
            // is dropped.
            if (groupId == -1 || Math.abs(i - groupId) <= 1) {
                groupId = i;
                box.left -= groupId * pagesPerRow;
                boxesMap.put(groupId, box);
            }
        }
        return boxesMap;
    }

    @Override
    public MultiValueMap<Integer, PRectangle> findBoxes(Highlight highlight) {
        MultiValueMap<Integer, PRectangle> boxesList = MultiValueMapFactory.create();
        // Collects, for each page showing the highlight, the boxes its layout holds, keyed by the
        // page's internal number; pages whose layout has no boxes for it are left out.
        List<PageModel> highlightPageModels = (List<PageModel>) (List) presenter.getHighlightPageModels(highlight);
        for (PageModel pageModel : highlightPageModels) {
            final Collection<PRectangle> pageBoxes = pageModel.pageLayout.getBoxes(highlight);
            if (pageBoxes != null) {
                boxesList.putAll(pageModel.internalPageNumber, pageBoxes);
            }
        }
        return boxesList;
    }

    @Override
    public double parseFraction(String startPosition) {
        // The position string is ignored; the controller's current relative index is returned.
        return presenter.pageController.relativeIndex;
    }

    @Override
    public boolean isEditing() {
        return false;
    }

}
