/*
 * Routes a document list's per-item actions to the hosting FilteredActivity. onDelete asks the
 * activity to delete the document. onOpen offers the document to the add-to-collection dialog.
 * onShare opens the metadata dialog for its tag field.
 */
package app.pair;

import app.collection.ui.DocumentMetadataDialog;
import app.document.service.GenericDocumentService;
import app.library.adapters.book.DocumentActionListener;
import app.library.document.DocumentApi;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.ixrovel.android.library.activities.FilteredActivity;

import java.util.Collections;

/**
 * Generic over the document type T, so the same callbacks serve any DocumentApi kind the activity
 * lists. The service and the listener are only passed on to the metadata dialog.
 */
public class DocumentActionCallbacks<T extends DocumentApi> implements DocumentActionListener<T> {
    public final FilteredActivity<T, ?> activity;
    public final GenericDocumentService<T> documentService;
    public final DocumentMetadataDialog.DocumentMetadataListener<T> changeListener;

    public DocumentActionCallbacks(FilteredActivity<T, ?> context, GenericDocumentService<T> documentService, DocumentMetadataDialog.DocumentMetadataListener<T> changeListener) {
        this.activity = context;
        this.documentService = documentService;
        this.changeListener = changeListener;
    }

    @Override
    public void onDelete(T document) {
        this.activity.deleteDocument(document);
    }

    @Override
    public void onOpen(T document) {
        // Wraps the single document in a one-element set because the collection task takes a
        // collection of documents.
        this.activity.createAddToCollectionTask(Collections.singleton(document)).showCollectionDialog();
    }

    @Override
    public void onShare(T document) {
        // TypeMetadata.TAG selects the metadata the dialog works on. changeListener is handed to
        // the dialog unchanged.
        DocumentMetadataDialog.show(this.activity, this.documentService, document, TypeMetadata.TAG, this.changeListener);
    }
}
