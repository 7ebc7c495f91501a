/*
 * Drives a side panel that narrows the library's visible documents, either through a tree of stock
 * and user collections or through a flat list of metadata values for the category picked in a
 * spinner. Subclasses supply the repositories, categories, preference keys and stock-collection
 * handling; this class builds the adapters, restores the last choice from preferences, and reports
 * each choice to the owning FilteredActivity through showAllItems or showFilteredItems followed by
 * setCurrentCollection. The panel switches between a browse tree, an edit tree of user collections
 * with checkboxes, and a criterion list, and the adapter not in use is set to null. Counts beside
 * items are recomputed from the document services and can be narrowed by synchroStateFilter. The
 * fields activity, preferences and dataProvider are read here but not assigned, so they must be
 * set before the panel is used.
 */
package com.ixrovel.android.library.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.cloud.client.CloudService;
import app.eula.AppUtils;
import app.ads.AdHelper;
import app.library.adapters.book.CollectionTreeAdapter;
import app.library.adapters.book.FilterAdapter;
import app.collection.ui.CollectionsPopup;
import app.collection.ui.GroupFilterUpdater;
import app.collection.ui.MetadataEditDialog;
import app.dialog.tags.CollectionActions;
import app.ui.filter.CollectionEditLongClickListener;
import app.ui.filter.CollectionItemClickListener;
import app.ui.filter.CollectionItemLongClickListener;
import app.ui.filter.FilterFragmentHolder;
import app.ui.filter.FilterSpinnerSelectionListener;
import app.ui.filter.PreferenceItemClickListener;
import app.ui.util.AndroidUtils;
import app.ui.util.ViewUtils2;
import app.reader3.ReaderController;
import app.notes.model.ResourceIdentified;
import app.core.model.Labeled;
import app.core.model.PairFilter;
import app.library.document.DocumentApi;
import app.metadata.filter.MetadataFilter;
import app.metadata.filter.MetadataOption;
import app.metadata.model.Collection2;
import app.metadata.model.Metadata2;
import app.metadata.model.Placeholder;
import app.metadata.model.Rating;
import app.document.service.CollectionManager;
import app.document.service.DocumentServiceBase;
import app.document.service.GenericDocumentService;
import app.document.service.GenericDocumentService2;
import app.synchro.entity.SynchroEntity;
import app.common.ui.fragment.base.LifecycleFragment;

import com.google.android.gms.ads.AdView;
import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.synchro.model.SynchroState;
import com.ixrovel.android.library.activities.FilteredActivity;
import com.ixrovel.android.library.model.ACollection;
import com.ixrovel.android.library.model.Origin;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class FilterFragment<T extends DocumentApi, FC extends MetadataOption> extends LifecycleFragment implements View.OnClickListener, CollectionTreeAdapter.OnCollectionActionListener, CollectionTreeAdapter.OnSelectionListener, CollectionsPopup.CollectionAddedListener, CollectionsPopup.CollectionChangeListener, CollectionTreeAdapter.OnToggleListener, MetadataEditDialog.MetadataChangeListener {
    /**
     * Preference key under which saveSelectedCollectionIds stores the expanded tree node ids as
     * one space-separated string.
     */
    private static final String ALL_DOCS_VIEW_STATES = "Collections.States";
    private static final String TAG = "FilterFragment";
    /**
     * Owning screen told of every filter change; most methods dereference it directly, though
     * onCreateView and setEditMode accept null.
     */
    public FilteredActivity<T, FC> activity;
    /**
     * Tree adapter for browse or edit mode; showCriterionList sets it to null, which makes
     * hasCollectionSelected return false.
     */
    public CollectionTreeAdapter collectionAdapter;
    public CollectionActions<T> collectionActions;
    public Spinner categorySpinner;
    public View header;
    public View editHeader;
    public ImageButton deleteButton;
    public ListView list;
    /**
     * Collection whose filter is applied now; setCurrentCollection sets it to null whenever a
     * criterion or the unfiltered view is applied.
     */
    public ACollection currentCollection;
    public boolean editMode;
    public FC currentCategory;
    /**
     * Ids of expanded tree nodes, filled by saveSelectedCollectionIds and used to restore
     * expansion each time a tree is rebuilt.
     */
    public Set<Long> selectedCollectionIds;
    /**
     * Optional set of sync states; when null, counts and the unfiltered placeholder include every
     * document.
     */
    public Set<SynchroState> synchroStateFilter;
    /**
     * Controls whether counts are shown; refreshCollectionAdapter also restores and applies the
     * saved selection only while it is true.
     */
    public boolean allDocumentsLoaded;
    /**
     * Adapter of the criterion list; refreshCollectionAdapter sets it to null when the tree is
     * shown.
     */
    public FilterAdapter<T, ? extends Labeled> filterAdapter;
    public View rootView;
    public SharedPreferences preferences;
    public Context context;
    public GroupFilterUpdater.GroupFilterListener listener;
    public ReaderController dataProvider;

    public abstract DocumentServiceBase<T> getDocumentRepository();

    public abstract GenericDocumentService<T> getFilterRepository();

    public abstract SharedPreferences getPreferences();

    public abstract List<FC> getFilterCategories();

    public abstract String getIndexPreferenceKey();

    public abstract CollectionManager<T> getCollectionRepository();

    public abstract Integer getDocumentId(T document);

    public abstract void applyStockCollection(@NonNull ACollection aCollection, @NonNull Origin origin);

    /**
     * Rebuilds the visible list for a category; refreshFilters calls it and logs rather than
     * propagates an IllegalStateException.
     */
    public abstract void refreshFilterList(@NonNull FC FC, boolean needsRecreateList);

    /**
     * Label for the unfiltered placeholder entry; showTypeFilters adds no placeholder when this
     * returns null.
     */
    public abstract String getAllLabel(@NonNull FC FC);

    public abstract int getItemLayoutId();

    /**
     * Top-level tree entries; refreshCollectionAdapter reads element 0 as the default selection,
     * so the list must not be empty while all documents are loaded.
     */
    public abstract List<ACollection> getRootCollections();

    /**
     * Looks up a view in the inflated panel and routes its clicks to onClick, so rootView must
     * already be inflated.
     */
    public View findClickableView(int id) {
        View view = rootView.findViewById(id);
        view.setOnClickListener(this);
        return view;
    }

    /**
     * Rebuilds the browse tree under a synthetic root, then, when documents are loaded, restores
     * expansion and the saved selection and applies it. With recreateAdapter false an existing
     * adapter is reused by swapping its root, which keeps the list's scroll and adapter instance;
     * otherwise a new adapter is attached.
     */
    public void refreshCollectionAdapter(boolean recreateAdapter) {
        filterAdapter = null;
        setEditMode(false);

        // Invisible root holding every top-level node; its id -1 keeps it apart from real
        // collection ids.
        final ACollection rootCollection = new ACollection(ACollection.Type.CATEGORY, "", -1);

        final List<ACollection> rootCollections = getRootCollections();

        rootCollection.children.addAll(rootCollections);

        // Add user categories
        final ACollection userCategory = ACollection.createUserCategory(activity, getCollectionRepository());
        // The user category always follows the subclass's root entries.
        rootCollection.children.add(userCategory);

        // The edit entry is offered only in the full version and while the fragment is attached to
        // an activity.
        if (getLifecycleActivity() != null && AndroidUtils.isFullVersion()) {
            // Add edit button
            ACollection editButton = new ACollection(ACollection.Type.EDIT_COLLECTIONS, "", 0);
            userCategory.children.add(editButton);
        }

        // Sorting after the edit entry is added so it takes part in the same ordering as the user
        // collections.
        userCategory.sortChildren();

        if (!recreateAdapter && collectionAdapter != null) {
            collectionAdapter.root = rootCollection;
            // Only the reused adapter gets the root marked expanded here; a new adapter receives
            // the root through its constructor.
            rootCollection.expanded = true;
            collectionAdapter.refresh();
            collectionAdapter.notifyDataSetChanged();
        } else {
            collectionAdapter = new CollectionTreeAdapter(activity, rootCollection, null, true);
            list.setAdapter(collectionAdapter);
        }

        CollectionTreeAdapter cAdapter = collectionAdapter;
        // Listeners are set again on every rebuild because a newly created adapter starts without
        // them.
        cAdapter.listener = new FilterFragmentHolder(this);
        cAdapter.onToggleListener = this;
        cAdapter.showItemCount = allDocumentsLoaded;

        list.setChoiceMode(ListView.CHOICE_MODE_NONE);
        setupItemListeners();

        if (allDocumentsLoaded) {
            if (selectedCollectionIds != null) {
                cAdapter.root.restoreExpanded(selectedCollectionIds);
                cAdapter.refresh();
                cAdapter.notifyDataSetChanged();
            }

            // When nothing is saved, the defaults are the first root's own type and id, so the
            // lookup below falls back to that entry.
            final ACollection firstRoot = rootCollections.get(0);

            final int type = preferences.getInt(getTypePreferenceKey(), firstRoot.type.preferenceType);
            final int id = preferences.getInt(getIdPreferenceKey(), firstRoot.collectionId);

            ACollection savedCollection = rootCollection.findCollection(ACollection.Type.from(type), id);
            ACollection collectionToApply = firstRoot;

            // A saved user collection is applied only if it still directly holds at least one
            // document; otherwise the first root is used. A saved entry of any other type is
            // applied as found, and an entry that no longer exists also falls back to the first
            // root.
            if (savedCollection != null) {
                if (savedCollection.type == ACollection.Type.USER_COLLECTION) {
                    List<Integer> docIds = ((GenericDocumentService2<T>) getFilterRepository()).getDocumentIds(savedCollection.collection);
                    if (docIds.size() != 0) {
                        collectionToApply = savedCollection;
                    }
                } else {
                    collectionToApply = savedCollection;
                }
            }

            // Order matters: highlight first, then filter the documents, then persist the expanded
            // nodes and recount against the tree now shown.
            setAdapterSelection(collectionToApply);
            applyCollection(collectionToApply, Origin.FROM_SYSTEM);
            saveSelectedCollectionIds();
            updateCollectionCounts();
        }
    }

    /**
     * Builds the value list for one metadata type and shows it through showFilterList, with an
     * optional unfiltered placeholder and, for ratings, a full set of rating values.
     */
    public void showTypeFilters(@NonNull FC FC, TypeMetadata type, boolean recreateAdapter) {
        List<Metadata2> metadata2s = new ArrayList<>(((GenericDocumentService2<T>) getDocumentRepository()).getDocumentsByType(type));

        final MetadataFilter<T> metadataFilter = new MetadataFilter<>(type);

        if (type == TypeMetadata.RATING) {
            // Bit n is set when rating n exists; for example existing ratings 2 and 5 give a mask
            // of 36 (binary 100100), so ratings 1, 3 and 4 are added and values 1 to 5 are all
            // listed.
            int ratingMask = 0;
            for (Metadata2 r : metadata2s) {
                if (r instanceof Rating) {
                    ratingMask |= 1 << ((Rating) r).value;
                }
            }

            for (int r = 1; r <= 5; ++r) {
                if ((ratingMask & (1 << r)) == 0) {
                    metadata2s.add(Rating.forValue(r));
                }
            }
        }

        // Format gets no placeholder; for other types the placeholder's count is the number of
        // documents with no value of that type, taken through getDocumentIdsWithoutType so the
        // sync filter applies.
        if (type != TypeMetadata.FORMAT) {
            String allLabel = getAllLabel(FC);
            if (allLabel != null) {
                Metadata2 all = new Placeholder(metadataFilter.type, allLabel);
                all.documentCount = getDocumentIdsWithoutType(type).size();
                metadata2s.add(0, all);
            }
        }

        // Uses Metadata2's natural order, so the placeholder inserted at index 0 ends wherever
        // that ordering puts it.
        Collections.sort(metadata2s);

        boolean isEditable = FC.isEditable();
        //noinspection unchecked
        showFilterList(FC, recreateAdapter, metadata2s, (PairFilter<T, Metadata2>) metadataFilter, isEditable);
    }

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onClick(@NonNull View v) {
        // Handles the three header buttons: add opens the collection editor with the current
        // collection or null as argument, delete passes the checked collections of the edit tree,
        // and close leaves edit mode by rebuilding the browse tree with a new adapter.
        int id = v.getId();

        if (id == R.id.collections_add) {
            collectionActions.openCollection(currentCollection == null ? null : currentCollection.collection);
        } else if (id == R.id.collections_delete) {
            activity.deleteCollections(collectionAdapter.checkedCollections);
        } else if (id == R.id.collections_close_edit) {
            refreshCollectionAdapter(true);
        } else {
            Log.w(TAG, "Unhandled view id " + v.getId());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the panel, fills the category spinner with each category's resource title, wires
     * and tints the header buttons, and starts in browse mode.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.filter_panel_main, container, false);
        context = rootView.getContext();
        // Counts are shown by default; setAllDocumentsLoaded can turn them off later.
        allDocumentsLoaded = true;
        categorySpinner = (Spinner) findView(R.id.collections_title);

        List<FC> categories = getFilterCategories();
        int size = categories.size();
        String[] titles = new String[size];
        for (int i = 0; i < size; i++) {
            titles[i] = context.getResources().getString(categories.get(i).getTitleId());
        }
        CollectionSpinnerAdapter spinnerAdapter = new CollectionSpinnerAdapter(context, titles, null);
        categorySpinner.setAdapter(spinnerAdapter);
        categorySpinner.setOnItemSelectedListener(new FilterSpinnerSelectionListener(this));

        list = (ListView) findView(R.id.collections);
        list.setFastScrollEnabled(true);
        header = findView(R.id.collections_header);
        editHeader = findView(R.id.collections_header_edit);
        findClickableView(R.id.collections_add);
        findClickableView(R.id.collections_close_edit);
        deleteButton = (ImageButton) findClickableView(R.id.collections_delete);

        int textColor = ViewUtils2.resolveColorAttr(context, R.attr.filterPanelTextColor);
        ViewUtils2.setImageTint((ImageView) findView(R.id.collection_panel_close), textColor);
        ViewUtils2.setImageTint((ImageView) findView(R.id.collections_close_edit), textColor);
        ViewUtils2.setImageTint(deleteButton, textColor);
        ViewUtils2.setImageTint((ImageButton) findView(R.id.collections_add), textColor);

        // Assigned directly rather than through setEditMode, because setEditMode returns early
        // when the value is unchanged and would leave the headers untouched.
        editMode = false;
        ViewUtils2.setVisibilityFlag(header, true);
        ViewUtils2.setVisibilityFlag(editHeader, false);
        if (activity != null) {
            activity.onFilterEditModeChange(false);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ad visibility is evaluated again on every resume from whether the app is the full
        // version.
        AdHelper.hideAd((AdView) findView(R.id.google_ads), !AndroidUtils.isFullVersion());
    }

    /**
     * Replaces the list with an edit tree holding only the user category, whose root row is hidden
     * and whose entries are checkable and carry a more button. A new empty checked set means the
     * delete action starts with nothing selected.
     */
    public final void showEditCollections() {
        setEditMode(true);

        final ACollection rootCollection = ACollection.createUserCategory(activity, getCollectionRepository());
        Log.e(TAG, "rootCollection: " + rootCollection.name);

        collectionAdapter = new CollectionTreeAdapter(activity, rootCollection, null, true);
        collectionAdapter.setIgnoreRoot(true);
        CollectionTreeAdapter cAdapter = collectionAdapter;
        cAdapter.checkable = true;
        cAdapter.notifyDataSetChanged();
        cAdapter.showMoreButton = true;
        cAdapter.actionListener = this;
        cAdapter.checkedCollections = new HashSet<>();
        cAdapter.selectionListener = this;
        cAdapter.showItemCount = allDocumentsLoaded;
        if (selectedCollectionIds != null) {
            cAdapter.root.restoreExpanded(selectedCollectionIds);
            cAdapter.refresh();
            cAdapter.notifyDataSetChanged();
        }

        // The hidden root must be expanded or none of its children would be listed.
        rootCollection.expanded = true;
        // Highlights the current collection if it exists in the user tree; findCollection may
        // return null, which setAdapterSelection ignores.
        if (currentCollection != null) {
            final ACollection collection = rootCollection.findCollection(currentCollection.type, currentCollection.collectionId);
            setAdapterSelection(collection);
        }

        ViewUtils2.setGone(deleteButton);
        list.setChoiceMode(ListView.CHOICE_MODE_NONE);
        list.setAdapter(collectionAdapter);
        updateCollectionCounts();
        setupItemListeners();
    }

    /**
     * Switches the panel to a single-choice list of criteria, reusing the existing filter
     * adapter's item list unless recreateAdapter is set, then restores and applies the criterion
     * saved under the category's preference name.
     */
    public <U extends Labeled> void showCriterionList(@NonNull final FC category, boolean recreateAdapter, List<U> criterionList, final PairFilter<T, U> criterionFilter) {
        collectionAdapter = null;
        setEditMode(false);
        final FilterAdapter<T, U> adapter;

        // The cast when reusing assumes the previous adapter held the same item type U.
        if (recreateAdapter || filterAdapter == null) {
            adapter = new FilterAdapter<>(activity, R.layout.filters_item, criterionList, getItemLayoutId());
        } else {
            //noinspection unchecked
            adapter = (FilterAdapter<T, U>) filterAdapter;
            adapter.items.clear();
            adapter.items.addAll(criterionList);
        }
        filterAdapter = adapter;
        adapter.showCount = allDocumentsLoaded;

        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(adapter);

        int itemPos = 0;

        final String prefName = category.getPreferenceName();
        final String pref = preferences.getString(prefName, null);
        // For example, a saved name equal to the item at index 2 gives itemPos 3; a saved name
        // that matches nothing, or no saved name, leaves itemPos at 0.
        if (pref != null) {
            // Position 0 of the list is taken by the first entry, so matches are shifted by one
            for (int i = 0; i < criterionList.size(); ++i) {
                U item = criterionList.get(i);
                if (pref.equals(item.getName())) {
                    itemPos = i + 1;
                    break;
                }
            }
            list.setItemChecked(0, true);
        }

        list.setSelection(itemPos);
        // In single-choice mode this check replaces the one set on row 0 above, so only itemPos
        // remains checked.
        list.setItemChecked(itemPos, true);
        applyCriterion(adapter.getItem(itemPos), criterionFilter, Origin.FROM_SYSTEM);
        // Clicks go to PreferenceItemClickListener with this filter and category; long clicks are
        // cleared here and showFilterList may set them again.
        list.setOnItemClickListener(new PreferenceItemClickListener(this, criterionFilter, category));
        list.setOnItemLongClickListener(null);
    }

    /**
     * In edit mode clicks toggle entries through the adapter's own listener, so collectionAdapter
     * must be non-null; long clicks always use the edit listener.
     */
    public final void setupItemListeners() {
        if (editMode) {
            list.setOnItemClickListener(collectionAdapter.toggleListener);
        } else {
            list.setOnItemClickListener(new CollectionItemClickListener(this));
        }
        list.setOnItemLongClickListener(new CollectionEditLongClickListener(this));
    }

    public final void setEditMode(boolean editMode) {
        // Returning early means the activity is notified only when the mode actually changes.
        if (this.editMode == editMode) return;
        this.editMode = editMode;

        ViewUtils2.setVisibilityFlag(header, !editMode);
        ViewUtils2.setVisibilityFlag(editHeader, editMode);

        if (activity != null) {
            activity.onFilterEditModeChange(editMode);
        }
    }

    /**
     * Counts values without the sync filter, drops entries, shows the rest, then recounts the
     * shown entries with the sync filter when one is set. Ratings keep every non-zero value
     * whatever its count; other types keep placeholders, which have a null id, and values with at
     * least one document.
     */
    public void showFilterList(final @NonNull FC category, boolean recreateAdapter, List<Metadata2> metadataList, final PairFilter<T, Metadata2> metadataFilter, boolean isEditable) {
        final List<Metadata2> filterList;

        computeFilterCounts(metadataList, null);

        if (category.getTypeMetadata() == TypeMetadata.RATING) {
            filterList = new ArrayList<>(metadataList.size());
            for (final Metadata2 metadata : metadataList) {
                if (metadata instanceof Rating) {
                    if (((Rating) metadata).value != 0) {
                        filterList.add(metadata);
                    }
                } else {
                    filterList.add(metadata);
                }
            }
        } else {
            filterList = new ArrayList<>();
            for (final Metadata2 metadata : metadataList) {
                if (metadata.id == null || metadata.documentCount != 0) {
                    filterList.add(metadata);
                }
            }
        }

        showCriterionList(category, recreateAdapter, filterList, metadataFilter);
        // Which values stay visible is decided by the unfiltered count, so a value whose three
        // documents all fall outside the sync filter is still listed, now with a count of 0.
        if (synchroStateFilter != null) {
            computeFilterCounts(filterList, synchroStateFilter);
        }

        if (isEditable) {
            list.setOnItemLongClickListener(new CollectionItemLongClickListener(this));
        } else {
            list.setOnItemLongClickListener(null);
        }
    }

    public final boolean hasCollectionSelected() {
        // True only while a tree adapter is active and a collection is applied; a criterion list
        // always yields false.
        return currentCollection != null && collectionAdapter != null;
    }

    public boolean isFirstCategory() {
        // Uses equals through indexOf; a category missing from the list gives -1 and so false.
        return getFilterCategories().indexOf(currentCategory) == 0;
    }

    /**
     * Builds a stock tree entry labelled by the resource string and identified by the value's id.
     */
    public ACollection createStockCollection(ResourceIdentified stockStringValue) {
        final int stringId = stockStringValue.getResourceKey();
        final int id = stockStringValue.getId();
        return new ACollection(ACollection.Type.STOCK_COLLECTION, activity.getString(stringId), id);
    }

    @Override
    public void onCollectionChanged(Collection2 c) {
        activity.deleteCollection(c);
    }

    @Override
    public void onCollectionAdded(Collection2 collection) {
        // The tree exists only for the first category, and collectionAdapter is assumed non-null
        // there. If addCollection on the selectable node returns false and the collection is not
        // already contained, it is added as a direct child, then the children are sorted and the
        // node expanded.
        if (isFirstCategory()) {
            ACollection collections = collectionAdapter.root.findSelectable();

            if (!collections.addCollection(collection, true)) {
                if (!collections.containsCollection(collection)) {
                    ACollection child = new ACollection(collection);
                    collections.children.add(child);
                    collections.sortChildren();
                    collections.expanded = true;
                }
            }

            collectionAdapter.refresh();

            updateCollectionCounts();
        }
    }

    @Override
    public void onCollectionUpdated(Collection2 collection) {
        // Rebuilds whichever tree is shown; the browse tree keeps its adapter instance.
        if (isFirstCategory()) {
            if (editMode) {
                showEditCollections();
            } else {
                refreshCollectionAdapter(false);
            }
        }
    }

    @Override
    public void onDataChanged() {
    }

    public void onCollectionsChanged(List<Collection2> mostUsedCollections) {
        // For each changed collection: if it is the very instance applied now (reference
        // comparison), the user filter is applied again; otherwise the current collection is
        // applied again as a stock filter when it is the node at visible position 1. The criterion
        // list is then rebuilt.
        if (isFirstCategory()) {
            for (Collection2 collection : mostUsedCollections) {
                if (hasCollectionSelected() && (currentCollection.collection == collection)) {
                    applyUserCollection(currentCollection, Origin.FROM_SYSTEM);
                } else {
                    boolean collectionIsStockFilter = false;
                    if (hasCollectionSelected()) {
                        collectionAdapter.ensureVisibleNodes();
                        collectionIsStockFilter = (collectionAdapter.visibleCount > 1 && currentCollection == collectionAdapter.getNodeAt(1));
                    }
                    if (collectionIsStockFilter) {
                        applyStockCollection(currentCollection, Origin.FROM_SYSTEM);
                    }

                }
            }
            refreshFilters(true);
        }
    }

    @Override
    public void refresh() {
        refreshFilters(true);
    }

    public void refreshFilters(boolean recreateAdapter) {
        try {
            refreshFilterList(currentCategory, recreateAdapter);
        } catch (IllegalStateException e) {
            Log.w(TAG, "Failed to refresh filter list", e);
        }
    }

    /**
     * Recomputes each node's document ids from the document repository, keeping documents whose
     * sync state is in synchroStateFilter, or all of them when it is null, then redraws.
     */
    public void updateCollectionCounts() {
        if (collectionAdapter != null && collectionAdapter.root != null) {
            collectionAdapter.root.filterBookIds(getDocumentRepository(), new SynchroStateFilterPredicate(null), synchroStateFilter);
            collectionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requires collectionAdapter to be non-null. For example, expanded ids 3 and 7 are stored as
     * "3 7", in the set's iteration order.
     */
    public final void saveSelectedCollectionIds() {
        if (selectedCollectionIds == null) {
            selectedCollectionIds = new HashSet<>();
        }
        selectedCollectionIds.clear();
        collectionAdapter.root.saveExpanded(selectedCollectionIds);

        // Stored as a space separated list of ids
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (Long id : selectedCollectionIds) {
            if (!first) {
                builder.append(" ");
            }
            first = false;
            builder.append(id);
        }
        String states = builder.toString();
        // Writing only when the string differs avoids a preference write on every rebuild.
        if (!states.equals(preferences.getString(ALL_DOCS_VIEW_STATES, null))) {
            preferences.edit().putString(ALL_DOCS_VIEW_STATES, states).apply();
        }
    }

    /**
     * No-op for the same instance; otherwise updates the spinner, stores the category's index
     * under the subclass key, and refreshes the filter list for the new category.
     */
    public void setCurrentCategory(FC filterCategory) {
        if (filterCategory != currentCategory) {
            currentCategory = filterCategory;
            int index = getFilterCategories().indexOf(currentCategory);
            categorySpinner.setSelection(index);
            preferences.edit().putInt(getIndexPreferenceKey(), index).apply();
            FC category = currentCategory;
            if (category != currentCategory) {
                currentCategory = category;
                refreshFilters(true);
            } else {
                refreshFilters(false);
            }
        }
    }

    public void applyCollection(@NonNull ACollection collection, @NonNull Origin origin) {
        // Guard kept although the parameter is annotated non-null; a null collection is logged and
        // ignored.
        if (collection == null) {
            Log.i(TAG, "Can't apply null collection!");
            return;
        }

        // Only user and stock entries are applied; category and edit entries change nothing and
        // are not saved.
        if (collection.type == ACollection.Type.USER_COLLECTION) {
            applyUserCollection(collection, origin);
        } else if (collection.type == ACollection.Type.STOCK_COLLECTION) {
            // The stock path sets the current collection before the subclass applies it, so
            // applyStockCollection can read it.
            currentCollection = collection;
            applyStockCollection(collection, origin);
        }

        // Saves the type and id under category-specific keys, which refreshCollectionAdapter reads
        // back to restore the choice.
        if ((collection.type == ACollection.Type.USER_COLLECTION) || (collection.type == ACollection.Type.STOCK_COLLECTION)) {
            final SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(getTypePreferenceKey(), collection.type.preferenceType);
            editor.putInt(getIdPreferenceKey(), collection.collectionId);
            editor.apply();
            setAdapterSelection(collection);
        }
    }

    /**
     * For example, a category whose preference name is "X" uses the keys "X.Type" and "X.Id";
     * currentCategory must be non-null.
     */
    public final String getTypePreferenceKey() {
        return currentCategory.getPreferenceName() + ".Type";
    }

    public final String getIdPreferenceKey() {
        return currentCategory.getPreferenceName() + ".Id";
    }

    /**
     * A null criterion shows every document with filter type NONE; any other criterion filters
     * with SYSTEM_FILTER. Both paths leave currentCollection null.
     */
    public final <U extends Labeled> void applyCriterion(U criterion, final PairFilter<T, U> criterionFilter, @NonNull Origin origin) {
        if (criterion == null) {
            activity.showAllItems(origin);
            setCurrentCollection(FilterType.NONE, null, origin);
            if (hasCollectionSelected()) {
                currentCollection = null;
            }
        } else {
            activity.showFilteredItems(criterion, criterionFilter);
            setCurrentCollection(FilterType.SYSTEM_FILTER, null, origin);
        }
    }

    /**
     * Filters to the union of documents held by the collection and all its descendants; for
     * example a parent with documents 1 and 2 and a child with 2 and 5 yields ids 1, 2 and 5. A
     * node without a collection is ignored.
     */
    public void applyUserCollection(@NonNull ACollection collection, @NonNull Origin origin) {
        if (collection.collection == null) return;

        final CollectionManager<T> collectionManager = getCollectionRepository();
        final Collection2 rootCollection = collection.collection;
        final Set<Integer> ids = new HashSet<>();
        final List<Collection2> collections = new ArrayList<>();
        // The collection itself and its sub-collections
        collectionManager.collectTree(rootCollection, collections);
        for (Collection2 child : collections) {
            ids.addAll(((GenericDocumentService2<T>) collectionManager.service).metadataDao.getDocumentIds(child));
        }
        String collectionName = collection.collection.name;

        activity.showFilteredItems(new CollectionCriterion(collection, null), new IdFilterPredicate(ids, null));
        setCurrentCollection(FilterType.USER_COLLECTION, collection, origin);
    }

    /**
     * Collects ids with getId, whereas IdFilterPredicate later tests documents with the subclass's
     * getDocumentId.
     */
    public void applyDocumentsFilter(final ACollection aCollection, Collection<T> filteredDocuments, final Origin origin) {
        final Set<Integer> filteredIds = new HashSet<>();
        for (final T document : filteredDocuments) {
            filteredIds.add(document.getId());
        }
        applyIdFilter(aCollection, filteredIds, origin, FilterType.SYSTEM_FILTER);
    }

    /**
     * Shared path for id-based filters: shows the matching documents under the node's name, then
     * records the node and the filter type.
     */
    public void applyIdFilter(final ACollection aCollection, final Set<Integer> ids, final Origin origin, final FilterType filterType) {
        final CollectionCriterion criterion = new CollectionCriterion(aCollection, null);
        activity.showFilteredItems(criterion, new IdFilterPredicate(ids, null));
        setCurrentCollection(filterType, aCollection, origin);
    }

    /**
     * Copying into a HashSet collapses duplicate ids.
     */
    public void applyIdsFilter(final ACollection aCollection, final Collection<Integer> ids, final Origin origin) {
        applyIdFilter(aCollection, new HashSet<>(ids), origin, FilterType.SYSTEM_FILTER);
    }

    /**
     * The activity hears the filter type first, then the field is replaced, so
     * onUserCollectionChanged runs after currentCollection holds the new value.
     */
    public final void setCurrentCollection(FilterType filterType, ACollection collection, Origin origin) {
        activity.onFilterTypeChanged(filterType, origin);
        String message = "Set current collection to " + collection + " (previous: " + currentCollection + ")";

        currentCollection = collection;
        activity.onUserCollectionChanged();
    }

    /**
     * Placeholders, whose id is null, are never touched and keep any count set earlier. With no
     * sync filter counts come from the metadata cache; otherwise each document is looked up and
     * counted only if found and in the filter, so a value on documents 4, 8 and 9 where 8 falls
     * outside the filter counts 2.
     */
    public final void computeFilterCounts(List<Metadata2> metadata2List, Set<SynchroState> synchroStateFilter) {
        DocumentServiceBase<T> docService = getDocumentRepository();
        if (synchroStateFilter == null) {
            for (Metadata2 metadata : metadata2List) {
                if (metadata.id != null) {
                    int docCount = ((GenericDocumentService2<T>) docService).metadataDao.metadataCache.countDocuments(metadata);
                    metadata.documentCount = docCount;
                }
            }
        } else {
            for (Metadata2 metadata : metadata2List) {
                if (metadata.id != null) {
                    GenericDocumentService2<T> service = (GenericDocumentService2<T>) docService;
                    List<Integer> docIds = service.metadataDao.getDocumentIds(metadata);
                    int docCount = 0;
                    if (!docIds.isEmpty()) {
                        for (Integer docId : docIds) {
                            SynchroEntity doc = service.getDocumentById(docId);
                            if (doc != null && synchroStateFilter.contains(doc.getSynchroState())) {
                                docCount++;
                            }
                        }
                    }
                    metadata.documentCount = docCount;
                }
            }
        }
    }

    /**
     * Skips null or equal selections so the list is redrawn only when the highlight actually
     * moves; does nothing without a tree adapter.
     */
    public final void setAdapterSelection(ACollection selection) {
        if (collectionAdapter != null) {
            if (selection != null && !selection.equals(collectionAdapter.selectedCollection)) {
                collectionAdapter.selectedCollection = selection;
                collectionAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Updates both adapters' flags without redrawing them.
     */
    public void setAllDocumentsLoaded(boolean documentsLoaded) {
        this.allDocumentsLoaded = documentsLoaded;
        if (collectionAdapter != null) {
            collectionAdapter.showItemCount = documentsLoaded;
        }
        if (filterAdapter != null) {
            filterAdapter.showCount = documentsLoaded;
        }
    }

    /**
     * Delegates to dataProvider, which must be set before this is called.
     */
    public CloudService getDataProvider() {
        return dataProvider.getReaderSettings();
    }

    /**
     * Edit actions for a collection, each carrying the string resource used as its label.
     */
    public enum CollectionEdit {
        EDIT(R.string.collection_edit_label), ADD_CHILD(R.string.collection_create_child), DELETE(R.string.delete_label);

        public final int title;

        CollectionEdit(int title) {
            this.title = title;
        }
    }

    /**
     * Filter kinds reported to the activity through onFilterTypeChanged.
     */
    public enum FilterType {
        NONE, SYSTEM_FILTER, SHARED_DOCUMENTS, USER_COLLECTION
    }

    /**
     * Wraps a tree node as a Labeled criterion whose name and title are both the node's name; the
     * constructor's second argument is ignored.
     */
    public static class CollectionCriterion implements Labeled {
        public final ACollection collection;

        public CollectionCriterion(ACollection aCollection, FilterSpinnerSelectionListener tThis) {
            this.collection = aCollection;
        }

        @Override
        public String getName() {
            return collection.name;
        }

        @Override
        public String getTitle() {
            return collection.name;
        }
    }

    /**
     * Returns the ids of the documents that have no metadata of the specified type, restricted to the current
     * synchro state filter when one is set.
     *
     * @param type
     *        Sought after metadata type.
     * @return A list containing document Ids that have no metadata of the specified type.
     */
    public List<Integer> getDocumentIdsWithoutType(TypeMetadata type) {
        // Two passes: first keep the filter repository's documents lacking any value of the type,
        // then keep the ids of those whose sync state passes the filter.
        final List<Integer> metadataBookIds = new ArrayList<>();
        GenericDocumentService2<T> service = (GenericDocumentService2<T>) getFilterRepository();
        final List<DocumentApi> documents = new ArrayList<>();
        for (DocumentApi document : service.getAllDocuments()) {
            if (document.getMetadata(type).isEmpty()) {
                documents.add(document);
            }
        }
        for (DocumentApi document : documents) {
            SynchroEntity entity = document;
            if ((synchroStateFilter == null) || (synchroStateFilter.contains(entity.getSynchroState()))) {
                metadataBookIds.add(entity.getId());
            }
        }
        return metadataBookIds;
    }

    /**
     * Clamps the position into the list's range, so position 7 with three categories gives index 2
     * and a negative position gives 0; a null entry falls back to the first category.
     */
    public FC getCategoryAt(int position) {
        List<FC> FCList = getFilterCategories();
        int index = AppUtils.Helpers.clampInt(position, 0, FCList.size() - 1);
        FC category = FCList.get(index);
        return category != null ? category : FCList.get(0);
    }

    /**
     * Accepts a document when the state set is null or contains its sync state; the constructor
     * argument is ignored.
     */
    public class SynchroStateFilterPredicate implements PairFilter<T, Set<SynchroState>> {

        public SynchroStateFilterPredicate(FilterSpinnerSelectionListener tThis) {
        }

        @Override
        public boolean apply(T document, Set<SynchroState> synchroState) {
            return (synchroState == null) || (synchroState.contains(document.getSynchroState()));
        }
    }

    /**
     * Accepts documents whose subclass id is in the set; the criterion argument of apply is not
     * consulted.
     */
    public class IdFilterPredicate implements PairFilter<T, CollectionCriterion> {
        public final Set<Integer> ids;

        public IdFilterPredicate(Set<Integer> ids, FilterSpinnerSelectionListener tThis) {
            this.ids = ids;
        }

        @Override
        public boolean apply(T document, CollectionCriterion object) {
            return ids.contains(getDocumentId(document));
        }
    }

    /**
     * Spinner adapter of category titles: the closed view uses the panel text color and a fixed
     * size, while dropdown rows use the general text color attribute.
     */
    public class CollectionSpinnerAdapter extends ArrayAdapter<String> {

        public final float textSize;

        public CollectionSpinnerAdapter(Context context, String[] titles, FilterSpinnerSelectionListener tThis) {
            super(context, androidx.preference.R.layout.support_simple_spinner_dropdown_item, titles);
            setDropDownViewResource(R.layout.simple_dropdown_item_1line);

            // Read once in pixels and later applied with COMPLEX_UNIT_PX, so no further scaling
            // happens.
            textSize = FilterFragment.this.getResources().getDimension(R.dimen.collectionSpinnerTextSize);
        }

        @Override
        public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
            View view = super.getDropDownView(position, convertView, parent);
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                text.setTextColor(ViewUtils2.resolveColorAttr(FilterFragment.this.getLifecycleActivity(), R.attr.text_color));
            }
            return view;
        }

        @Override
        public @NonNull
        View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // Clamps the requested position to the last title, so position 4 with three titles
            // shows title 2.
            int newPosition = Math.max(0, Math.min(position, getCount() - 1));

            View view = super.getView(newPosition, convertView, parent);
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                text.setTextColor(ViewUtils2.resolveColorAttr(FilterFragment.this.context, R.attr.filterPanelTextColor));
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            return view;
        }
    }
}
