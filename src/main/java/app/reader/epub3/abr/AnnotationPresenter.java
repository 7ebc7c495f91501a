/*
 * Annotation controller for the Readium-based reader. It builds bookmarks from the book reader's
 * current location, and it selects the book's annotations that belong to one chapter. Page-load
 * events are ignored here.
 */
package app.reader.epub3.abr;

import app.annotation.AnnotationServiceImpl;
import app.reader.model2.BookLocation;
import app.reader.model2.EpubBookReader;
import app.reader.epub.AnnotationController;
import app.page.PageModel;
import app.io.zip.StringUtils;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.Bookmark;

import java.util.ArrayList;
import java.util.List;

public class AnnotationPresenter extends AnnotationController {
    public AnnotationPresenter(Epub3AbrPresenter asyncBookReaderPresenter) {
        super(asyncBookReaderPresenter);
    }

    @Override
    public Bookmark createBookmark(PageModel pageModel) {
        // The page number comes from the page model. Both positions end up set to the reader's
        // current location, because the second assignment overwrites the label set just before it.
        Bookmark bookmark = new Bookmark();
        bookmark.pageNumber = pageModel.pageNumber;
        bookmark.endPosition = bookmark.startPosition = pageModel.label;
        bookmark.endPosition = bookmark.startPosition = getBookReader().currentLocation;
        return bookmark;
    }

    @Override
    public void onPageLoaded(PageModel pageModel) {
    }

    public List<Annotation> getAnnotationsForChapter(String idref) {
        // Scans every annotation of the book on each call, so the cost grows with the book's total
        // annotation count and not the chapter's.
        List<Annotation> annotations = ((AnnotationServiceImpl) getLibrary()).getAnnotationsForBook(this.presenter.bookInfos);
        List<Annotation> result = new ArrayList<>();
        for (Annotation annotation : annotations) {
            BookLocation annotationLocation = new BookLocation(annotation);
            // An annotation is kept only if three checks pass: its location parses as valid, its
            // idref matches the requested chapter, and the bookmark helper reports it as shared
            // with members. The result is a new list, which is empty when nothing matches.
            if (annotationLocation.isValid() && StringUtils.equalStrings(idref, annotationLocation.idref) && this.bookmarkHelper.isSharedWithMembers(annotation)) {
                result.add(annotation);
            }
        }
        return result;
    }

    @Override
    public EpubBookReader getBookReader() {
        // Narrows the inherited reader to the EPUB reader type, so callers can use its
        // EPUB-specific fields without casting.
        return (EpubBookReader) super.getBookReader();
    }
}
