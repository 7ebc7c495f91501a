/*
 * Holds a cloud service and a document service typed to one DocumentApi kind, and exposes both as
 * final public fields to subclasses such as BookDocumentService.
 */
package app.book.open;

import app.cloud.client.CloudService;
import app.document.service.GenericDocumentService;
import app.library.document.DocumentApi;

public class CloudDocumentService<T extends DocumentApi> {
    public final CloudService cloudService;
    public final GenericDocumentService<T> documentService;

    public CloudDocumentService(CloudService cloudService, GenericDocumentService<T> documentService) {
        this.cloudService = cloudService;
        this.documentService = documentService;
    }
}
