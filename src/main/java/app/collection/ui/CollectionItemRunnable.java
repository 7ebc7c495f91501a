/*
 * Runnable that hands one Collection2 to the edit dialog's collection change listener. The
 * listener is read when run() executes, not at construction, and nothing happens if it is null
 * then.
 */
package app.collection.ui;

import app.metadata.model.Collection2;

public final class CollectionItemRunnable implements Runnable {
    public final CollectionEditDialog editDialog;
    public final Collection2 item;

    public CollectionItemRunnable(CollectionEditDialog collectionEditDialog, Collection2 collection2) {
        this.editDialog = collectionEditDialog;
        this.item = collection2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CollectionsPopup.CollectionChangeListener collectionChangeListener = this.editDialog.collectionChangedListener;
        if (collectionChangeListener != null) {
            collectionChangeListener.onCollectionChanged(this.item);
        }
    }
}
