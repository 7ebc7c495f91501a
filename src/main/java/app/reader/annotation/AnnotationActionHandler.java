/*
 * Routes the three document actions of an annotation to reader UI. Opening shows a collections
 * popup for that single annotation. Deleting hands the annotation to the annotation controller and
 * refreshes the side panel's current tab. Sharing opens a metadata dialog for the tag metadata
 * type. The popup and dialog report back through listener objects that hold this handler and call
 * its refresh, which runs the optional callback given at construction.
 */
package app.reader.annotation;

import app.collection.ui.CollectionsPopup;
import app.collection.ui.DocumentMetadataDialog;
import app.document.service.CollectionManager;
import app.document.service.GenericDocumentService;
import app.library.adapters.book.DocumentActionListener;
import app.library.document.DocumentApi;
import app.reader.actions.BaseReaderView;
import app.reader.epub.AnnotationController;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.ebookreader.model.Annotation;
import com.ixrovel.android.library.activities.MnoActivity;

import java.util.Collections;

public class AnnotationActionHandler implements DocumentActionListener {
    public final MnoActivity activity;
    public final GenericDocumentService<Annotation> documentService;
    public final Runnable refreshCallback;
    public final CollectionManager<Annotation> collectionService;
    public final AnnotationController annotationPresenter;

    public AnnotationActionHandler(MnoActivity activity, GenericDocumentService<Annotation> documentService, CollectionManager<Annotation> collectionService, AnnotationController annotationPresenter, Runnable refreshCallback) {
        this.activity = activity;
        this.documentService = documentService;
        this.collectionService = collectionService;
        this.annotationPresenter = annotationPresenter;
        this.refreshCallback = refreshCallback;
    }

    @Override // app.library.adapters.book.DocumentActionListener
    public void onOpen(DocumentApi doc) {
        // The cast requires every document passed here to be an Annotation; any other type throws
        // ClassCastException.
        Annotation annotation = (Annotation) doc;
        // The listener keeps this annotation so that a collection created from the popup can be
        // filled with it.
        CollectionsPopup.show(this.activity, this.collectionService, Collections.singleton(annotation), new AnnotationCollectionListener(this, annotation));
    }

    @Override // app.library.adapters.book.DocumentActionListener
    public void onDelete(DocumentApi doc) {
        // Deletion is passed to the presenter; nothing is removed here directly. The panel then
        // lists its tab again, as after a deletion of the selected rows.
        this.annotationPresenter.deleteAnnotation((Annotation) doc);
        ((BaseReaderView) this.annotationPresenter.presenter.getReaderView()).sidePanel.refreshCurrentTab();
    }

    @Override // app.library.adapters.book.DocumentActionListener
    public void onShare(DocumentApi doc) {
        // Edits made in the dialog come back through AnnotationMetadataListener, which saves the
        // annotation and then calls refresh.
        DocumentMetadataDialog.show(this.activity, this.documentService, (Annotation) doc, TypeMetadata.TAG, new AnnotationMetadataListener(this));
    }

    /**
     * With a null callback this does nothing, so the listeners can call it unconditionally.
     */
    public final void refresh() {
        if (this.refreshCallback != null) {
            this.refreshCallback.run();
        }
    }
}
