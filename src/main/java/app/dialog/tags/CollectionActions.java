/*
 * Bundles an activity, a collection manager, a document set and two listeners so collection
 * dialogs can be opened with one call. Both methods pass these stored values straight to the
 * collection UI, so the listeners given here receive that UI's change and selection events.
 */
package app.dialog.tags;

import app.collection.ui.CollectionEditDialog;
import app.collection.ui.CollectionsPopup;
import app.document.service.CollectionManager;
import app.library.document.DocumentApi;
import app.metadata.model.Collection2;

import com.ixrovel.android.library.activities.MnoActivity;

import java.util.Set;

public class CollectionActions<T extends DocumentApi> {

    public final Set<T> documents;
    public final MnoActivity activity;
    public final CollectionManager<T> collectionService;
    /**
     * Passed only to the edit dialog; the collections popup gets just the selection listener.
     */
    public final CollectionsPopup.CollectionChangeListener onChangedListener;
    public final CollectionsPopup.CollectionsResultListener onSelectedListener;

    public CollectionActions(MnoActivity context,
                             CollectionManager<T> collectionService,
                             Set<T> documents,
                             CollectionsPopup.CollectionChangeListener onCollectionChangedListener,
                             CollectionsPopup.CollectionsResultListener onCollectionSelectedListener) {
        this.activity = context;
        this.collectionService = collectionService;
        this.documents = documents;
        this.onChangedListener = onCollectionChangedListener;
        this.onSelectedListener = onCollectionSelectedListener;
    }

    /**
     * Opens the collection edit dialog with null as its third argument and the given collection as
     * parent.
     */
    public void openCollection(Collection2 parentCollection) {
        CollectionEditDialog.create(activity, collectionService, null, parentCollection, onChangedListener, onSelectedListener);
    }

    /**
     * Shows the collections popup for the stored document set.
     */
    public void showCollectionDialog() {
        CollectionsPopup.show(activity, collectionService, documents, onSelectedListener);
    }
}
