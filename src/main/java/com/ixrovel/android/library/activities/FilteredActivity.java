/*
 * Abstract base for library screens that list documents in a filterable, sortable,
 * multi-selectable RecyclerView, with a filter side panel, a search bar and a filter on cloud
 * synchronization state. Subclasses supply the data provider, adapter, sort options, search
 * filter, and the delete and collection services. Items flow from getItems2 through
 * setAdapterItems or initAdapter into listAdapter, which sorts them with sortComparator and
 * filters them by a search Validator or a PredicateFilter plus its visibleStates; setupViewType
 * then lays them out and rebinds the RecyclerView. The shared state is listAdapter, viewType2,
 * sortComparator, sortOrder, currentCriteria and the selection, which both the action-mode
 * callback and selectionMode use. onCreate must set viewType2 and sortComparator before initViews,
 * because initViews builds the adapter and lays it out; comparator, order and view mode are kept
 * in the activity's private preferences by saveFilterPanelState and loadPreferences.
 */
package com.ixrovel.android.library.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bignerdranch.android.multiselector.ModalMultiSelectorCallback;
import app.widget.recycler.selection.ItemSelector;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.ActionMode;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;

import app.collection.ui.CollectionEditDialog;
import app.collection.ui.CollectionsPopup;
import app.collection.ui.DocumentMetadataDialog;
import app.collection.ui.GroupFilterUpdater;
import app.documents.tasks.DeleteDocumentsTask;
import app.dialog.tags.CloudStateFilters;
import app.dialog.tags.CollectionActions;
import app.dialog.tags.TagsDialog;
import app.eula.AppUtils;
import app.billing.features.CloudFeatureSet;
import app.cloud.client.CloudService;
import app.cloud.sync.CloudSyncProvider;
import app.io.zip.StringUtils;
import app.io.zip.Validator;
import app.library.adapters.book.DocumentAdapter;
import app.library.sync.SyncSession;
import app.pair.ApplyCollectionsFilterTask;
import app.pair.DialogActionClickListener;
import app.pair.ExecuteLoadTask;
import app.pair.FilterAdapterSupplier;
import app.pair.FilterApplyListener;
import app.pair.FilterMenuItemListener;
import app.pair.FilterPopupDismissListener;
import app.pair.FilteredActivityRef;
import app.pair.FilteredDataObserver;
import app.pair.FilteredLayoutListener;
import app.pair.FilteredQueryListener;
import app.pair.FilteredResumeRunnable;
import app.pair.FilteredSearchCloseListener;
import app.pair.FilteredSelectionMode;
import app.pair.RefreshRunnable;
import app.pair.SelectAllMenuListener;
import app.pair.SelectionModeController;
import app.pair.TagFilterRunnable;
import app.pair.ToolbarMenuClickListener;
import app.popup.ActionItemSpec;
import app.popup.FilterPopup;
import app.popup.OpenSettingsClickListener;
import app.reader.filter.PredicateFilter;
import app.reader.request.SortOption;
import app.reader.search.SearchBarController;
import app.ui.util.AndroidUtils;
import app.ui.util.ThemeManager;
import app.ui.util.ViewUtils2;
import app.ui.view.EmptyListView;
import app.sharing.CloudShareService;
import app.core.model.Labeled;
import app.core.model.PairFilter;
import app.library.document.DocumentApi;
import app.library.sort.SortBase;
import app.metadata.filter.MetadataOption;
import app.metadata.model.Collection2;
import app.document.service.CollectionManager;
import app.document.service.GenericDocumentService;
import app.document.service.GenericDocumentService2;

import com.google.android.material.appbar.AppBarLayout;
import com.hw.cookie.synchro.model.SynchroState;
import com.lapism.searchview.SearchView;
import com.ixrovel.android.EmptyListArea;
import com.ixrovel.android.library.fragment.FilterFragment;
import com.ixrovel.android.library.model.ACollection;
import com.ixrovel.android.library.model.Origin;
import com.ixrovel.android.library.model.ViewType;
import com.ixrovel.android.library.widgets.fastscroller.MnoVerticalRecyclerViewFastScroller;
import com.ixrovel.android.library.widgets.sectionindicator.DocumentSectionTitleIndicator;
import com.ixrovel.android.view.EmptyRecyclerView;
import com.ixrovel.android.view.QuickReturnFooterBehavior;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.cloud.share.GroupMember;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ui.popup.ActionItem;
import ui.popup.BalloonPopupMenu;
import ui.popup.PopupController;
import ui.popup.SelectAndDismissListener;

/**
 * T is the document type shown in the list and FC the metadata option type passed to the
 * FilterFragment; the class also receives metadata edits and document-open requests from its
 * adapter and dialogs.
 */
public abstract class FilteredActivity<T extends DocumentApi, FC extends MetadataOption> extends SlidingMenuActivity
        implements DocumentMetadataDialog.DocumentMetadataListener<T>, DocumentAdapter.DocumentOpener<T> {
    public static final int DEFAULT_INDEX = 0;

    /**
     * Sort-order checkbox, looked up lazily by findSortViews; it may stay null when the layout
     * lacks it, so every use is null-checked.
     */
    public CheckBox orderIcon;
    /**
     * Members whose uuids feed the group filter; it starts as just GroupMember.ME, and
     * MemberIdProvider resets it to that whenever note sync is off.
     */
    public List<GroupMember> groupMembers;
    public Button sortCriteriaHeader;
    public TextView itemsInfoText;
    public EmptyRecyclerView recyclerView;
    /**
     * Criterion of the predicate filter now applied; null means no such filter, which changes the
     * empty-list area and clears the action bar subtitle.
     */
    public Labeled currentCriteria;
    /**
     * Created on the first setupViewType call together with the RecyclerView lookup;
     * updateInfoText refreshes its area only once it exists.
     */
    public EmptyListView emptyViewHelper;

    /**
     * Null until initAdapter or setAdapterItems runs; setSortCriteria, changeSortOrderClicked,
     * resetFilters and updateInfoText use it without a null check, so they expect initViews to
     * have run.
     */
    public DocumentAdapter<T, ?> listAdapter;
    public boolean searching;
    /**
     * Query that exitSearchAndRestoreIfNeeded reapplies as a search filter when it is not empty.
     */
    public String searchQuery;
    /**
     * Set in onCreate from getDefaultSortCriteria before any adapter exists; its prefKey is what
     * saveFilterPanelState stores and loadPreferences matches.
     */
    public SortOption<T> sortComparator;
    /**
     * Mirrors the adapter's reversed flag and is persisted as prefSortOrder.
     */
    public boolean sortOrder;
    /**
     * View type currently applied; null only before onCreate, which is why getViewType falls back
     * to the default.
     */
    public ViewType viewType2;
    public View panelHeader;
    public View toolbar;
    public View toolbarContainer;
    /**
     * Holds the footer behavior while setFooterVisible has detached it from the layout params, so
     * a later call can reattach it.
     */
    public QuickReturnFooterBehavior footerBehavior;
    /**
     * Selected positions shared by the action-mode callback and selectionMode; saved and restored
     * across recreation under the key FilteredActivity.
     */
    public ItemSelector selection = new ItemSelector();
    public final SelectionModeController selectionMode;
    /**
     * When true, updateInfoText prefixes the item count with the number of group members, unless
     * the only member is the current user.
     */
    public boolean showUserInfo;
    /**
     * Starts true so that the first setPanelVisible(true) from initViews returns early.
     */
    public boolean panelVisible = true;
    /**
     * Contextual action mode used during multi-selection; it swaps the toolbar menu between the
     * selection actions and the normal menu and keeps selectionMode's references in step.
     */
    public ModalMultiSelectorCallback actionModeCallback = new ModalMultiSelectorCallback(selection) {

        // Action items go through the same handleMenuItem as normal toolbar items, after making
        // the toolbar visible again.
        @Override
        public boolean onActionItemClicked(ActionMode action, MenuItem item) {
            ViewUtils2.setVisible(getToolbar());

            return handleMenuItem(item.getItemId());
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            getToolbar();

            // shouldClearOnPrepare is false when onCreate restarts action mode after recreation,
            // so restored selections survive; a fresh start clears stale ones.
            if (shouldClearOnPrepare()) {
                getMultiSelector().clearSelections();
            }
            getMultiSelector().setSelectable(true);

            MenuInflater menuInflater = mode.getMenuInflater();
            // The toolbar is cleared first so the action-mode menu replaces the normal menu
            // instead of being appended to it; the select-all entry goes into the action mode's
            // own menu.
            FilteredActivity.this.getToolbar().clear();
            menuInflater.inflate(R.menu.filtered_activity_action_mode_menu, getToolbar());
            menuInflater.inflate(R.menu.menu_selection, menu);
            MenuItem selectAllCheckBox = menu.findItem(R.id.select_action_menu_select_all);

            // The select-all item is stored on the controller and handled by
            // SelectAllMenuListener; onDestroyActionMode sets both controller references back to
            // null.
            SelectionModeController controller = FilteredActivity.this.selectionMode;
            controller.selectionMenuItem = selectAllCheckBox;
            selectAllCheckBox.setOnMenuItemClickListener(new SelectAllMenuListener(controller));

            return true;
        }

        // Leaving action mode disables selection, restores the screen's normal menu, clears the
        // selection and rechecks the cloud filter button, since inflating the menu again brings
        // its default visibility back.
        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            getMultiSelector().setSelectable(false);

            MenuInflater menuInflater = actionMode.getMenuInflater();
            FilteredActivity.this.getToolbar().clear();
            menuInflater.inflate(FilteredActivity.this.getMenuResId(), getToolbar());
            selection.clearSelections();

            updateCloudFilterVisibility();

            SelectionModeController controller = FilteredActivity.this.selectionMode;
            controller.actionMode = null;
            controller.selectionMenuItem = null;

            // Shows the footer and keeps its scroll behavior attached, because muteBehavior is
            // false.
            setFooterVisible(true, false);
        }

        // Runs whenever action mode is invalidated: export appears only in NotebookActivity, and
        // the cloud items follow the sync settings.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            MenuItem exportNotesItem = getToolbar().findItem(R.id.export);
            exportNotesItem.setVisible(FilteredActivity.this instanceof NotebookActivity);

            updateCloudMenuItems(getToolbar());

            return true;
        }
    };

    public FilterFragment<T, FC> filterFragment;
    public SearchBarController searchController;
    public FilterPopup<SynchroState> cloudPopup;
    public GroupFilterUpdater.GroupFilterListener memberIdProvider;
    public final Runnable refreshFiltersRunnable;
    public final Runnable reloadItemsRunnable;

    /**
     * Maps each selected adapter position to its item; the HashSet drops duplicates, and an empty
     * selection yields an empty set. Positions must still be valid for the adapter's current
     * contents.
     */
    public Set<T> getSelectedItems() {
        List<Integer> selectedPositions = selection.getSelectedPositions();
        HashSet<T> set = new HashSet<>();
        for (Integer selectedPosition : selectedPositions) {
            T item = listAdapter.getItem(selectedPosition);
            set.add(item);
        }
        return set;

    }

    public abstract List<SortOption<T>> getSortCriteria();

    public abstract SortOption<T> getDefaultSortCriteria();

    /**
     * Builds the selection controller around the shared selection and action-mode callback, seeds
     * the member list with the current user, and creates the reload and refresh runnables once.
     */
    public FilteredActivity(MnoActivityType mnoActivityType, boolean showUserInfo) {
        super(mnoActivityType);
        selectionMode = new FilteredSelectionMode(this, selection, new FilterAdapterSupplier(this), actionModeCallback);
        groupMembers = new ArrayList<>(1);
        groupMembers.add(GroupMember.ME);
        memberIdProvider = new MemberIdProvider();
        this.showUserInfo = showUserInfo;
        refreshFiltersRunnable = new RefreshFiltersRunnable();
        reloadItemsRunnable = new ReloadItemsRunnable();
    }

    /**
     * A result of zero or less makes setupViewType use R.dimen.ThumbnailGridViewBigColumnWidth; a
     * positive override is passed on in the same argument.
     */
    public int getColumnWidth(ViewType viewType) {
        return -1;
    }

    public ViewType getViewType() {
        if (viewType2 == null) {
            return getDefaultViewType();
        }
        return viewType2;
    }

    public ViewType getDefaultViewType() {
        return ViewType.DETAILS;
    }

    /**
     * Default accepts every item; CollectionChangeListener.onCollectionAdded adds only the
     * documents for which this returns true.
     */
    public boolean isItemSelectable(T item) {
        return true;
    }

    /**
     * Reads back what saveFilterPanelState wrote, using the current sortComparator and viewType2
     * as defaults, so both must be non-null. A stored comparator key is applied only if it differs
     * from the current one and matches a getSortCriteria entry; an unknown key is ignored. On the
     * isTabletOrPhone path the stored prefFilterPanel flag (default true) is passed, inverted, to
     * setSidePanelVisible.
     */
    public void loadPreferences() {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        String comparatorKey = preferences.getString("prefSortComparator", sortComparator.prefKey);
        // Skipping an unchanged key avoids setSortCriteria, which re-sorts, redraws and exits
        // selection mode.
        if (!comparatorKey.equals(sortComparator.prefKey)) {
            for (SortOption<T> comparatorItem : getSortCriteria()) {
                if (comparatorItem.prefKey.equals(comparatorKey)) {
                    setSortCriteria(comparatorItem);
                    break;
                }
            }
        }

        sortOrder = preferences.getBoolean("prefSortOrder", sortOrder);
        // Without an adapter the order is only stored in sortOrder; the adapter flag and checkbox
        // are updated only when the adapter exists.
        if (listAdapter != null) {
            listAdapter.reversed = sortOrder;
            if (orderIcon != null) {
                orderIcon.setChecked(sortOrder);
            }
        }

        String viewType = preferences.getString("prefViewMode", viewType2.name());
        ViewType newViewType;
        // valueOf throws IllegalArgumentException for a name that is not a ViewType constant; in
        // that case the current view type stays.
        try {
            newViewType = ViewType.valueOf(viewType);
        } catch (Exception e) {
            Log.e("FilteredActivity", e.getMessage(), e);
            Log.w("FilteredActivity", "Invalid viewType " + viewType);
            newViewType = viewType2;
        }

        // setupViewType exits selection mode and relays out the list, so it runs only when the
        // type actually changes.
        if (newViewType != viewType2) {
            setupViewType(newViewType);
        }

        SharedPreferences preferences2 = getPreferences(MODE_PRIVATE);
        boolean tabletOrPhone = AndroidUtils.isTabletOrPhone();
        if (tabletOrPhone) {
            boolean slidingPanelVisible = preferences2.getBoolean("prefFilterPanel", true);
            setSidePanelVisible(!slidingPanelVisible);
        }
    }

    /**
     * Supplies member uuids to the group filter; initViews installs it as the FilterFragment's
     * listener.
     */
    public final class MemberIdProvider implements GroupFilterUpdater.GroupFilterListener {
        public final FilteredActivity<T, FC> activity = FilteredActivity.this;

        /**
         * With note sync off, any previously chosen members are dropped and only the current user
         * remains.
         */
        public final void refreshMembers() {
            if (!getCloudSettings().isSyncNotesEnabled()) {
                groupMembers.clear();
                groupMembers.add(GroupMember.ME);
            }
        }

        /**
         * Refreshes before every read, so with note sync off the result is a single-entry list
         * holding the uuid of GroupMember.ME.
         */
        @Override
        public List<Integer> getMemberIds() {
            refreshMembers();
            ArrayList<Integer> idList = new ArrayList<>();
            for (GroupMember member : groupMembers) {
                idList.add(member.getUuid());
            }
            return idList;
        }
    }

    /**
     * Search stays hidden unless AppUtils.fileSystem is a CloudFeatureSet; each item is wired only
     * if the menu contains it.
     */
    @Override
    public void tintMenu(Menu menu) {
        super.tintMenu(menu);
        MenuItem menuItem = menu.findItem(R.id.menu_search);

        if (menuItem != null) {
            menuItem.setOnMenuItemClickListener(new FilterMenuItemListener(this));
            menuItem.setVisible(AppUtils.fileSystem instanceof CloudFeatureSet);
        }
        MenuItem openPanelItem = menu.findItem(R.id.open_navigation_panel);
        if (openPanelItem != null) {
            openPanelItem.setOnMenuItemClickListener(new ToolbarMenuClickListener(this));
        }
    }

    /**
     * The menu must contain these ids, because findItem results are used directly. Without the
     * sync feature only cloud_actions is hidden; with it, sync mode hides all four items and
     * otherwise shows them.
     */
    public final void updateCloudMenuItems(Menu menu) {
        boolean fullCloudCaps = getCloudSettings().isSyncFeatureEnabled();

        if (!fullCloudCaps) {
            menu.findItem(R.id.cloud_actions).setVisible(false);
        } else {
            boolean isNotSyncMode = !isSyncMode();
            menu.findItem(R.id.cloud_actions).setVisible(isNotSyncMode);

            menu.findItem(R.id.add_to_collection).setVisible(isNotSyncMode);
            menu.findItem(R.id.add_tag).setVisible(isNotSyncMode);
            menu.findItem(R.id.delete).setVisible(isNotSyncMode);
        }
    }

    /**
     * Does nothing before the fragment is found; the flag is forwarded as the fragment's
     * force-create-adapter argument.
     */
    public void refreshFilterFragment(boolean forceCreateAdapter) {
        if (filterFragment != null) {
            filterFragment.refreshFilters(forceCreateAdapter);
        }
    }

    public void reloadItems() {
        setAdapterItems(getItems2());
    }

    /**
     * A null fragment filter means no restriction, so every SynchroState is made visible.
     */
    public final void syncSynchroStateFilter() {
        if (listAdapter != null && filterFragment != null) {
            Set<SynchroState> states = filterFragment.synchroStateFilter;
            listAdapter.visibleStates = states == null ? EnumSet.allOf(SynchroState.class) : states;
        }
    }

    /**
     * ORs one bit per requested state id into a mask, then returns true at the first selected
     * document whose state bit is in it. For example, states with ids 0 and 2 give mask 0b101, and
     * a document with id 2 gives bit 0b100, which matches. An empty selection returns false.
     */
    public final boolean hasItemsInStates(SynchroState... states) {
        int mask = 0;
        for (SynchroState state : states) {
            mask |= 1 << state.id;
        }

        for (T doc : getSelectedDocuments()) {
            int stateBit = 1 << doc.getSynchroState().id;
            if ((stateBit & mask) != 0) {
                return true;
            }
        }
        return false;
    }

    public void findSortViews() {
        if (sortCriteriaHeader == null) {
            sortCriteriaHeader = (Button) findViewById(R.id.library_change_sort_criteria_header);
        }
        if (orderIcon == null) {
            orderIcon = (CheckBox) findViewById(R.id.library_order_icon);
        }
    }

    /**
     * Wraps the items in a synchronized list. The first call creates the adapter and registers the
     * data observer; later calls swap the items into the existing adapter and refresh
     * itemViewResourceId from getItemLimit.
     */
    public void setAdapterItems(List<T> items) {
        List<T> synchronizedList = Collections.synchronizedList(items);
        if (listAdapter == null) {
            listAdapter = createAdapter(synchronizedList);
            listAdapter.applyViewType(viewType2);
            listAdapter.registerAdapterDataObserver(new FilteredDataObserver(this));
        } else {
            listAdapter.setItems(synchronizedList);
            listAdapter.itemViewResourceId = getItemLimit();
        }
        listAdapter.applyViewType(viewType2);
        // New items arrive unsorted, so every call sorts by the current comparator; sortComparator
        // must already be set.
        listAdapter.sortItems(sortComparator.comparator);
        boolean isEinkMode = ThemeManager.isEinkMode();
    }


    /**
     * The view is looked up inside the toolbar, not the whole activity.
     */
    public void setViewVisibility(int id, boolean isVisible) {
        ViewUtils2.setViewVisible(getToolbar().findViewById(id), isVisible);
    }

    /**
     * Refreshes the filters without forcing the fragment to create a new adapter.
     */
    @Override
    public void onUiReady() {
        refreshFilterFragment(false);
    }

    /**
     * Returns early when nothing changes, so repeated calls do not touch the toolbar.
     */
    public void setPanelVisible(boolean visible) {
        if (visible == panelVisible) {
            return;
        }

        panelVisible = visible;
        ViewUtils2.setViewVisible(toolbar, visible);
    }

    /**
     * Order matters: sort views and info text first, then e-ink layout changes, then the search
     * controller, then the adapter (which lays out the list and needs searchController for the
     * empty area), then the filter fragment and the toolbar.
     */
    public void initViews() {
        findSortViews();

        itemsInfoText = (TextView) findViewById(R.id.info_items_text);
        if (itemsInfoText != null) {
            itemsInfoText.setVisibility(View.VISIBLE);
        }


        panelHeader = findViewById(R.id.panel_header);
        toolbarContainer = findViewById(R.id.toolbar_container);

        // On e-ink the footer's coordinator behavior is removed and the app bar content keeps only
        // the ENTER_ALWAYS scroll flag, changing how the bars react to scrolling.
        if (ThemeManager.isEinkMode()) {
            CoordinatorLayout.LayoutParams params =
                    (CoordinatorLayout.LayoutParams) toolbarContainer.getLayoutParams();
            if (params != null) {
                params.setBehavior(null);
                toolbarContainer.setLayoutParams(params);
            }
            View appBarContent = findViewById(R.id.toolbar_actionbar_wrapper);
            AppBarLayout.LayoutParams contentParams =
                    (AppBarLayout.LayoutParams) appBarContent.getLayoutParams();
            if (contentParams != null) {
                contentParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
                appBarContent.setLayoutParams(contentParams);
            }
        }

        searchController = new SearchBarController(this, new FilteredSearchCloseListener(this), new FilteredQueryListener(this));
        searchController.setUp();

        // After this call listAdapter is non-null and the RecyclerView has been found and bound by
        // setupViewType.
        initAdapter();

        setPanelVisible(true);

        // The fragment's fields are set directly here, and must be in place before
        // setCurrentCategory runs below.
        FilterFragment fragment = (FilterFragment) getSupportFragmentManager().findFragmentById(R.id.filters_fragment);
        filterFragment = fragment;
        if (fragment != null) {
            CloudSyncProvider appModel = getAppModel();
            GroupFilterUpdater.GroupFilterListener groupFilterListener = memberIdProvider;
            fragment.activity = this;
            fragment.collectionActions = createAddToCollectionTask(new HashSet<>());
            fragment.dataProvider = (app.reader3.ReaderController) appModel;
            fragment.listener = groupFilterListener;
            fragment.preferences = fragment.getPreferences();
            // Collections.States holds space-separated collection ids; tokens that fail to parse
            // are logged and skipped, so "3 7 x" gives {3, 7}. When the key is absent the
            // fragment's own selection is left alone.
            String savedStates = fragment.preferences.getString("Collections.States", null);
            if (savedStates != null) {
                HashSet<Long> stateIds = new HashSet<>();
                for (String stateId : savedStates.split(" ")) {
                    try {
                        stateIds.add(Long.parseLong(stateId));
                    } catch (NumberFormatException e) {
                        Log.w("SetUtils", "Failed to parse " + stateId);
                    }
                }
                fragment.selectedCollectionIds = stateIds;
            }
            // Restores the category from the index stored under the fragment's key, defaulting to
            // index 0.
            FilterFragment currentFragment = filterFragment;
            currentFragment.setCurrentCategory(currentFragment.getCategoryAt(
                    currentFragment.preferences.getInt(currentFragment.getIndexPreferenceKey(), 0)));
        }

        // The toolbar is looked up only once, so the global layout listener is attached only once.
        if (toolbar == null) {
            toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.getViewTreeObserver().addOnGlobalLayoutListener(new FilteredLayoutListener(this));
            }
        }
    }

    /**
     * Shows or hides the footer through its QuickReturnFooterBehavior. With muteBehavior true the
     * behavior is detached and parked in footerBehavior; a later call with false reattaches it.
     * For example, (false, true) hides and detaches, and (true, false), as used when action mode
     * ends, shows and restores it. With no behavior available nothing happens.
     */
    public void setFooterVisible(boolean visible, boolean muteBehavior) {
        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) toolbarContainer.getLayoutParams();
        QuickReturnFooterBehavior behavior = footerBehavior != null
                ? footerBehavior
                : (QuickReturnFooterBehavior) params.getBehavior();
        if (behavior != null) {
            if (visible) {
                behavior.show(toolbarContainer);
            } else {
                behavior.hide(toolbarContainer);
            }
            params.setBehavior(muteBehavior ? null : behavior);
            footerBehavior = muteBehavior ? behavior : null;
            toolbarContainer.setLayoutParams(params);
        }
    }
    
    public abstract void share();

    public abstract SyncSession<T> getCloudPresenter();

    /**
     * Precedence: an open search bar first, then an active criterion, then the subclass default;
     * searchController must already exist.
     */
    public final EmptyListArea getEmptyListArea() {
        SearchView searchView = searchController.searchView;
        boolean searching = searchView != null && searchView.searchOpen;
        if (searching) {
            return EmptyListArea.FILTERED_ACTIVITY_VIEW;
        }

        if (currentCriteria != null) {
            return EmptyListArea.FILTER_EMPTY_RESULT;
        }

        return getEmptyAreaForNoItems();
    }

    public EmptyListArea getEmptyAreaForNoItems() {
        return EmptyListArea.FILTER_EMPTY_RESULT;
    }

    public abstract boolean isCloudEnabled();

    public abstract DocumentAdapter<T, ?> createAdapter(List<T> items);

    /**
     * Returning true hides the cloud action and editing items in selection mode and empties the
     * cloud actions popup.
     */
    public boolean isSyncMode() {
        return false;
    }

    public abstract GenericDocumentService<T> getDataProvider();

    public CloudService getCloudSettings() {
        return application.libraryManager.cloudService;
    }

    public CloudShareService getSyncSettings() {
        return application.libraryManager.cloudShareService;
    }

    @Override
    public int getMenuId() {
        return R.menu.menu_filtered;
    }

    @Override
    public int getToolbarLayoutId() {
        return R.id.toolbar;
    }

    public abstract Validator<T> createSearchFilter(String query);

    /**
     * Chooses the label from the state's ordinal: 0 local, 1 remote, 2 and 3 share the synced
     * label; any other ordinal throws IllegalArgumentException.
     */
    public final String getStateLabel(SynchroState state) {
        int strId;
        switch (state.ordinal()) {
            case 0:
                strId = R.string.cloud_local_label;
                break;
            case 1:
                strId = R.string.cloud_remote_title;
                break;
            case 2:
            case 3:
                strId = R.string.cloud_sync_label;
                break;
            default:
                throw new IllegalArgumentException();
        }
        return getString(strId);
    }

    /**
     * Builds one HTML line from an optional author count, an optional cloud state part and the
     * item count, then points the empty view at the right area. Separately, when an action bar
     * exists, it sets the subtitle from the current criterion.
     */
    public final void updateInfoText() {
        if (itemsInfoText != null) {
            itemsInfoText.setVisibility(View.VISIBLE);

            String authors = "";
            if (showUserInfo && (groupMembers.size() != 1 || !groupMembers.get(0).isMe())) {
                if (groupMembers.size() > 0) {
                    authors = getString(R.string.authors) + ": " + groupMembers.size() + "  - ";
                }
            }

            String states = "";
            boolean cloudEnabled = getCloudSettings().isSyncFeatureEnabled();
            if (cloudEnabled) {
                // Copies visibleStates without PENDING_SYNC: one remaining state is shown as its
                // label, two as the cloud filter title with both labels, and zero or three add
                // nothing. For example, {LOCAL, SYNC, PENDING_SYNC} shows the filter title with
                // the local and synced labels.
                List<SynchroState> setStates = new ArrayList<>(Collections.unmodifiableSet(listAdapter.visibleStates));
                setStates.remove(SynchroState.PENDING_SYNC);

                if (setStates.size() == 1) {
                    states = getStateLabel(setStates.get(0)) + " - ";
                } else if (setStates.size() == 2) {
                    states = getString(R.string.filter_cloud) + ": " + getStateLabel(setStates.get(0)) + ", " + getStateLabel(setStates.get(1)) + " - ";
                }
            }
            String items = getString(R.string.items_label, Integer.toString(listAdapter.getItemCount()));
            itemsInfoText.setText(Html.fromHtml(authors + states + items));

            if (emptyViewHelper != null) {
                EmptyListArea emptyListArea = getEmptyListArea();
                emptyViewHelper.setArea(emptyListArea);
            }
        }

        if (actionBar2 != null) {
            String criteria = "";
            if (currentCriteria != null) {
                criteria = currentCriteria.getTitle();

                // Split drops trailing empty parts, so only a slash followed by text triggers the
                // replacement: "Tags/Novel" becomes "Tags", a theme-colored " / ", and "Novel".
                String[] criteriaArray = criteria.split("/");
                if (criteriaArray.length > 1) {
                    criteria = criteria.replaceAll("/", "<font color=\"" + AndroidUtils.colorToHex(ContextCompat.getColor(this, R.color.mainThemeColor)) + "\">" + " / " + "</font>");
                }
            }

            actionBar2.setSubtitle(Html.fromHtml(criteria));
        }
    }

    /**
     * Copies the adapter's reversed flag into sortOrder first, then shows it on the checkbox.
     */
    public final void syncSortOrderCheckbox() {
        if (listAdapter != null) {
            setCurrentSortOrder(listAdapter.reversed);
        }
        if (orderIcon != null) {
            orderIcon.setChecked(sortOrder);
        }
    }

    /**
     * Before the account is ready the button's visibility is left unchanged.
     */
    public void updateCloudFilterVisibility() {
        if (application.isAccountReady()) {
            setViewVisibility(R.id.filter_cloud, isCloudEnabled());
        }
    }

    /**
     * Shared by the toolbar and the action-mode callback; returns true once an id is handled,
     * otherwise false so onToolbarItemClick can try its own buttons.
     */
    @Override
    public boolean handleMenuItem(int menuId) {
        if (menuId == R.id.open_navigation_panel) {
            sideMenu.toggleSidePanel();
            return true;
        }

        if (menuId == R.id.delete) {
            getDeleteService().confirmDeletion(getSelectedItems());
            return true;
        }

        if (menuId == R.id.cloud_actions) {
            showCloudActionsPopup(getToolbar().getActionViewById(R.id.cloud_actions));
            return true;
        }

        if (menuId == R.id.share) {
            share();
            return true;
        }

        if (menuId == R.id.add_to_collection) {
            // The collection dialog gets a CollectionChangeListener over the same documents, so
            // selection mode ends once collections change.
            CollectionActions<T> collection = createAddToCollectionTask(getSelectedItems());
            collection.showCollectionDialog();
            return true;
        }

        if (menuId == R.id.add_tag) {
            TagsDialog<T> dialog = new TagsDialog<>(this, getDataProvider(), selectionMode, new TagFilterRunnable(this));
            dialog.show(getSelectedDocuments());
            return true;
        }

        if (menuId == android.R.id.home) {
            gotoHome();
            return true;
        }

        return false;
    }

    /**
     * initViews passes an empty set to give the FilterFragment its own collection actions, which
     * are not tied to a selection.
     */
    @NonNull
    public CollectionActions<T> createAddToCollectionTask(Set<T> docs) {
        return new CollectionActions<>(this, getCollectionManager(), docs, filterFragment, new CollectionChangeListener(docs));
    }

    /**
     * Builds one popup entry per sort option; each entry's FilterApplyListener carries its option,
     * and the current comparator's position is then selected.
     */
    public void changeSortCriteriaClicked(View view) {
        BalloonPopupMenu popupMenu = new BalloonPopupMenu(view);
        List<SortOption<T>> sortOptions = getSortCriteria();
        int count = sortOptions.size();
        ActionItem[] items = new ActionItem[count];
        int i = 0;
        for (SortOption<T> comparatorItem : sortOptions) {
            ActionItem actionItem = new ActionItem(getString(comparatorItem.titleId), null, true, null);
            actionItem.listener = new FilterApplyListener(this, popupMenu, actionItem, comparatorItem);
            items[i++] = actionItem;
        }
        popupMenu.clear();

        if (count > 0) {
            popupMenu.addItemsArray(items);
            popupMenu.selectItem(items[0]);
        }
        popupMenu.selectIndex(getSortCriteria().indexOf(sortComparator));
        popupMenu.show();
    }

    /**
     * Flips the adapter's reversed flag, redraws, then copies the flag to sortOrder and the
     * checkbox; for example, false becomes true and the checkbox is checked.
     */
    public void changeSortOrderClicked(View view) {
        boolean reversed = listAdapter.reversed;

        reversed = !reversed;

        listAdapter.reversed = reversed;
        notifyDataSetChanged();
        syncSortOrderCheckbox();
    }

    /**
     * Menu ids shared with action mode are tried first; only the view-mode and cloud-filter
     * buttons are handled here.
     */
    public boolean onToolbarItemClick(MenuItem item) {
        if (handleMenuItem(item.getItemId())) {
            return true;
        }
        int itemId = item.getItemId();
        if (itemId == R.id.view_btn) {
            View viewButton = getToolbar().getActionViewOf(item);
            final BalloonPopupMenu popupMenu = new BalloonPopupMenu(viewButton);
            // One entry per view type allowed for this activity type; choosing one calls
            // setupViewType with it, and the current viewType2 is highlighted.
            List<ViewType> allowedViewTypes = activityType.getAllowedViewOptionTypes();
            int count = allowedViewTypes.size();
            ActionItem[] items = new ActionItem[count];
            int i = 0;
            for (ViewType viewType : allowedViewTypes) {
                final ViewType viewTypeFinal = viewType;
                String title = getString(viewType.id);
                Runnable listener = () -> setupViewType(viewTypeFinal);
                ActionItem actionItem = new ActionItem(title, null, true, null);
                actionItem.listener = new SelectAndDismissListener(true, popupMenu, actionItem, listener);
                items[i++] = actionItem;
            }
            popupMenu.clear();

            if (count > 0) {
                popupMenu.addItemsArray(items);
                popupMenu.selectItem(items[0]);
            }
            popupMenu.selectIndex(activityType.getAllowedViewOptionTypes().indexOf(viewType2));
            popupMenu.show();
            return true;
        }

        if (itemId == R.id.filter_cloud) {
            View cloudFilterButton = getToolbar().getActionViewById(R.id.filter_cloud);
            // The cloud state popup is created once and reused, with the three state buttons
            // checked and FilterPopupDismissListener set for dismissal.
            if (this.cloudPopup == null) {
                FilteredActivityRef selectionListener = new FilteredActivityRef(this);
                FilterPopup<SynchroState> newPopup = new FilterPopup<>(cloudFilterButton, CloudStateFilters.cloudStates);
                newPopup.selectionListener = selectionListener;
                newPopup.checkedIds = new Integer[]{R.id.cloud_local, R.id.cloud_sync, R.id.cloud_remote_btn};
                this.cloudPopup = newPopup;
                FilterPopupDismissListener dismissListener = new FilterPopupDismissListener(this);
                newPopup.dismissListener = dismissListener;
                PopupController existingMenu = newPopup.popup;
                if (existingMenu != null) {
                    existingMenu.dismissListener = dismissListener;
                }
            }

            // The anchor is reset from the current action view on every open.
            this.cloudPopup.setAnchorView(cloudFilterButton);
            FilterPopup<SynchroState> popup = this.cloudPopup;
            // Builds the popup menu lazily on first display
            if (popup.popup == null) {
                // The grid is built and filled from the popup's item specs only on the first open;
                // the dismiss listener is copied onto the new menu.
                BalloonPopupMenu popupMenu = popup.buildGrid();
                popup.popup = popupMenu;
                PopupWindow.OnDismissListener dismissListener = popup.dismissListener;
                if (dismissListener != null) {
                    popupMenu.dismissListener = dismissListener;
                }
                List<ActionItemSpec> options = popup.items;
                ArrayList<ActionItem> items = new ArrayList<>(options.size());
                for (ActionItemSpec option : options) {
                    items.add(popup.createActionItem(option));
                }
                popup.popup.clear();
                popup.popup.addItems(items);
                popup.popup.selectItem(items.get(0));
            }
            popup.popup.setAnchor(popup.anchorView);
            popup.popup.show();
            return true;
        }

        return false;
    }

    /**
     * Needs a non-null adapter. It updates the header text, re-sorts, redraws, then calls
     * setupViewType, which also exits selection mode.
     */
    public void setSortCriteria(SortOption<T> comparatorItem) {
        String message = "changeSortCriteria - comparator: " + comparatorItem;
        this.sortComparator = comparatorItem;
        findSortViews();

        if (sortCriteriaHeader != null) {
            sortCriteriaHeader.setText(getString(comparatorItem.titleId));
        }
        listAdapter.sortItems(sortComparator.comparator);

        notifyDataSetChanged();

        setupViewType(viewType2);
    }

    public SortBase<T> getItems() {
        return sortComparator.comparator;
    }

    /**
     * Writes the three keys that loadPreferences reads; apply saves in the background. viewType2
     * must be non-null here.
     */
    @Override
    public void saveFilterPanelState() {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("prefSortComparator", sortComparator.prefKey);
        editor.putBoolean("prefSortOrder", sortOrder);
        editor.putString("prefViewMode", viewType2.name());
        editor.apply();

        super.saveFilterPanelState();
    }

    /**
     * With cloud enabled, offers up to three actions depending on the selected documents' states,
     * and none in sync mode. Otherwise it shows an upgrade dialog whose two buttons share one
     * OpenSettingsClickListener. A null anchor does nothing.
     */
    public void showCloudActionsPopup(View view) {
        if (view == null) {
            return;
        }

        if (isCloudEnabled()) {
            BalloonPopupMenu deleteMenu = new BalloonPopupMenu(view);
            SyncSession<T> cloudPresenter = getCloudPresenter();
            ActionItem syncAction = createMenuItem(deleteMenu, R.string.cloud_synchronize, R.drawable.toolbar_cloud_sync, new RefreshRunnable(cloudPresenter));
            ActionItem deleteAction = createMenuItem(deleteMenu, R.string.cloud_delete, R.drawable.toolbar_cloud_delete, () -> cloudPresenter.showDeleteDialog());
            ActionItem archiveAction = createMenuItem(deleteMenu, R.string.cloud_archive, R.drawable.toolbar_cloud_archive, new ExecuteLoadTask(cloudPresenter));

            boolean synchroEnabledForUserGroupMember = !isSyncMode();
            // For example, a selection of only LOCAL documents shows synchronize and archive but
            // not delete, since delete needs SYNC, PENDING_SYNC or REMOTE items.
            boolean showSynchronize = synchroEnabledForUserGroupMember && hasItemsInStates(SynchroState.LOCAL, SynchroState.REMOTE);
            boolean showDelete = synchroEnabledForUserGroupMember && hasItemsInStates(SynchroState.SYNC, SynchroState.PENDING_SYNC, SynchroState.REMOTE);
            boolean showArchive = synchroEnabledForUserGroupMember && hasItemsInStates(SynchroState.LOCAL, SynchroState.SYNC);

            if (showSynchronize) {
                deleteMenu.items.add(syncAction);
            }

            if (showDelete) {
                deleteMenu.items.add(deleteAction);
            }

            if (showArchive) {
                deleteMenu.items.add(archiveAction);
            }

            deleteMenu.clear();
            deleteMenu.show();
        } else {
            AlertDialog.Builder builder = AppUtils.Helpers.createDialogBuilder(this);
            OpenSettingsClickListener listener = new OpenSettingsClickListener(this);
            builder.setTitle(R.string.cloud_plan_feature_full_sync);
            builder.setMessage(R.string.cloud_plan_feature_upgrade_required);
            builder.setPositiveButton(R.string.cloud_upgrade, listener);
            builder.setNegativeButton(R.string.cancel_label, listener);
            AppUtils.Helpers.showBuilderOnUi(this, builder);
        }
    }

    /**
     * Wraps the single collection so it goes through the same confirmation as a multiple deletion.
     */
    public void deleteCollection(ACollection collection) {
        Set<ACollection> collections = Collections.singleton(collection);
        deleteCollections(collections);
    }

    /**
     * ApplyCollectionsFilterTask is handed to the yes/no dialog as its action.
     */
    public void deleteCollections(Collection<ACollection> checkedCollections) {
        AppUtils.Helpers.showYesNoDialogRes(this, R.string.delete_label, R.string.collections_confirm_delete, new ApplyCollectionsFilterTask(this, checkedCollections));
    }

    public abstract CollectionManager<T> getCollectionManager();

    @NonNull
    public abstract DeleteDocumentsTask<T> getDeleteService();

    public void deleteDocument(T doc) {
        getDeleteService().confirmDeletion(Collections.singleton(doc));
    }

    /**
     * Removes the collection through the manager; when the fragment shows its first category, it
     * either leaves edit mode or refreshes the collection list. filterFragment must be non-null
     * here.
     */
    public void deleteCollection(Collection2 collection) {
        getCollectionManager().removeCollection(collection);

        FilterFragment<T, FC> fragment = filterFragment;
        if (fragment.isFirstCategory()) {
            if (fragment.editMode) {
                fragment.setEditMode(false);
            } else {
                fragment.refreshCollectionAdapter(false);
            }
        }

    }

    /**
     * The fragment is passed for both of the dialog's last two parameters.
     */
    public void editCollection(final ACollection collection) {
        CollectionManager<T> manager = getCollectionManager();
        Collection2 collection2 = collection.collection;
        FilterFragment filterFragment1 = filterFragment;
        CollectionEditDialog.create(this, manager, collection2, null, filterFragment1, filterFragment1);
    }

    /**
     * Reapplies a non-empty saved query as a search filter, marks searching as active, redraws and
     * updates the info text; with an empty query nothing changes.
     */
    public void exitSearchAndRestoreIfNeeded() {
        String query = searchQuery;
        if (!StringUtils.isEmpty(query)) {
            listAdapter.setFilter(createSearchFilter(query), true);
            searching = true;
            searchQuery = query;
            notifyDataSetChanged();
            updateInfoText();
        }
    }

    /**
     * Tells the subclass the filter type is now NONE, clears the criterion and the adapter filter,
     * reloads items from the provider, redraws and updates the info text. visibleStates is not
     * touched here.
     */
    public final void resetFilters(final Origin originChanged) {
        onFilterTypeChanged(FilterFragment.FilterType.NONE, originChanged);

        currentCriteria = null;
        listAdapter.resetFilter(true);
        refreshDisplay();
        notifyDataSetChanged();

        updateInfoText();
    }

    /**
     * Takes the state filter from the fragment before clearing the other filters.
     */
    public void showAllItems(final Origin originChanged) {
        syncSynchroStateFilter();
        resetFilters(originChanged);
    }

    /**
     * Limits the list to LOCAL items and re-sorts; resetFilters then clears the other filters
     * while this state restriction stays.
     */
    public void showUnsynchronizedItems(Origin originChanged) {
        listAdapter.visibleStates = EnumSet.of(SynchroState.LOCAL);
        listAdapter.sortItems(listAdapter.comparator);
        resetFilters(originChanged);
    }

    /**
     * Hook with an empty default, called by resetFilters with FilterType.NONE.
     */
    public void onFilterTypeChanged(FilterFragment.FilterType state, Origin originChanged) {
    }

    public FilterFragment<T, FC> getFilterFragment() {
        return filterFragment;
    }

    public Set<T> getSelectedDocuments() {
        return getSelectedItems();
    }

    /**
     * Reloads the items before installing the predicate filter so it applies to fresh data, then
     * calls setupViewType to rebind the list.
     */
    public <U extends Labeled> void showFilteredItems(U crit, PairFilter<T, U> predicate) {
        syncSynchroStateFilter();
        refreshDisplay();

        currentCriteria = crit;

        listAdapter.setFilter(new PredicateFilter<>(predicate, crit), true);
        setupViewType(viewType2);
    }

    public void setCurrentSortOrder(boolean currentSortOrder) {
        this.sortOrder = currentSortOrder;
    }

    @Override
    public final void refreshFragment() {
        refreshFilterFragment(true);
    }

    /**
     * getDataProvider must return a GenericDocumentService2, or this cast throws
     * ClassCastException.
     */
    public List<T> getItems2() {
        GenericDocumentService2<T> dataProvider = (GenericDocumentService2<T>) getDataProvider();
        return dataProvider.getAllDocuments();
    }

    public void onUserCollectionChanged() {
        updateInfoText();
    }

    /**
     * Connects collection dialogs to the selection state and the filter panel: every callback ends
     * selection mode, and the fragment is refreshed with the collections involved.
     */
    public class CollectionChangeListener implements CollectionsPopup.CollectionsResultListener {
        public final Set<T> docs;

        public CollectionChangeListener(Set<T> docs) {
            this.docs = docs;
        }

        /**
         * Added and removed collections are merged into one list, because the fragment refreshes
         * both in the same way.
         */
        @Override
        public void onCollectionsChanged(List<Collection2> added, List<Collection2> removed) {
            List<Collection2> collections = new ArrayList<>(added);
            collections.addAll(removed);
            selectionMode.exitSelectionMode();
            FilterFragment<T, FC> fragment = filterFragment;
            if (fragment != null) {
                fragment.onCollectionsChanged(collections);
            }
        }

        /**
         * Adds each selectable document to the new collection, then refreshes the fragment for
         * just that collection.
         */
        @Override
        public void onCollectionAdded(Collection2 collection2) {
            FilterFragment<T, FC> filterFragment = FilteredActivity.this.filterFragment;
            filterFragment.onCollectionAdded(collection2);

            FilteredActivity<T, FC> activity = FilteredActivity.this;
            for (T item : docs) {
                if (activity.isItemSelectable(item)) {
                    activity.getCollectionManager().addDocumentToCollection(collection2, item);
                }
            }

            activity.selectionMode.exitSelectionMode();

            FilterFragment<T, FC> cFragment = activity.filterFragment;
            if (cFragment != null) {
                cFragment.onCollectionsChanged(Collections.singletonList(collection2));
            }
        }

        @Override
        public void refresh() {
            selectionMode.exitSelectionMode();
        }
    }

    /**
     * Kept as a field so a full reload from the data provider can be passed around as a Runnable.
     */
    public class ReloadItemsRunnable implements Runnable {
        @Override
        public void run() {
            setAdapterItems(getItems2());
        }
    }

    /**
     * Refreshes the filters without forcing a new fragment adapter.
     */
    public class RefreshFiltersRunnable implements Runnable {
        @Override
        public void run() {
            refreshFilterFragment(false);
        }
    }

    public void refreshUIAndExitSelectionMode() {
        selectionMode.exitSelectionMode();
        refreshDisplay();
    }

    /**
     * Does nothing when there is no adapter yet.
     */
    @Override
    public void notifyDataSetChanged() {
        String message = "notifyDataSetChanged, m_adapter: " + listAdapter;
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Attaches the adapter to the RecyclerView if it is not already attached, then redraws; does
     * nothing before setupViewType has found the RecyclerView.
     */
    public void safeNotifyDataSetChanged() {
        if (recyclerView != null) {
            if (recyclerView.getAdapter() != listAdapter) {
                recyclerView.setAdapter(listAdapter);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Title and icon are resolved with the menu's context; the DialogActionClickListener wraps the
     * runnable.
     */
    public final ActionItem createMenuItem(BalloonPopupMenu menu, int titleId, int iconId, Runnable listener) {
        String title = menu.context.getString(titleId);
        Drawable icon = AppCompatResources.getDrawable(menu.context, iconId);

        return new ActionItem(title, icon, false, new DialogActionClickListener(menu, listener));
    }

    /**
     * Loads every document, creates the adapter with its observer, then setupViewType finds the
     * RecyclerView on this first call and attaches the adapter.
     */
    public void initAdapter() {
        listAdapter = createAdapter(getItems2());
        listAdapter.applyViewType(viewType2);
        listAdapter.registerAdapterDataObserver(new FilteredDataObserver(this));
        setupViewType(viewType2);
    }

    @Override
    public void refreshDisplay() {
        reloadItems();
        setupViewType(viewType2);
    }

    /**
     * Exits selection mode before and after the relayout, because positions can change. The first
     * call also sets up the RecyclerView, its empty view and the fast scroller, which is disabled
     * on e-ink.
     */
    public void setupViewType(ViewType viewType) {
        if (listAdapter != null) {
            selectionMode.exitSelectionMode();
        }
        viewType2 = viewType;
        if (listAdapter != null) {
            listAdapter.applyViewType(viewType);
        }
        if (recyclerView == null) {
            recyclerView = (EmptyRecyclerView) findViewById(R.id.recyclerView);
            EmptyListView emptyView = emptyViewHelper = new EmptyListView(this,
                    findViewById(R.id.filtered_list_container), getEmptyListArea());
            recyclerView.setEmptyView(emptyView.refresh());
            MnoVerticalRecyclerViewFastScroller scroller = (MnoVerticalRecyclerViewFastScroller) findViewById(R.id.fast_scroller);
            scroller.setRecyclerView(recyclerView);
            recyclerView.setFastScroller(scroller);
            recyclerView.setFastScrollerEnabled(!ThemeManager.isEinkMode());
            scroller.setSectionIndicator((DocumentSectionTitleIndicator) findViewById(R.id.fast_scroller_section_title_indicator));
            recyclerView.addOnScrollListener(scroller.getOnScrollListener());
        }
        int columnWidth = getColumnWidth(viewType);
        int columnWidthId = columnWidth <= 0 ? R.dimen.ThumbnailGridViewBigColumnWidth : columnWidth;
        // Span count depends on the view type ordinal
        int ordinal = viewType.ordinal();
        // Ordinal 2 gives 3 spans, 3 gives 4, 4 gives 5, and any other ordinal gives 1, so ordinal
        // 0 lays out a single column.
        int spanCount = ordinal != 2 ? ordinal != 3 ? ordinal != 4 ? 1 : 5 : 4 : 3;
        recyclerView.setGridLayoutManager(1, columnWidthId, spanCount);
        safeNotifyDataSetChanged();
        selectionMode.exitSelectionMode();
    }

    /**
     * Saves the edited document, refreshes the filter panel with a new adapter so counts follow
     * the change, then redraws the list.
     */
    @Override
    public void onMetadataChanged(T doc) {
        ((GenericDocumentService2<T>) getDataProvider()).updateDocument(doc);

        refreshFragment();
        notifyDataSetChanged();
    }

    @Override
    public abstract void openDocument(T document);

    /**
     * Request 0 with RESULT_OK opens the bookstore. On request 4000 with RESULT_OK the first
     * non-empty recognition result is put into the search view and submitted. Every other result
     * goes to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            gotoBookstore();
            return;
        } else if (requestCode == 4000 && resultCode == Activity.RESULT_OK) {  // Voice search results
            List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            if (results != null && results.size() > 0) {
                String spokenText = results.get(0);
                if (!TextUtils.isEmpty(spokenText)) {
                    SearchView searchView = searchController.searchView;
                    if (searchView != null) {
                        searchView.setQuery(spokenText, true);
                    }
                }
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back first ends selection mode; only outside it does the normal back handling run.
     */
    @Override
    public void onBackPressed() {
        if (selectionMode.isInSelectionMode()) {
            selectionMode.exitSelectionMode();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Margins are adjusted only while the search bar is open.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        if (searchController != null) {
            SearchView searchView = searchController.searchView;
            if (searchView != null && searchView.searchOpen) {
                searchView.setVersionMargins(2002);
            }
        }
    }

    /**
     * Order matters: viewType2 and sortComparator must be set before initViews, which builds and
     * lays out the adapter. A restored selectable state restarts action mode without clearing the
     * restored positions.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewType2 = getDefaultViewType();

        itemsInfoText = (TextView) findViewById(R.id.info_items_text);
        sortComparator = getDefaultSortCriteria();
        findSortViews();

        if (sortCriteriaHeader != null) {
            sortCriteriaHeader.setText(getString(sortComparator.titleId));
        }
        onFilterEditModeChange(false);
        initViews();

        if (selection != null) {
            if (savedInstanceState != null) {
                Bundle state = savedInstanceState.getBundle("FilteredActivity");
                if (state != null) {
                    selection.restoreSelectionStates(state);
                }
            }
            if (selection.isSelectable()) {
                if (actionModeCallback != null) {
                    actionModeCallback.setClearOnPrepare(false);
                    startSupportActionMode(actionModeCallback);
                }
            }
        }
    }

    /**
     * Uses the edit width while filters are being edited and the normal width otherwise; layout
     * params change only if the width differs.
     */
    public void onFilterEditModeChange(boolean isEditing) {
        int width;

        if (isEditing) {
            width = sidepanelEditWidth;
        } else {
            width = sidepanelWidth;
        }

        boolean tabletOrPhone = AndroidUtils.isTabletOrPhone();
        if (tabletOrPhone && filterContainer != null) {
            ViewGroup.LayoutParams layoutParams = filterContainer.getLayoutParams();
            if (layoutParams.width != width) {
                layoutParams.width = width;
                filterContainer.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Back in filter edit mode refreshes the collection list and is consumed. The search key opens
     * the search bar only when the end drawer is open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (filterFragment != null && filterFragment.editMode) {
                filterFragment.refreshCollectionAdapter(true);
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // The search key is always consumed, whether or not the search bar opens.
            boolean filterOpened = drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.END);
            if (filterOpened) {
                searchController.setSearchVisible(true);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * After data loads, reloads the items, rebuilds the filter panel, relays out the list and
     * rechecks the cloud filter button.
     */
    @Override
    public void onLoadingDataFinished() {
        Log.i("FilteredActivity", "onLoadingDataFinished");
        reloadItems();
        refreshFragment();
        setupViewType(viewType2);
        updateCloudFilterVisibility();
    }

    /**
     * Cancels and resets the navigation task while holding the presenter's lock, so no other
     * thread sees it half reset.
     */
    @Override
    public void onPause() {
        if (navigationPresenter != null) {
            synchronized (navigationPresenter) {
                if (navigationPresenter.currentTask != null) {
                    navigationPresenter.currentTask.cancel();
                }
                navigationPresenter.resetTask();
            }
        }
        super.onPause();
    }

    /**
     * The resume work waits until the application is initialized.
     */
    @Override
    public void onResume() {
        super.onResume();

        runAfterApplicationInitialized(new FilteredResumeRunnable(this));
    }

    /**
     * Stored under the same key that onCreate reads to restore the selection.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Bundle state = selection.saveSelectionStates();
        outState.putBundle("FilteredActivity", state);
        super.onSaveInstanceState(outState);
    }
}
