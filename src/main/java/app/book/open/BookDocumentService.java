/*
 * Binds CloudDocumentService to BookInfos documents, passing the cloud service and document
 * service straight to the superclass without adding any behaviour of its own.
 */
package app.book.open;

import com.hw.cookie.ebookreader.model.BookInfos;

import app.cloud.client.CloudService;
import app.document.service.GenericDocumentService;

public class BookDocumentService extends CloudDocumentService<BookInfos> {
    public BookDocumentService(CloudService cloudService, GenericDocumentService<BookInfos> documentService) {
        super(cloudService, documentService);
    }
}
