/*
 * Holds the widgets of a collection form (parent spinner, name field, add button) and turns their
 * contents into a collection in the CollectionManager. Callers must run findViews first, then
 * populate, which fills the spinner with the reloaded user collections tree and pre-fills the
 * name. addNewCollection later reads the same widgets, builds the slash-separated full name, links
 * the collection under its parent and notifies collectionAddedListener.
 */
package app.collection.ui;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import app.document.service.CollectionManager;
import app.document.service.DocumentServiceBase;
import app.document.service.GenericDocumentService2;
import app.eula.AppUtils;
import app.io.zip.StringUtils;
import app.library.adapters.book.CollectionTreeAdapter;
import app.metadata.model.Collection2;
import app.reader.request.CollectionComparator;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.ixrovel.android.library.model.ACollection;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.library.filter.CollectionSection;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CollectionEditor {
    public final Context context;
    public final View contentView;
    public final CollectionManager collectionService;
    public Spinner spinner;
    public EditText collectionNameField;
    public ImageButton addButton;
    public View createCollectionView;

    /**
     * Both listeners are public fields that the owning dialog or popup sets after construction;
     * either may stay null.
     */
    public CollectionsPopup.CollectionChangeListener collectionChangedListener;
    public CollectionsPopup.CollectionAddedListener collectionAddedListener;

    public CollectionEditor(View view, CollectionManager collectionService) {
        contentView = view;
        context = view.getContext();
        this.collectionService = collectionService;
    }

    public void populate(Collection2 collection, Collection2 parent) {
        boolean edit = collection != null;

        ACollection.Type type = ACollection.Type.STOCK_COLLECTION;
        List collections = collectionService.reload();
        CollectionSection section = CollectionSection.USER_COLLECTIONS;
        String title = context.getString(section.resourceKey);
        int id = section.id;
        List<ACollection> children = new ArrayList<>();
        for (Collection2 child : (List<Collection2>) collections) {
            children.add(new ACollection(child));
        }
        if (!children.isEmpty()) {
            Collator collator = Collator.getInstance();
            collator.setStrength(Collator.TERTIARY);
            Collections.sort(children, new CollectionComparator(collator));
        }

        // Root of the user collections tree offered as parents
        ACollection root = new ACollection(type, title, id);
        root.addCollections(collections);
        root.expanded = true;
        root.collectBookIds(collectionService);
        if (edit) {
            root.removeCollection(collection);
        }

        CollectionTreeAdapter adapter = new CollectionSpinnerAdapter(spinner.getContext(), root,
                parent == null ? null : new ACollection(parent));
        adapter.showItemCount = false;
        spinner.setAdapter(adapter);

        // The filter is installed before the text is set below, so TextView applies it to the
        // pre-filled name as well as to typing.
        collectionNameField.setFilters(new InputFilter[]{new SlashInputFilter(this)});

        // Posted to the view's message queue, so it runs after populate returns rather than during
        // it.
        collectionNameField.post(new FocusRequester(this));

        // Edit mode selects the collection's current parent and fills in its short name with the
        // cursor at the end. Create mode selects the given parent and empties the field.
        if (edit) {
            spinner.setSelection(adapter.indexOfCollection(collection.parent));
            AppUtils.Helpers.setTextAndSelectEnd(collectionNameField, collection.shortName);
        } else {
            spinner.setSelection(adapter.indexOfCollection(parent));
            AppUtils.Helpers.setTextAndSelectEnd(collectionNameField, null);
        }
    }

    public void findViews() {
        createCollectionView = contentView.findViewById(R.id.create_collection);
        spinner = contentView.findViewById(R.id.collections_spinner);
        collectionNameField = contentView.findViewById(R.id.new_collection_name);
        addButton = contentView.findViewById(R.id.add_btn);
    }

    public void addNewCollection() {
        // A name that is empty after trimming makes the whole method a no-op, so no listener
        // fires.
        String name = collectionNameField.getText().toString().trim();
        if (StringUtils.isNotEmpty(name)) {
            Collection2 parent = null;
            // With no spinner or no selected item, the new collection goes to the root level.
            if (spinner != null && spinner.getSelectedItem() != null) {
                parent = ((ACollection) spinner.getSelectedItem()).collection;
            }
            // Full name of a sub-collection is "parent/name"
            String fullName = parent != null ? parent.name + "/" + name : name;
            DocumentServiceBase documentService = collectionService.service;
            // The manager's service must be a GenericDocumentService2 for this cast. Its result is
            // then re-parented to the chosen parent, or to none.
            Collection2 newCollection = (Collection2) ((GenericDocumentService2) documentService)
                    .getOrCreateMetadata(TypeMetadata.COLLECTION, fullName);
            newCollection.setParent(parent);
            // The contains checks keep a collection that is already under this parent, or already
            // among the root collections, from being listed twice.
            if (parent != null) {
                if (!parent.children.contains(newCollection) && !parent.children.contains(newCollection)) {
                    parent.children.add(newCollection);
                }
            } else if (!collectionService.rootCollections.contains(newCollection)) {
                collectionService.rootCollections.add(newCollection);
            }
            if (collectionAddedListener != null) {
                collectionAddedListener.onCollectionAdded(newCollection);
            }
        }
    }
}
