/*
 * Shows an arrange dialog for a set of documents. The union of their collections fills a flow-laid
 * recycler, the user collections tree fills a list, and a form can create new collections.
 * Removals and creations are recorded in the CollectionChanges sets. The positive button's
 * CollectionMoveListener is built with this popup, the documents and the manager.
 * buildNewCollectionItem rebuilds the tree list at construction and after each added collection.
 */
package app.collection.ui;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.document.service.CollectionManager;
import app.eula.AppUtils;
import app.library.adapters.book.CollectionTreeAdapter;
import app.library.adapters.book.MetadataAdapter;
import app.library.adapters.book.MetadataItem;
import app.library.document.DocumentApi;
import app.metadata.model.Collection2;
import app.metadata.model.Metadata2;
import app.ui.util.AlertDialogBuilder;
import app.ui.util.TreeNode;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.library.model.ACollection;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Dialog for arranging the collections of a set of documents: adding them to collections,
 * removing them from collections and creating new collections.
 */
public class CollectionsPopup<T extends DocumentApi> {
    public final AlertDialog dialog;
    public final MetadataAdapter adapter;
    public final List<MetadataItem> metadataItems;
    public final CollectionsPanel panel;
    public final CollectionManager<T> collectionService;

    /**
     * Net edits since the dialog opened; each update puts an item into one set and takes it out of
     * the other, so an item sits in at most one set.
     */
    public final CollectionChanges changes;
    public final MnoActivity activity;

    public CollectionsResultListener resultListener;

    public class CollectionChanges {
        public final Set<MetadataItem> added;
        public final Set<MetadataItem> removed;

        public CollectionChanges() {
            added = new HashSet<>();
            removed = new HashSet<>();
        }

        /**
         * Unwraps each item's metadata as a Collection2, so every item must wrap a collection or
         * the cast fails; the order follows the set's iteration.
         */
        public final List<Collection2> toCollections(Set<MetadataItem> items) {
            List<Collection2> list = new ArrayList<>();
            for (MetadataItem item : items) {
                list.add((Collection2) item.metadata);
            }
            return list;
        }
    }

    public interface Refreshable {
        void refresh();
    }

    public interface CollectionChangeListener extends Refreshable {
        void onCollectionChanged(Collection2 newCollection);

        void onCollectionUpdated(Collection2 collection);
    }

    public interface CollectionAddedListener extends Refreshable {
        void onCollectionAdded(Collection2 newCollection);
    }

    /**
     * Combines the result callback with the added callback, so one object can receive both kinds
     * of event.
     */
    public interface CollectionsResultListener extends Refreshable, CollectionAddedListener {
        void onCollectionsChanged(List<Collection2> added, List<Collection2> removed);
    }

    // Entry-point to create it
    public static <T extends DocumentApi> CollectionsPopup show(MnoActivity activity, CollectionManager<T> collectionService,
            Set<T> documents, CollectionsResultListener resultListener) {

        // The result listener is set after construction and before the dialog is shown.
        CollectionsPopup popup = new CollectionsPopup<>(activity, collectionService, documents);
        popup.resultListener = resultListener;
        AppUtils.Helpers.showDialogOnUi(activity, popup.dialog, true);
        return popup;
    }

    public CollectionsPopup(MnoActivity activity, CollectionManager<T> collectionService, Set<T> documents) {
        this.activity = activity;
        this.collectionService = collectionService;

        AlertDialogBuilder builder = AppUtils.Helpers.createDialogBuilder(activity);
        builder.setTitle(R.string.arrange_label);

        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_collections, null);
        builder.setView(contentView);

        panel = new CollectionsPanel(this, contentView, collectionService);
        panel.findViews();

        // Start with the union of all document collections
        Set<Metadata2> unionSet = new HashSet<>();
        // The HashSet merges a collection shared by several documents: two documents both in
        // Travel give a single Travel item.
        for (T doc : documents) {
            unionSet.addAll(doc.getMetadata(TypeMetadata.COLLECTION));
        }

        changes = new CollectionChanges();

        // Set up the collections RecyclerView
        metadataItems = new ArrayList<>();
        for (Metadata2 collection : unionSet) {
            metadataItems.add(new MetadataItem(collection));
        }

        int layout = R.layout.collection_item_list; // Layout of each collection item
        // The adapter is given unselectItem as its item callback.
        adapter = new MetadataAdapter(activity, metadataItems, layout, this::unselectItem);
        panel.collectionsRecycler.setAdapter(adapter);
        panel.collectionsRecycler.setEmptyView(panel.emptyView);

        TreeNode<ACollection> newCollectionItem = buildNewCollectionItem();

        panel.collectionsList.setOnItemClickListener(new CollectionItemClickListener(this));

        // Populating with no collection and no parent puts the shared form in create mode over the
        // full tree.
        panel.populate(null, null);
        panel.addButton.setOnClickListener(new PanelButtonClickListener(this));

        // Show the creation form when there are no user collections yet
        panel.setFormVisible(newCollectionItem.children.isEmpty());
        panel.collectionAddedListener = new PopupCollectionAddedListener<>(this);

        builder.setPositiveButton(R.string.save_label, new CollectionMoveListener(this, documents, collectionService));
        builder.setNeutralButton(R.string.cancel_label, new CancelDialogListener(this));

        dialog = builder.create();
        dialog.setOnCancelListener(new DialogCancelListener3(this));
    }

    /**
     * Builds the user collections tree and shows it in the collections list.
     */
    @NonNull
    public final ACollection buildNewCollectionItem() {
        // Each call builds a fresh user-category tree and a fresh list adapter, so the list
        // reflects the manager's collections at that moment.
        ACollection collectionItem = ACollection.createUserCategory(activity, collectionService);
        collectionItem.collectBookIds(collectionService);
        CollectionTreeAdapter collectionTreeAdapter = new CollectionTreeAdapter(activity, collectionItem, null, true);
        panel.collectionsList.setAdapter(collectionTreeAdapter);
        return collectionItem;
    }

    public final void unselectItem(MetadataItem item) {
        // The item moves to removed and leaves added, so removing a collection created in this
        // session cancels its addition.
        changes.removed.add(item);
        changes.added.remove(item);

        // Item deleted from the list, refresh
        int index = adapter.indexOfItem(item);
        adapter.items.remove(item);
        if (index >= 0) {
            adapter.notifyItemRemoved(index);
        } else {
            adapter.notifyDataSetChanged();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Handles a collection created from the panel form. It mirrors unselectItem by recording an
     * addition, shows the new item in the recycler, rebuilds the tree list and reopens the form.
     */
    public static class PopupCollectionAddedListener<T extends DocumentApi> implements CollectionAddedListener {
        public final CollectionsPopup<T> popup;

        public PopupCollectionAddedListener(CollectionsPopup<T> popup) {
            this.popup = popup;
        }

        @Override
        public void onCollectionAdded(Collection2 newCollection) {
            // Update the results
            MetadataItem item = new MetadataItem(newCollection);
            popup.changes.added.add(item);
            popup.changes.removed.remove(item);

            // Update the adapter
            popup.adapter.addItem(item);
            popup.adapter.notifyDataSetChanged();

            // Update the new collection list and reset the panel
            popup.buildNewCollectionItem();
            popup.panel.setFormVisible(true);
        }

        @Override
        public void refresh() {
        }
    }
}
