package app.library.adapters.book;

import app.collection.ui.CollectionsPopup;
import app.collection.ui.DocumentMetadataDialog;
import app.metadata.model.Collection2;
import app.documents.tasks.DeleteDocumentsTask;
import app.document.service.CollectionManager;
import app.document.service.GenericDocumentService;
import app.library.document.DocumentApi;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.ixrovel.android.library.activities.MnoActivity;

import java.util.Collections;
import java.util.List;


/**
 * Row actions for document lists outside the filtered screens: delete asks through the delete
 * task, open shows the collections popup, share shows the tag dialog.
 */
public class DocumentActions<T extends DocumentApi> implements DocumentActionListener<T> {
    public final MnoActivity activity;
    public final GenericDocumentService<T> documentService;
    public final DeleteDocumentsTask<T> deleteTask;

    public DocumentActions(MnoActivity activity, GenericDocumentService<T> documentService, DeleteDocumentsTask<T> deleteTask) {
        this.activity = activity;
        this.documentService = documentService;
        this.deleteTask = deleteTask;
    }

    @Override
    public void onDelete(T document) {
        deleteTask.confirmDeletion(Collections.singleton(document));
    }

    @Override
    public void onOpen(final T document) {
        final CollectionManager<T> collectionManager = new CollectionManager<>(documentService);
        CollectionsPopup.show(activity, collectionManager, Collections.singleton(document), new CollectionsPopup.CollectionsResultListener() {
            @Override
            public void onCollectionsChanged(List<Collection2> added, List<Collection2> removed) {
                // the popup has already saved the document's collections; no filter panel here
            }

            @Override
            public void onCollectionAdded(Collection2 newCollection) {
                // a collection created from the popup receives the document
                collectionManager.addDocumentToCollection(newCollection, document);
            }

            @Override
            public void refresh() {
            }
        });
    }

    @Override
    public void onShare(T document) {
        DocumentMetadataDialog.show(activity, documentService, document, TypeMetadata.TAG, null);
    }
}
