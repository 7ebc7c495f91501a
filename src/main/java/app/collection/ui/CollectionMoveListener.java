/*
 * Applies the popup's pending collection changes to a set of documents when the dialog button is
 * pressed. It first lets the panel add a new collection and converts the added and removed lists
 * to Collection2. It then links every document to each added collection and unlinks it from each
 * removed one, and finally reports both lists to the popup's result listener.
 */
package app.collection.ui;

import android.content.DialogInterface;

import app.document.service.CollectionManager;
import app.document.service.GenericDocumentService2;
import app.library.document.DocumentApi;
import app.metadata.model.Collection2;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class CollectionMoveListener implements DialogInterface.OnClickListener {
    public final CollectionsPopup owner;
    /**
     * This is a raw set, and every element must be a DocumentApi because onClick casts each one.
     */
    public final Set items;
    public final CollectionManager dataHelper;

    public CollectionMoveListener(CollectionsPopup collectionsPopup, Set set, CollectionManager dataHelper) {
        this.owner = collectionsPopup;
        this.items = set;
        this.dataHelper = dataHelper;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        CollectionsPopup collectionsPopup = this.owner;

        // Runs before the change lists are read, so the lists used below reflect its effects.
        collectionsPopup.panel.addNewCollection();

        CollectionsPopup.CollectionChanges collectionChanges = collectionsPopup.changes;
        List<Collection2> added = collectionChanges.toCollections(collectionChanges.added);
        List<Collection2> removed = collectionsPopup.changes.toCollections(collectionsPopup.changes.removed);
        // The work is documents times collections: 2 documents with 3 added and 1 removed give 6
        // add calls and 2 unlink calls.
        for (Object obj : this.items) {
            DocumentApi lib = (DocumentApi) obj;
            Iterator it = added.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                this.dataHelper.addDocumentToCollection((Collection2) it.next(), lib);
            }
            // Unlinking goes through the manager's service, which must be a
            // GenericDocumentService2 for the cast to hold.
            Iterator it2 = removed.iterator();
            while (true) {
                if (!it2.hasNext()) {
                    break;
                }
                ((GenericDocumentService2) this.dataHelper.service).unlinkMetadata((Collection2) it2.next(), lib);
            }
        }
        // resultListener is called here without a null check, so it must be set before the button
        // is pressed.
        collectionsPopup.resultListener.onCollectionsChanged(added, removed);
    }
}
