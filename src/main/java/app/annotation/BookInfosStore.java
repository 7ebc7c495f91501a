package app.annotation;

import app.document.service.GenericDocumentService;

import com.hw.cookie.ebookreader.model.BookInfos;

/**
 * Document service for BookInfos entities, adding nothing to GenericDocumentService.
 */
public interface BookInfosStore extends GenericDocumentService<BookInfos> {
}
