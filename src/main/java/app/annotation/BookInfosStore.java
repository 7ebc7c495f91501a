package app.annotation;

import app.document.service.GenericDocumentService;
import app.library.document.Document2;

import com.hw.cookie.ebookreader.model.BookInfos;

/**
 * Document service for BookInfos entities.
 */
public interface BookInfosStore extends GenericDocumentService<BookInfos> {

    /** True when the book's file is present locally. */
    boolean isRemovable(Document2 document);
}
