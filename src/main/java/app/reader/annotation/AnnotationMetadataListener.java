/*
 * Saves an annotation edited in the metadata dialog, then refreshes the handler.
 */
package app.reader.annotation;

import app.collection.ui.DocumentMetadataDialog;
import app.document.service.GenericDocumentService2;
import app.library.document.DocumentApi;

import com.hw.cookie.ebookreader.model.Annotation;

public final class AnnotationMetadataListener implements DocumentMetadataDialog.DocumentMetadataListener {
    public final AnnotationActionHandler handler;

    public AnnotationMetadataListener(AnnotationActionHandler handler) {
        this.handler = handler;
    }

    @Override // app.collection.ui.DocumentMetadataDialog.DocumentMetadataListener
    public final void onMetadataChanged(DocumentApi doc) {
        Annotation annotation = (Annotation) doc;
        ((GenericDocumentService2) this.handler.documentService).updateDocument(annotation);
        this.handler.refresh();
    }
}
