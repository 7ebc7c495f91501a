/*
 * Marker built from a ReaderAnnotationsPanel. Of that panel's fields it keeps only
 * annotationStore, an AnnotationController, storing it once in the constructor as
 * annotationController.
 */
package app.reader.actions;

import app.page.Marker;

import app.annotation.AnnotationStore;
import app.document.service.CommentService;
import app.reader.epub.AnnotationController;
import app.sharing.CloudShareService;

import com.ixrovel.android.reader.views.ReaderAnnotationsPanel;

public final class ReaderAnnotationsBinder implements Marker {

    public final AnnotationController annotationController;

    public ReaderAnnotationsBinder(ReaderAnnotationsPanel readerAnnotationsPanel) {
        CloudShareService shareService = readerAnnotationsPanel.preferences;
        AnnotationStore annotationStore = readerAnnotationsPanel.tocAdapter;
        CommentService commentService = readerAnnotationsPanel.annotationDecorator;
        this.annotationController = readerAnnotationsPanel.annotationStore;
    }
}
