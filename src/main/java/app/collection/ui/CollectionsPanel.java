/*
 * Extends the collection form with the popup's widgets: the collections tree list, the recycler of
 * the documents' current collections, its empty view and the new-collection button. findViews adds
 * these lookups to the base ones and gives the recycler a FlowLayoutManager. setFormVisible swaps
 * between the form and the button-plus-list view.
 */
package app.collection.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import app.document.service.CollectionManager;
import app.ui.util.ViewUtils2;

import com.ixrovel.android.view.EmptyRecyclerView;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

/**
 * Panel of the {@code CollectionsPopup} dialog: the collection tree, the collections of the
 * documents and the new-collection form.
 */

public class CollectionsPanel extends CollectionEditor {
    public ListView collectionsList;
    public EmptyRecyclerView collectionsRecycler;
    public ImageButton newCollectionButton;
    public View emptyView;

    public CollectionsPopup popup;

    public CollectionsPanel(CollectionsPopup popup, View view, CollectionManager collectionService) {
        super(view, collectionService);
        this.popup = popup;
    }

    @Override
    public void findViews() {
        super.findViews();

        collectionsList = contentView.findViewById(R.id.collections_list);
        newCollectionButton = contentView.findViewById(R.id.new_collection);
        emptyView = contentView.findViewById(R.id.no_collections);
        EditText collectionNameField = contentView.findViewById(R.id.new_collection_name);

        // Set up the collections RecyclerView
        collectionsRecycler = contentView.findViewById(R.id.doc_collections);
        RecyclerView.LayoutManager layoutManager = new FlowLayoutManager();
        collectionsRecycler.setLayoutManager(layoutManager);

        newCollectionButton.setOnClickListener(new DialogActionClickListener(this));
    }

    @Override
    public void addNewCollection() {
        super.addNewCollection();
        // Runs after super, so if the popup's added listener reopened the form during
        // super.addNewCollection, this call hides it again. An empty name also ends with the form
        // hidden.
        setFormVisible(false); // Hide the new-collection form
    }

    /**
     * The form is shown opposite the button and tree list: true shows only the form, false shows
     * only the other two.
     */
    public void setFormVisible(boolean show) {
        ViewUtils2.setVisibilityFlag(createCollectionView, show);
        ViewUtils2.setVisibilityFlag(newCollectionButton, !show);
        ViewUtils2.setVisibilityFlag(collectionsList, !show);
    }
}
