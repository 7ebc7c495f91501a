/*
 * Toggles a collection's membership in the owning popup when a row is clicked. The row's
 * collection is wrapped in a MetadataItem, which is then either added to the popup's list and
 * change set or handed to the popup's unselectItem.
 */
package app.collection.ui;

import android.view.View;
import android.widget.AdapterView;

import app.library.adapters.book.MetadataAdapter;
import app.library.adapters.book.MetadataItem;
import app.metadata.model.Collection2;

import com.ixrovel.android.library.model.ACollection;

public final class CollectionItemClickListener implements AdapterView.OnItemClickListener {
    public final CollectionsPopup owner;

    public CollectionItemClickListener(CollectionsPopup collectionsPopup) {
        this.owner = collectionsPopup;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        var dialog = this.owner;

        Object obj = view.getTag();
        // The row view's tag must be an ACollection, or the cast fails.
        Collection2 ac = ((ACollection) obj).collection;
        MetadataItem metadataItem = new MetadataItem(ac);
        // A new MetadataItem is built on each click, so this check can match an earlier entry only
        // through MetadataItem equality, not identity.
        if (!dialog.metadataItems.contains(metadataItem)) {
            CollectionsPopup.CollectionChanges collectionChanges = dialog.changes;
            // Recording an addition also drops any pending removal of the same item, so removing
            // and then re-adding leaves only an addition.
            collectionChanges.added.add(metadataItem);
            collectionChanges.removed.remove(metadataItem);
            MetadataAdapter metadataAdapter = dialog.adapter;
            metadataAdapter.addItem(metadataItem);
            metadataAdapter.notifyDataSetChanged();
            return;
        }

        dialog.unselectItem(metadataItem);
    }
}
