package app.reader.actions;

import app.page.Marker;

import app.annotation.AnnotationStore;
import app.document.service.CommentService;
import app.document.service.GenericDocumentService2;
import app.reader.epub.AnnotationController;
import app.sharing.CloudShareService;

import com.ixrovel.android.reader.views.ReaderAnnotationsPanel;

public final class ReaderAnnotationsBinder implements Marker {

    public final AnnotationController annotationController;

    public ReaderAnnotationsBinder(ReaderAnnotationsPanel readerAnnotationsPanel) {
        CloudShareService shareService = readerAnnotationsPanel.shareService;
        AnnotationStore annotationStore = readerAnnotationsPanel.annotationStore;
        // Throws ClassCastException unless the panel's store is a GenericDocumentService2.
        CommentService commentService = ((GenericDocumentService2) annotationStore).commentService;
        // Only the panel's annotation controller is kept by this binder.
        this.annotationController = readerAnnotationsPanel.annotationController;
    }
}
