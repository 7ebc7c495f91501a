/*
 * Builds the reader's side panel: a tab host with navigation-table tabs (contents, page list,
 * figures, illustrations, tables), annotation tabs (bookmarks, highlights, notes) and a search
 * tab. The panel view is inflated from its stub only when applyMode first moves to a mode other
 * than CLOSED. Tabs are then registered, and each tab's content is built by TabContentCreator when
 * the tab host first asks for it. Each built component is cached in tabComponents by tab type, and
 * onTabChanged reads it back to refresh the visible tab. pageModel is the shared notion of the
 * current page: onPageLoaded sets it and onRefresh clears it. Both then call refreshCurrentTab,
 * which does nothing while the panel is closed.
 */
package com.ixrovel.android.reader.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.percentlayout.widget.PercentFrameLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.model.ValueSupplier;
import app.library.document.Comment;
import app.document.service.CollectionManager;
import app.document.service.CommentService;
import app.annotation.AnnotationStore;
import app.annotation.BookInfosStore;
import app.reader.model3.TocEntry;
import app.widget.recycler.selection.ItemSelector;
import app.eula.AppUtils;
import app.ads.AdHelper;
import app.library.adapters.book.AnnotationAdapter2;
import app.library.adapters.book.AnnotationAdapter3;
import app.library.adapters.book.AnnotationNoteAdapter;
import app.library.adapters.book.SearchResultAdapter;
import app.library.adapters.book.SelectableAdapter;
import app.library.adapters.book.TocAdapter;
import app.library.adapters.book.TocBaseAdapter;
import app.collection.ui.LazyProvider;
import app.collection.ui.MultiSelectCallback;
import app.collection.ui.Selection;
import app.main.android.library.collection.SelectionDialog;
import app.dictionary.popup.panel.TocItemClickListener;
import app.book.open.DialogHost;
import app.init.MnoDialogManagerAware;
import app.pair.AnnotationConverter;
import app.documents.tasks.DeleteAnnotationsTask;
import app.documents.tasks.DeleteDocumentsTask;
import app.main.android.reader.actions.AnnotationBinderHelper;
import app.reader.actions.AnnotationItemOpener;
import app.reader.actions.AnnotationSelector;
import app.reader.actions.AnnotationSyncListener;
import app.reader.actions.BaseReaderView;
import app.main.android.reader.actions.CancelSearchClick;
import app.main.android.reader.actions.DeleteCallback;
import app.main.android.reader.actions.ExplorerSettingsFilter;
import app.reader.actions.PanelAnimationListener;
import app.main.android.reader.actions.PanelInterpolator;
import app.reader.actions.PanelListener;
import app.main.android.reader.actions.PinCheckedListener;
import app.reader.actions.ReaderActivityHost;
import app.reader.actions.ReaderAnnotationsBinder;
import app.main.android.reader.actions.SearchPanelHolder;
import app.main.android.reader.actions.SearchQueryListener;
import app.main.android.reader.actions.SelectionDialogAdapter;
import app.main.android.reader.actions.SyncClickListener;
import app.main.android.reader.actions.TouchBlocker;
import app.reader.annotation.AnnotationActionHandler;
import app.reader.chrome.ReaderChromeBase;
import app.reader.epub.AbstractBookReader;
import app.reader.epub.AnnotationController;
import app.reader.epub.GroupAnnotationsPresenter;
import app.reader.render.PageRenderListener;
import app.ui.util.AndroidUtils;
import app.ui.util.ThemeManager;
import app.ui.util.TreeRootNode;
import app.ui.util.ViewUtils2;
import app.ui.view.EmptyListView;
import app.cloud.client.CloudService;
import app.sharing.CloudShareService;
import app.page.Flag;
import app.page.PageModel;
import app.io.zip.StringUtils;

import com.google.android.gms.ads.AdView;
import com.hw.cookie.ebookreader.engine.BookReader;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.notebook.model.ContentType;
import com.lapism.searchview.SearchView;
import com.ixrovel.android.EmptyListArea;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.model.ViewType;
import com.ixrovel.android.prefs.ReaderPreferenceManager;
import com.ixrovel.android.library.view.reader.TocDisplay;
import com.ixrovel.android.reader.activities.ReaderActivity;
import com.ixrovel.android.reader.presenters.SearchPresenter;
import com.ixrovel.android.reader.presenters.TocPresenter;
import com.ixrovel.android.view.EmptyRecyclerView;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.cloud.share.GroupMember;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ReaderAnnotationsPanel extends AbstractSidePanel implements TabHost.OnTabChangeListener, PageRenderListener, TocPresenter.TocListener, AnnotationConverter {

    /**
     * Filled by TabContentCreator with one component per built tab: a TocDisplay for navigation
     * tables, a SelectionDialog for annotation tabs and a SearchPanelHolder for search.
     * onTabChanged casts the entry according to the tab type, so these pairings must stay in step.
     */
    public final EnumMap<TabType, Object> tabComponents = new EnumMap<>(TabType.class);
    /**
     * Handed to AnnotationActionHandler when the highlight and note adapters are built.
     */
    public AnnotationStore tocAdapter;
    public BookInfosStore tocDataSource;
    /**
     * Its annotations list is the single source for every annotation tab, and its presenter's
     * bookInfos decides hasBookInfos.
     */
    public AnnotationController annotationStore;
    public AbstractBookReader readerView;
    public TocPresenter<? extends TocEntry> tocPresenter;
    /**
     * Page last reported by onPageLoaded, or null after onRefresh or before any page loads.
     * SelectionFilter and the scroll step in onTabChanged both read it.
     */
    public PageModel pageModel;
    public CommentService<Annotation> annotationDecorator;
    public ReaderActivityHost readerContext;
    /**
     * Null until the first onTabChanged; EnumMap.get(null) returns null, so the first deselect
     * step is skipped.
     */
    public TabType currentTab;
    public TabHost tabHost;
    /**
     * Created at first inflation and holding only the tab buttons found in the layout, so lookups
     * may return null.
     */
    public EnumMap<TabType, TextView> tabViews;
    public GroupAnnotationsPresenter sharingManager;
    /**
     * Captured once, at first inflation, and passed to the note and highlight adapters.
     */
    public boolean hasBookInfos;
    /**
     * Colour applied to image buttons and the pin drawable in every tab.
     */
    public int tintColor;
    /**
     * Passed to the bookmark adapter.
     */
    public CloudShareService preferences;
    /**
     * Consulted for subscription validity when filtering notes and for sync support in
     * isPinEnabled.
     */
    public CloudService featureFlags;
    public CollectionManager<Annotation> annotationCache;

    /**
     * The stub is not inflated here; applyMode inflates it on first open.
     */
    public ReaderAnnotationsPanel(final ViewStub viewStub) {
        super(viewStub);
    }

    /**
     * Uses the enum name as the tab tag, which createTabContent and TabType.from later parse back
     * with valueOf. The indicator layout's root must be a TextView because of the cast below. The
     * factory is only called when the tab host needs the tab's content.
     */
    public final void addTab(final TabType tabType, final TabHost.TabContentFactory creator) {
        final TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabType.name());

        final View nextTabView = LayoutInflater.from(context).inflate(R.layout.annotations_tab_widget, tabHost.getTabWidget(), false);
        ((TextView) nextTabView).setText(tabType.title);

        tabHost.addTab(tabSpec.setIndicator(nextTabView).setContent(creator));
    }

    /**
     * A hidden tab is never added to the host; only its button in tabViews is set gone.
     */
    public final void addTabIfShown(final TabType tabType, final TabHost.TabContentFactory creator, final boolean tabVisible) {
        if (tabVisible) addTab(tabType, creator);
        else ViewUtils2.setGone(tabViews.get(tabType));
    }

    /**
     * Splits annotationStore.annotations into the list for one annotation tab, keeping the store's
     * order, which the scroll loop in onTabChanged walks page by page. Any non-annotation tab type
     * throws IllegalArgumentException.
     */
    public final List<Annotation> getAnnotationsForTab(final TabType tabType) {
        switch (tabType) {
            // Notes are annotations whose content type is not empty; the filter below runs only
            // when at least one of the three engine flags is off.
            case NOTE: {
                List<Annotation> result = new ArrayList<>();
                for (final Annotation a : annotationStore.annotations) {
                    if (!a.getContentType().isEmpty()) {
                        result.add(a);
                    }
                }
                // drop the note kinds that are not enabled, highlights are always kept
                if (!AppUtils.Helpers.isSearchEngine() || !AppUtils.Helpers.isDictionaryEngine() || !AppUtils.Helpers.isDocumentEngine()) {
                    // Sketch notes survive only with the search engine flag, word notes only with
                    // the dictionary engine flag, and text notes with a valid subscription or the
                    // document engine flag. For example, with only the search engine flag off,
                    // every sketch note is dropped and highlights, words and texts stay.
                    List<Annotation> temp = new ArrayList<>();
                    for (final Annotation annotation : result) {
                        if (annotation.isHighlight()) {
                            temp.add(annotation);
                        } else if ((AppUtils.Helpers.isSearchEngine() || annotation.getContentType() != ContentType.SKETCH) &&
                                (AppUtils.Helpers.isDictionaryEngine() || annotation.getContentType() != ContentType.WORD) &&
                                (featureFlags.isSubscriptionValid() || AppUtils.Helpers.isDocumentEngine() || annotation.getContentType() != ContentType.TEXT)) {
                            temp.add(annotation);
                        }
                    }
                    result = temp;
                }
                return result;
            }
            case HIGHLIGHT: {
                final List<Annotation> result = new ArrayList<>();
                for (final Annotation a : annotationStore.annotations) {
                    // add only highlight annotations
                    if (a.isHighlight()) {
                        result.add(a);
                    }
                }
                // Returns a fresh copy, so callers may change the list without touching the one
                // built above.
                return new ArrayList<>(result);
            }
            case BOOKMARK:
                // add only annotations that are bookmark
                final ArrayList<Annotation> result = new ArrayList<>();
                for (final Annotation a : annotationStore.annotations) {
                    // An annotation with empty content counts as a bookmark.
                    if (a.isContentEmpty()) {
                        result.add(a);
                    }
                }

                return result;
            default:
                throw new IllegalArgumentException(tabType + " must be one of (" + TabType.BOOKMARK + ", " + TabType.HIGHLIGHT + ", " + TabType.NOTE + ")");

        }
    }

    /**
     * Clearing the page first means the refresh selects no contents entry and the annotation
     * scroll has no current page to match.
     */
    @Override
    public void onRefresh() {
        pageModel = null;
        refreshCurrentTab();
    }

    @Override
    public List<Comment> toBookmarks(final Annotation annotation) {
        // Bookmark comments are the top-level comments the decorator finds for the annotation.
        return annotationDecorator.findTopLevelComments(annotation);
    }

    /**
     * Only these two engines get the search tab, both at inflation and on each tab change.
     */
    public final boolean usesRmOrPdfium() {
        ReaderSDK readerSDK = readerView.readerSDK;
        return readerSDK == ReaderSDK.RMSDK || readerSDK == ReaderSDK.PDFIUM;
    }

    public final boolean isPinEnabled() {
        // Sync views and the sync button are shown only when group sync is on and sync is
        // supported.
        return sharingManager.isGroupSyncEnabled() && featureFlags.isSyncSupported();
    }

    /**
     * Re-runs onTabChanged with the tag already selected, so the current tab's content is rebuilt
     * from current data; while closed nothing happens.
     */
    public void refreshCurrentTab() {
        if (isOpen()) onTabChanged(tabHost.getCurrentTabTag());
    }

    /**
     * Gives a TocDisplay access to the reader preferences and to page labels for entries, both
     * taken from this panel's reader and presenter.
     */
    public class TocListener implements Flag {
        public final ReaderAnnotationsPanel annotationsPanel = ReaderAnnotationsPanel.this;

        @Override
        public ReaderPreferenceManager getReaderPreferences() {
            return readerView.readerPreferences;
        }

        @Override
        public String getPageLabel(TocEntry entry) {
            return tocPresenter.getItemLabel(entry);
        }
    }

    /**
     * Accepts an annotation when it lies on the page currently shown. It is used as the adapters'
     * item filter and to stop the scroll loop in onTabChanged.
     */
    public class SelectionFilter implements SelectableAdapter.ItemFilter<Annotation> {

        @Override
        public boolean accept(final Annotation item) {
            final PageModel currentPage = pageModel;
            boolean hasAnnotation = false;

            if (currentPage != null) {
                // Locks the page while reading its annotation list, the same monitor other users
                // of the page model can hold.
                synchronized (currentPage) {
                    hasAnnotation = currentPage.annotations.contains(item);
                }
            }
            final PageModel shownPage = pageModel;
            // in a two page spread the annotation may be on the left page
            if (!hasAnnotation && shownPage != null && readerView.twoPageSpread) {
                // The left page is one internal page before the shown one, so with page 10 shown,
                // page 9 is checked too.
                final PageModel leftPage = readerView.createPageModelAt(shownPage.internalPageNumber - 1);
                if (leftPage != null) {
                    synchronized (leftPage) {
                        hasAnnotation = leftPage.annotations.contains(item);
                    }
                }
            }
            return hasAnnotation;
        }

    }

    /**
     * Builds each tab's view on demand and stores its controlling component in the shared cache so
     * onTabChanged can refresh it later.
     */
    public class TabContentCreator implements TabHost.TabContentFactory {

        public final ReaderAnnotationsPanel panel = ReaderAnnotationsPanel.this;
        public final ViewGroup container;
        public final EnumMap<TabType, Object> tabContentCache;
        public final Context context;
        public final LayoutInflater inflater;

        /**
         * The cache passed in is the panel's tabComponents, so anything put here is visible to
         * onTabChanged.
         */
        public TabContentCreator(final Context context, final ViewGroup container, final EnumMap<TabType, Object> cache) {
            this.tabContentCache = cache;
            this.container = container;
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }

        /**
         * Builds a TocDisplay for one navigation table and caches it under the tab type.
         */
        public final View createTocPanel(final TabType tabType, final List<TocEntry> tocTable) {
            final TocListener tocListener = new TocListener();
            final DialogHost host = readerView.getActivity();
            final TocDisplay tocDisplay = new TocDisplay((MnoDialogManagerAware) host, tocListener);
            final TocDisplay.Mode mode = TocDisplay.Mode.VIEW;
            // No table gives no model; a one-entry table uses that entry as the root directly;
            // more entries are wrapped, so three chapters become children of one TreeRootNode.
            tocDisplay.tocModel = tocTable == null ? null : tocTable.size() == 1 ? tocTable.get(0) : new TreeRootNode(tocTable);
            tocDisplay.tocNavigator = new TocAdapter(tocDisplay.context, tocDisplay.tocViewer, tocDisplay.tocModel, null);
            tocDisplay.dialog = null;
            tocDisplay.rootView = null;
            // the first display mode shows the table in a dialog
            if (mode.ordinal() != 0) {
                tocDisplay.rootView = LayoutInflater.from(tocDisplay.context).inflate(R.layout.reader_panel_toc, null);
            } else {
                final Context dialogContext = tocDisplay.context;
                final Dialog dialog = new Dialog(dialogContext);
                dialog.setTitle(dialogContext.getString(R.string.table_of_contents_title));
                dialog.setContentView(R.layout.reader_panel_toc);
                tocDisplay.dialog = dialog;
                AppUtils.Helpers.showDialogOnUi(host, dialog, false);
            }
            // The empty view is attached to the list so a table with no rows shows the notes-panel
            // TOC empty state.
            final EmptyListView emptyListView = new EmptyListView(host, tocDisplay.rootView, EmptyListArea.READER_NOTES_PANEL_TOC);
            (tocDisplay.tocListView = (ListView) tocDisplay.findView(R.id.listview)).setEmptyView(emptyListView.refresh());
            tocDisplay.tocListView.setAdapter(tocDisplay.tocNavigator);
            tocDisplay.tocListView.setOnItemClickListener(new TocItemClickListener(tocDisplay));
            tocDisplay.contentView = tocDisplay.findView(R.id.sync);
            // The returned view must contain the sync, pin and close buttons, because
            // createTabContent wires them after this returns.
            View tocView = tocDisplay.rootView;

            // Selection, collection and tag actions have no use in a navigation table, so their
            // buttons are removed.
            ViewUtils2.setGone(tocView.findViewById(R.id.buttons_panel));
            ViewUtils2.setGone(tocView.findViewById(R.id.add_to_collection));
            ViewUtils2.setGone(tocView.findViewById(R.id.add_tag));

            tabContentCache.put(tabType, tocDisplay);
            return tocView;
        }

        /**
         * Asks for confirmation and then deletes the given annotations, clearing the selection
         * afterwards.
         */
        public final void bindSelectionListener(final Collection<Annotation> needToDelete, final ValueSupplier<Selection<Annotation>> panel) {
            // The reference is created before the task so the callback can reach the task that is
            // built with it; it is filled right after construction and before confirmDeletion
            // starts.
            final AtomicReference<DeleteDocumentsTask<Annotation>> deleteTask = new AtomicReference<>();
            // The receiver of the deselectAll reference is evaluated here, so the supplier's
            // current selection is fixed at this point.
            DeleteDocumentsTask<Annotation> task = new DeleteAnnotationsTask(readerView.getActivity(), panel.get()::deselectAll, new DeleteCallback(this, deleteTask, needToDelete));

            deleteTask.set(task);
            task.confirmDeletion(needToDelete);
        }

        /**
         * Called by the tab host with a tag made from the enum name; a tag that is not a TabType
         * makes valueOf throw.
         */
        @Override
        public View createTabContent(final String tag) {
            Log.i("ReaderAnnotationsPanel", "createTabContent " + tag);
            View view;
            final TabType tabType = TabType.valueOf(tag);
            // One filter per created tab, shared by that tab's adapter.
            final SelectionFilter filter = new SelectionFilter();
            switch (tabType) {
                case PAGE_LIST:
                    view = createTocPanel(tabType, tocPresenter.getTable(BookReader.NavigationTableType.PAGE_LIST));
                    break;
                case LIST_OF_FIGURES:
                    view = createTocPanel(tabType, tocPresenter.getTable(BookReader.NavigationTableType.LIST_OF_FIGURES));
                    break;
                case LIST_OF_ILLUSTRATIONS:
                    view = createTocPanel(tabType, tocPresenter.getTable(BookReader.NavigationTableType.LIST_OF_ILLUSTRATIONS));
                    break;
                case LIST_OF_TABLES:
                    view = createTocPanel(tabType, tocPresenter.getTable(BookReader.NavigationTableType.LIST_OF_TABLES));
                    break;
                case BOOKMARK:
                case HIGHLIGHT:
                case NOTE: {
                    // Annotation tabs share one flow: build an adapter, inflate the common layout,
                    // wire a SelectionDialog, then return the dialog panel's container instead of
                    // the inflated view.
                    final ReaderAnnotationsBinder binder = new ReaderAnnotationsBinder(ReaderAnnotationsPanel.this);
                    final SelectionDialog<Annotation> selectionDialog = new SelectionDialog<>(readerView.getActivity());
                    final List<Annotation> annotations = getAnnotationsForTab(tabType);
                    final SelectableAdapter<Annotation, ?> adapter;
                    switch (tabType) {
                        case BOOKMARK:
                            // Bookmarks get their list at creation, while the note adapter below
                            // starts empty and is filled by setItems in onTabChanged.
                            adapter = new AnnotationAdapter2(new LazyProvider(selectionDialog), (MnoDialogManagerAware) readerView.getActivity(), annotationStore, binder, R.layout.notebook_list_item_bookmark, annotations, preferences);
                            break;
                        case HIGHLIGHT:
                        case NOTE: {
                            final ItemSelector explorerSettings = new ItemSelector();
                            MultiSelectCallback<Annotation> multiSelectCallback = new MultiSelectCallback<>(new ExplorerSettingsFilter(explorerSettings), new LazyProvider(selectionDialog));
                            ReaderActivity annotations2 = ((ReaderChromeBase) readerContext.getFindController()).activity;
                            final AnnotationActionHandler actionHandler = new AnnotationActionHandler(annotations2, tocAdapter, annotationCache, annotationStore, new SelectionDialogAdapter(selectionDialog));
                            AnnotationItemOpener itemOpener = new AnnotationItemOpener(this, tabType, binder);
                            AnnotationBinderHelper binderHelper = new AnnotationBinderHelper(binder);
                            AnnotationNoteAdapter adapter2 = new AnnotationNoteAdapter(actionHandler, multiSelectCallback, annotations2, itemOpener, R.layout.notebook_list_item, new ArrayList<>(), BookariApplication.instance, explorerSettings, annotationStore, tabType, hasBookInfos, binder, binderHelper);
                            // List view type is applied before the adapter is handed to the
                            // dialog.
                            adapter2.applyViewType(ViewType.LIST);
                            adapter = adapter2;
                            break;
                        }
                        default: throw new IllegalArgumentException(tabType + " must be one of (" + TabType.BOOKMARK + ", " + TabType.HIGHLIGHT + ", " + TabType.NOTE + ")");
                    }

                    // The adapter hides or marks items through SelectionFilter, which depends on
                    // pageModel at the time it is asked.
                    adapter.filter = filter;

                    view = inflater.inflate(R.layout.reader_panel_content_annotations, container, false);

                    updateSharingsLabel(view);
                    selectionDialog.deleteMessage = R.string.delete_label;
                    selectionDialog.adapter = adapter;
                    selectionDialog.chooseListener = new AnnotationSyncListener(this, selectionDialog);
                    ViewGroup group = (ViewGroup) view.findViewById(R.id.buttons_panel);

                    // Tints every image button, and for bookmarks also removes the tag and
                    // collection buttons, which only note and highlight lists use.
                    for (int i = 0; i < group.getChildCount(); i++) {
                        View child = group.getChildAt(i);
                        if (child instanceof ImageButton) {
                            ViewUtils2.setImageColorFilter((ImageButton) child, tintColor);
                        }
                        if (tabType == TabType.BOOKMARK) {
                            if (child.getId() == R.id.add_tag || child.getId() == R.id.add_to_collection) {
                                ViewUtils2.setGone(child);
                            }
                        }
                    }

                    // The whole button panel starts hidden and is kept as the dialog's container.
                    ViewUtils2.setGone(group);
                    final EmptyListArea emptyListArea;
                    selectionDialog.container = group;
                    selectionDialog.selectorListener = new AnnotationSelector(this, selectionDialog, adapter);

                    // Picks the empty-state text per tab; the default branch cannot be reached
                    // because only these three types get here.
                    switch (tabType) {
                        case BOOKMARK:
                            emptyListArea = EmptyListArea.READER_NOTES_PANEL_BOOKMARK;
                            break;
                        case HIGHLIGHT:
                            emptyListArea = EmptyListArea.READER_NOTES_PANEL_HIGHLIGHT;
                            break;
                        case NOTE:
                            emptyListArea = EmptyListArea.READER_NOTES_PANEL_NOTES;
                            break;
                        default:
                            emptyListArea = EmptyListArea.FILTERED_VIEW;
                    }

                    selectionDialog.contentView = view;
                    selectionDialog.emptyListArea = emptyListArea;
                    // setup must run after the content view, adapter and listeners are set, and
                    // bindPanel after setup has created the panel.
                    selectionDialog.setup();
                    selectionDialog.bindPanel(selectionDialog.panel);

                    tabContentCache.put(tabType, selectionDialog);
                    view = selectionDialog.panel.container;
                    break;
                }
                // The search panel and its presenter are linked both ways before any wiring, so
                // results reach this holder.
                case SEARCH: {
                    view = inflater.inflate(R.layout.reader_panel_container_search, container, false);
                    SearchPanelHolder panel = new SearchPanelHolder(view);
                    SearchPresenter presenter = readerView.getSearchPresenter();
                    panel.presenter = presenter;
                    presenter.view = panel;
                    ViewUtils2.setGone(panel.findView(R.id.sync));
                    ViewUtils2.setGone(panel.findView(R.id.buttons_panel));
                    EmptyRecyclerView listView = (EmptyRecyclerView) panel.findView(R.id.list_view);
                    SearchResultAdapter adapter = new SearchResultAdapter(panel.presenter, panel.context, R.layout.reader_panel_item_search,
                            new ArrayList<>());
                    panel.adapter = adapter;
                    // Pre-fills the adapter with the presenter's last query word, or none when no
                    // criteria exist.
                    adapter.query = panel.presenter.criteria == null ? null : panel.presenter.criteria.word;
                    listView.setAdapter(adapter);
                    listView.setEmptyView(new EmptyListView(panel.presenter.presenter.getActivity(), panel.rootView, EmptyListArea.READER_SEARCH).refresh());
                    listView.setLayoutManager(AppUtils.Helpers.createLinearLayoutManager(panel.context));
                    panel.searchView = (SearchView) panel.findView(R.id.search_text);
                    panel.pinButton = (CompoundButton) panel.findView(com.google.android.material.R.id.pin);
                    panel.syncButton = panel.findView(R.id.sync);
                    // The cancel button and progress bar start gone.
                    ViewUtils2.setGone(panel.cancelButton = (Button) panel.findView(R.id.cancel));
                    panel.cancelButton.setOnClickListener(new CancelSearchClick(panel));
                    ViewUtils2.setGone(panel.progressBar = (ProgressBar) panel.findView(R.id.progress));
                    panel.searchView.setHint(R.string.search_label);
                    panel.searchView.setTheme(ThemeManager.isDarkTheme() ? 3001 : 3000, true);
                    panel.searchView.setElevation(0.0F);
                    panel.searchView.setVersionMargins(0);
                    panel.searchView.setOnQueryTextListener(new SearchQueryListener(panel));
                    ViewUtils2.setVisible((ViewGroup) panel.searchView.getParent());
                    // With animations disabled, the search view opens with zero duration and
                    // without its open animation.
                    if (ThemeManager.isAnimationDisabled()) {
                        panel.searchView.setAnimationDuration(0);
                    }
                    panel.searchView.open(!ThemeManager.isAnimationDisabled());
                    panel.searchView.setNavigationIcon(null);
                    panel.searchView.setShouldHideOnKeyboardClose(false);
                    tabContentCache.put(tabType, panel);
                    break;
                }
                case TOC:
                default:
                    view = createTocPanel(tabType, tocPresenter.getTable(BookReader.NavigationTableType.TOC));
                    break;
            }
            // Every returned view must contain the sync, pin and close ids, because the loop below
            // calls setOnClickListener on each lookup without a null check.
            View sync = view.findViewById(R.id.sync);
            CompoundButton pin = (CompoundButton) view.findViewById(com.google.android.material.R.id.pin);

            // The pin is shown only on tablets using the RMSDK engine.
            ViewUtils2.setVisibilityFlag(pin, AndroidUtils.isTabletScreen() && readerView.readerSDK == ReaderSDK.RMSDK);
            if (pin != null) {
                pin.setOnCheckedChangeListener(new PinCheckedListener(this));
            }

            // All three buttons first share the reader's click listener and tint; a CheckBox pin
            // gets a freshly tinted pin drawable instead of an image filter.
            int[] buttonIds = {com.google.android.material.R.id.pin, R.id.sync, R.id.close_sliding_drawer};
            for (final int buttonId : buttonIds) {
                final View button = view.findViewById(buttonId);
                button.setOnClickListener(readerContext.getClickListener());

                if (button instanceof ImageButton) {
                    ViewUtils2.setImageColorFilter((ImageButton) button, tintColor);
                } else if (button instanceof CheckBox) {
                    Drawable buttonDrawable = AppCompatResources.getDrawable(context, R.drawable.checkbox_pin);
                    ViewUtils2.setDrawableColorFilter(buttonDrawable, tintColor);
                    ((CheckBox) button).setButtonDrawable(buttonDrawable);
                }
            }

            // Sync is shown only when pinning is enabled.
            ViewUtils2.setVisibilityFlag(sync, isPinEnabled());

            // Set after the loop, so this listener replaces the shared click listener for the sync
            // button.
            sync.setOnClickListener(new SyncClickListener(this));

            return view;
        }
    }

    /**
     * Switches the panel between modes. It inflates on the first non-CLOSED mode, refreshes when
     * opening, animates a width change and tells the listener to resize the page and panel. A call
     * with the current mode, or before readerView is set, does nothing.
     */
    public void applyMode(final Mode newPanelMode) {
        if (readerView == null) {
            return;
        }
        // Read on every call, so the animation length follows the preference: 350 ms when enabled,
        // 0 otherwise.
        dismissable = readerView.readerPreferences.animationsEnabled();
        if (newPanelMode != mode) {
            Mode currentPanelMode = this.mode;
            this.mode = newPanelMode;
            boolean inited = view != null;
            if (!inited) {
                // The mode is already stored, but a panel closed before ever opening is not
                // inflated.
                if (newPanelMode == Mode.CLOSED) {
                    return;
                }
                view = viewStub.inflate();
                view.setVisibility(View.VISIBLE);
                // The touch blocker keeps touches on the panel from reaching views beneath it.
                view.setOnTouchListener(TouchBlocker.INSTANCE);

                Log.i("ReaderAnnotationsPanel", "Init...");
                tabHost = (TabHost) view.findViewById(android.R.id.tabhost);
                tabHost.setup();

                tabViews = new EnumMap<>(TabType.class);
                // Every tab type's button is looked up; types whose id is missing from the layout
                // are left out of tabViews.
                registerTabButton(tabViews, TabType.TOC);
                registerTabButton(tabViews, TabType.PAGE_LIST);
                registerTabButton(tabViews, TabType.LIST_OF_FIGURES);
                registerTabButton(tabViews, TabType.LIST_OF_ILLUSTRATIONS);
                registerTabButton(tabViews, TabType.LIST_OF_TABLES);
                registerTabButton(tabViews, TabType.BOOKMARK);
                registerTabButton(tabViews, TabType.HIGHLIGHT);
                registerTabButton(tabViews, TabType.NOTE);
                registerTabButton(tabViews, TabType.SEARCH);

                final TabContentCreator contentCreator = new TabContentCreator(context, tabHost.getTabContentView(), tabComponents);
                // TOC, bookmark and highlight tabs are always added; the other tabs are added only
                // if their table exists, notes exist or the engine supports search, decided once
                // here at inflation.
                addTab(TabType.TOC, contentCreator);
                addTabIfShown(TabType.PAGE_LIST, contentCreator, tocPresenter.hasTable(BookReader.NavigationTableType.PAGE_LIST));
                addTabIfShown(TabType.LIST_OF_FIGURES, contentCreator, tocPresenter.hasTable(BookReader.NavigationTableType.LIST_OF_FIGURES));
                addTabIfShown(TabType.LIST_OF_ILLUSTRATIONS, contentCreator, tocPresenter.hasTable(BookReader.NavigationTableType.LIST_OF_ILLUSTRATIONS));
                addTabIfShown(TabType.LIST_OF_TABLES, contentCreator, tocPresenter.hasTable(BookReader.NavigationTableType.LIST_OF_TABLES));
                addTab(TabType.BOOKMARK, contentCreator);
                addTab(TabType.HIGHLIGHT, contentCreator);
                addTabIfShown(TabType.NOTE, contentCreator, !getAnnotationsForTab(TabType.NOTE).isEmpty());
                addTabIfShown(TabType.SEARCH, contentCreator, usesRmOrPdfium());

                // Registered after every tab is added, so adding tabs does not trigger refreshes.
                tabHost.setOnTabChangedListener(this);

                final BookInfos bookInfos = annotationStore.presenter.bookInfos;
                hasBookInfos = bookInfos != null;
            }
            // Opening from closed, or the first mode ever set, refreshes the current tab so it
            // shows current data.
            if (currentPanelMode == Mode.CLOSED || currentPanelMode == null) {
                refreshCurrentTab();
            }
            if (currentPanelMode != null) {
                Mode modeReference = this.mode;
                // The panel slides by the width difference: going from 0 to 320 starts a move of
                // 320 pixels, and going back gives -320.
                int fromWidth = getWidthForMode(currentPanelMode);
                int toWidth = getWidthForMode(modeReference);

                if (fromWidth != toWidth) {
                    view.setVisibility(View.VISIBLE);
                    final TranslateAnimation animation = new TranslateAnimation(0, toWidth - fromWidth, 0, 0);
                    animation.setDuration(dismissable ? 350 : 0);
                    // fillAfter keeps the panel at its end position; the listener receives the
                    // target width and mode to finish the change.
                    animation.setFillAfter(true);
                    animation.setInterpolator(new PanelInterpolator());
                    animation.setAnimationListener(new PanelAnimationListener(this, toWidth, modeReference));

                    view.startAnimation(animation);
                }
            }

            /* Notify listener: resize the page and the side panel for the new mode */
            if (listener != null) {
                final Mode changedMode = this.mode;
                // The listener must be a PanelListener, since it is cast without a check.
                final PanelListener panelListener = (PanelListener) listener;
                final BaseReaderView host = panelListener.reader;
                final View hiddenView = panelListener.view;
                if (host.annotationsPanel != null) {
                    PercentFrameLayout.LayoutParams pageParams = (PercentFrameLayout.LayoutParams) host.findView(R.id.page_layout).getLayoutParams();
                    PercentFrameLayout.LayoutParams panelParams = (PercentFrameLayout.LayoutParams) host.annotationsPanel.getLayoutParams();
                    boolean pinned = changedMode == Mode.PINNED;
                    // Pinned splits the layout 60/40 between page and panel; any other mode gives
                    // the page full width and hides the panel.
                    pageParams.getPercentLayoutInfo().widthPercent = pinned ? 0.6F : 1.0F;
                    panelParams.getPercentLayoutInfo().widthPercent = pinned ? 0.4F : 0.0F;
                    ViewUtils2.setVisibilityFlag(host.annotationsPanel, changedMode == Mode.PINNED);
                }
                // The listener's own view is always hidden after a mode change.
                ViewUtils2.setVisibilityFlag(hiddenView, false);
            }
        }
    }

    /**
     * Valid only after inflation, since tabViews is created there.
     */
    public final void setTabVisible(TabType tabType, boolean visible) {
        ViewUtils2.setVisibilityFlag(tabViews.get(tabType), visible);
    }

    /**
     * Refreshes the selected tab. It first recomputes which tab buttons are visible from current
     * data, then refreshes that tab's cached component, and finally marks its button as selected.
     * An annotation tab whose list is empty gets its button hidden here, even when the tab was
     * added at inflation.
     */
    @Override
    public void onTabChanged(final String tabTag) {
        setTabVisible(TabType.TOC, true);
        setTabVisible(TabType.PAGE_LIST, tocPresenter.hasTable(BookReader.NavigationTableType.PAGE_LIST));
        setTabVisible(TabType.LIST_OF_FIGURES, tocPresenter.hasTable(BookReader.NavigationTableType.LIST_OF_FIGURES));
        setTabVisible(TabType.LIST_OF_ILLUSTRATIONS, tocPresenter.hasTable(BookReader.NavigationTableType.LIST_OF_ILLUSTRATIONS));
        setTabVisible(TabType.LIST_OF_TABLES, tocPresenter.hasTable(BookReader.NavigationTableType.LIST_OF_TABLES));
        setTabVisible(TabType.BOOKMARK, getAnnotationsForTab(TabType.BOOKMARK).size() > 0);
        setTabVisible(TabType.HIGHLIGHT, getAnnotationsForTab(TabType.HIGHLIGHT).size() > 0);
        setTabVisible(TabType.NOTE, getAnnotationsForTab(TabType.NOTE).size() > 0);
        setTabVisible(TabType.SEARCH, usesRmOrPdfium());

        TextView lastTabView = tabViews.get(currentTab);
        if (lastTabView != null) {
            lastTabView.setSelected(false);
        }
        // An unknown tag falls back to TOC when the book has a table of contents, otherwise to
        // bookmarks.
        currentTab = TabType.from(tabTag, tocPresenter.hasToc() ? TabType.TOC : TabType.BOOKMARK);
        Object panel = tabComponents.get(currentTab);
        // A navigation tab that was never built has no cached display, so nothing is refreshed for
        // it.
        if (currentTab.isNavigationTable()) {
            final TocDisplay display = (TocDisplay) panel;
            if (display == null) {
                Log.w("ReaderAnnotationsPanel", "No TOC panel to refresh for " + currentTab);
                return;
            }

            // The current page's text entry becomes the highlighted contents item; with no page
            // loaded the selection is cleared.
            TocEntry currentEntry = pageModel == null ? null : pageModel.pageText;
            TocBaseAdapter tocAdapter = display.tocNavigator;
            tocAdapter.currentItem = currentEntry;
            tocAdapter.refresh();

            ListView listView = display.tocListView;
            if (currentEntry == null) {
                listView.setSelection(-1);
            } else {
                TocAdapter tocAdapter2 = display.tocNavigator;
                int position = -1;
                // expand the tree up to the current entry and look up its row
                if (tocAdapter2.currentItem != null) {
                    // When the root is hidden, it is expanded first so its children can appear as
                    // rows.
                    if (tocAdapter2.ignoreRoot && !tocAdapter2.root.isExpanded()) {
                        tocAdapter2.root.setExpanded(true);
                    }
                    if (tocAdapter2.expandPathTo(tocAdapter2.root, tocAdapter2.currentItem)) {
                        // After the path is expanded, the flat row list is rebuilt from the root
                        // and the current entry's row is searched by identity.
                        tocAdapter2.count = 0;
                        tocAdapter2.items = new ArrayList<>();
                        tocAdapter2.flatten(tocAdapter2.root, null, 0, 0);
                        tocAdapter2.notifyDataSetChanged();
                        tocAdapter2.ensureFlattened();

                        List<TocBaseAdapter.FlatEntry> _items = tocAdapter2.items;
                        for (int _i = 0; _i < _items.size(); _i++) {
                            if (_items.get(_i).node == tocAdapter2.currentItem) {
                                position = _i;
                                break;
                            }
                        }
                    }
                }

                // Selects one row above the current entry so the previous row stays in view. Row 5
                // gives 4 and row 0 stays 0, while a missing entry passes -1.
                listView.setSelection(position >= 0 ? Math.max(0, position - 1) : position);
            }

            // Sync visibility and the pin state are refreshed each time, since either can change
            // while the panel is open.
            ViewUtils2.setVisibilityFlag(display.contentView, isPinEnabled());
            boolean pinned = isPinned();
            final CompoundButton contentButton = (CompoundButton) display.findView(com.google.android.material.R.id.pin);
            if (contentButton != null) {
                contentButton.setChecked(pinned);
            }
            AdHelper.hideAd((AdView) display.findView(R.id.google_ads), true);
        } else if (currentTab == TabType.SEARCH) {
            SearchPanelHolder searchPanelHolder = (SearchPanelHolder) panel;
            AdHelper.hideAd((AdView) searchPanelHolder.findView(R.id.google_ads), true);
            Checkable contentButton = searchPanelHolder.pinButton;
            ViewUtils2.setVisibilityFlag(searchPanelHolder.syncButton, isPinEnabled());
            boolean pinned = isPinned();
            if (contentButton != null) {
                contentButton.setChecked(pinned);
            }
        } else {
            // The annotation tabs' component is a SelectionDialog; a tab not built yet is null and
            // only logged.
            final SelectionDialog<Annotation> selectionDialog = (SelectionDialog<Annotation>) panel;
            Log.w("ReaderAnnotationsPanel", "refreshAnnotationPanel " + currentTab);
            if (selectionDialog != null) {
                Checkable contentButton = selectionDialog.pinButton;
                boolean pinned = isPinned();
                if (contentButton != null) {
                    contentButton.setChecked(pinned);
                }
                ViewUtils2.setVisibilityFlag(selectionDialog.panel.syncView, isPinEnabled());
                final SelectionFilter filter = new SelectionFilter();

                final List<Annotation> annotations = getAnnotationsForTab(currentTab);

                // Selection is cleared before the list is replaced, so it never refers to items
                // from the old list.
                selectionDialog.selection.deselectAll();
                selectionDialog.adapter.setItems(annotations);
                SelectableAdapter<Annotation, ?> adapter = selectionDialog.adapter;
                if (adapter instanceof AnnotationAdapter3) {
                    // a DocumentAdapter shows new items only once its filter is applied again
                    ((AnnotationAdapter3) adapter).resetFilter(false);
                    ((AnnotationAdapter3) adapter).setExpandedMode(true);
                }
                selectionDialog.updateSelectAll();

                // scroll to the first annotation on or after the current page
                double pageNumber = pageModel == null ? 0 : pageModel.pageNumber;
                // Counts items before the first one that lies past the current page or on the
                // shown page. With the current page 12 and annotations on pages 3, 8, 12 and 20,
                // and the page-12 one on the shown page, the count stops at 2.
                int selectedPosition = 0;
                for (final Annotation a : annotations) {
                    if (a.pageNumber > pageNumber) {
                        break;
                    }

                    if (filter.accept(a)) {
                        break;
                    }

                    selectedPosition++;
                }

                final int scrollPosition = Math.max(0, selectedPosition);

                // A linear layout puts the item at the top with no offset; any other layout
                // scrolls smoothly to it.
                RecyclerView.LayoutManager layoutManager = selectionDialog.panel.listView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager lManager = (LinearLayoutManager) layoutManager;
                    lManager.scrollToPositionWithOffset(scrollPosition, 0);
                } else {
                    selectionDialog.panel.listView.smoothScrollToPosition(scrollPosition);
                }

                final AdView mAdView = (AdView) selectionDialog.findView(R.id.google_ads);
                AdHelper.hideAd(mAdView, true);

                // Collaborator names can change between refreshes, so the label is rebuilt each
                // time.
                updateSharingsLabel(selectionDialog.contentView);
            } else {
                Log.w("ReaderAnnotationsPanel", "No panel to refresh for " + currentTab);
            }
        }
        TextView tabView = tabViews.get(currentTab);
        if (tabView != null) {
            tabView.setSelected(true);
        }
    }

    /**
     * Shows the group members as one comma-separated label, or hides it when collaborators cannot
     * be shown. The view must contain the sharings TextView.
     */
    public final void updateSharingsLabel(View view) {
        TextView sharingsLabel = (TextView) view.findViewById(R.id.sharings);
        sharingsLabel.setOnClickListener(readerContext.getClickListener());
        boolean isVisible = sharingManager.canShowCollaborators();
        ViewUtils2.setVisibilityFlag(sharingsLabel, isVisible);
        if (isVisible) {
            // Copies the members before sorting so the manager's own collection is not reordered;
            // sorting uses GroupMember's natural order.
            final List<GroupMember> members = new ArrayList<>(sharingManager.getMembers());
            Collections.sort(members);
            final List<String> sharingList = new ArrayList<>();
            for (GroupMember member : members) {
                // The current user's entry shows the manager's own name, so three members become
                // something like "name1, name2, name3".
                sharingList.add(member.isMe() ? sharingManager.myName : member.getDisplayName());
            }
            sharingsLabel.setText(StringUtils.join(sharingList, ", "));
        }
    }

    /**
     * Buttons missing from the layout are skipped, so later tabViews lookups for them return null.
     */
    public final void registerTabButton(final EnumMap<TabType, TextView> result, final TabType tabType) {

        final TextView textView = (TextView) this.view.findViewById(tabType.viewId);
        if (textView != null) {
            result.put(tabType, textView);
            textView.setOnClickListener(readerContext.getClickListener());
        }
    }

    @Override
    public void onPageLoaded(final PageModel page) {
        // The page is stored before the refresh so the filter and scroll step see it.
        this.pageModel = page;
        refreshCurrentTab();
    }

    /**
     * Each tab's name is its tab tag, title is the indicator text and viewId is the tab button's
     * id in the panel layout.
     */
    public enum TabType {
        TOC(R.string.table_of_contents_title, R.id.toc),
        PAGE_LIST(R.string.list_of_pages_title, R.id.pageList),
        LIST_OF_FIGURES(R.string.popup_list_of_figures_title, R.id.listOfFigures),
        LIST_OF_ILLUSTRATIONS(R.string.popup_list_of_illustrations_title, R.id.listOfIllustrations),
        LIST_OF_TABLES(R.string.list_of_tables_title, R.id.listOfTables),
        BOOKMARK(R.string.list_of_bookmarks_title, R.id.bookmarks),
        HIGHLIGHT(R.string.list_of_highlights_title, R.id.highlights),
        NOTE(R.string.list_of_notes_title, R.id.notes),
        SEARCH(R.string.search_label, R.id.search_tab);

        private final int title;
        private final int viewId;

        TabType(int title, int viewId) {
            this.title = title;
            this.viewId = viewId;
        }

        /**
         * Any failure of valueOf, whether an unknown or a null tag, returns the given default
         * instead.
         */
        public static TabType from(String tag, TabType defaultValue) {
            try {
                return valueOf(tag);
            } catch (Exception e) {
                return defaultValue;
            }
        }

        /**
         * These five types are backed by a TocDisplay in tabComponents; onTabChanged relies on
         * this to choose its cast.
         */
        public boolean isNavigationTable() {
            return this == TOC || this == PAGE_LIST || this == LIST_OF_FIGURES || this == LIST_OF_ILLUSTRATIONS || this == LIST_OF_TABLES;
        }
    }
}
