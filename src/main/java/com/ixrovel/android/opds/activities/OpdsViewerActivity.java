/*
 * Browses OPDS catalog feeds one document at a time. loadUrl starts an OpdsLoaderTask, and the
 * activity implements that task's callbacks (adapter creation, pushDocument, refreshFeedInfo,
 * resetCurrentTask). pushDocument saves the current document on documentStack and then calls
 * initDocument, which rebuilds the toolbar, the back row and the two recycler views for the new
 * document. Book listings fill the book grid and turn their facets into a filter list in the
 * navigation panel. Other feeds fill the navigation list and featured galleries. Back presses pop
 * the stack, recompute parentDocument and re-run initDocument, and at most one loader task is
 * tracked, since each new load flags the previous one as cancelled.
 */
package com.ixrovel.android.opds.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.eula.AppUtils;
import app.collection.ui.LoginCallbackBase;
import app.opds.actions.BuyClickListener;
import app.opds.actions.DownloadClickListener;
import app.opds.gallery.OpdsClientApi;
import app.opds.gallery.OpdsGalleryController;
import app.opds.ui.NavigationBackClickListener;
import app.opds.ui.OpdsResumeCallback;
import app.opds.ui.OpdsRowClickListener;
import app.opds.ui.OpdsViewerInitializer;
import app.opds.ui.PanelCloseClickListener;
import app.opds.ui.SearchQueryListener;
import app.opds.ui.SearchViewCloseListener;
import app.reader.search.SearchBarController;
import app.ui.util.AndroidUtils;
import app.ui.util.ThemeManager;
import app.ui.util.ViewUtils2;
import app.reader.drawer2.SidePanelController;
import app.ui.view.EmptyListView;
import app.opds.model.DocumentReader;
import app.opds.feed.FilterGroup;
import app.opds.feed.OpdsLink;
import app.opds.feed.LinkGroup;
import app.opds.feed.NavigationBase;
import app.opds.feed.NavigationFilter;
import app.opds.feed.NavigationItem;
import app.opds.model.OpdsProfileStore;
import app.io.zip.StringUtils;
import app.annotation.StoreCache;
import app.reader.model3.BookStore;

import butterknife.BindView;

import com.google.android.gms.ads.AdView;
import com.ixrovel.android.EmptyListArea;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.opds.adapters.OpdsFeedRecyclerViewAdapter;
import com.ixrovel.android.opds.utils.OpdsLoaderTask;
import com.ixrovel.android.view.EmptyRecyclerView;
import com.ixrovel.android.view.MnoLinearLayoutManager;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.opds.model.OpdsEntry;
import com.ixrovel.util.network.MnoHttpClient;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Stack;

/**
 * Serves as its own load-more listener and loader callback, so every adapter and task it creates
 * reports back here.
 */
public class OpdsViewerActivity extends MnoActivity implements OpdsFeedRecyclerViewAdapter.OnLoadMoreListener, OpdsLoaderTask.OpdsCallbacks {
    public static final int NO_MODE = 0;
    /**
     * Supplies the title and message of the infos dialog; the infos menu item is shown only when
     * this message has content.
     */
    public BookStore infoHolder;
    /**
     * When true, refreshFeedInfo enables the home-as-up arrow; it is never switched back off
     * there.
     */
    public boolean showHomeUp;
    /**
     * On the first initDocument the document's title and url are added here, and a successful add
     * sets OpdsHomeActivity.smartLoading.
     */
    public OpdsProfileStore historyStore;
    /**
     * Passed to every loader task; its title is the fallback when the current document has no
     * title.
     */
    public DocumentReader opdsProfile;
    /**
     * Given to every adapter as bookActionListener; initDocument points its overrideLink at the
     * document being shown.
     */
    public BuyClickListener thumbnailHolder;
    public SidePanelController navigationController;
    /**
     * bindAdapter assigns these in order as the pdf, epub and buy link listeners of each adapter.
     */
    public DownloadClickListener onBookClick, onLinkClick, onBookLongClick;
    /**
     * Handed to each loader task; refreshFeedInfo sets its area from getEmptyListArea.
     */
    public EmptyListView statusNotifier;
    public OpdsGalleryController galleryController;
    /**
     * getAdapter returns this one for book listings and navigationAdapter for everything else.
     */
    public OpdsFeedRecyclerViewAdapter bookAdapter;
    public OpdsFeedRecyclerViewAdapter navigationAdapter;
    /**
     * Holds the documents navigated away from, with the most recent on top; back presses pop it.
     */
    public Stack<NavigationItem> documentStack;
    /**
     * Nearest parent-candidate document behind the current one, or null; it drives the back button
     * and the title shown beside it.
     */
    public NavigationItem parentDocument;
    public NavigationItem currentDocument;
    public OpdsClientApi sessionHolder;
    /**
     * Kept across documents and replaced only when a new document has its own search link; the
     * search menu item is visible only when this is set.
     */
    public OpdsLink searchLink;
    /**
     * While true, the next initDocument records the document in historyStore and then clears this
     * flag.
     */
    public boolean firstLoad;
    /**
     * The row checked by the last openEntry call that followed a link; the previous row is
     * unchecked first, so at most one stays checked.
     */
    public Checkable selectedCheckable;
    /**
     * The featured list last rendered into featuredPanel, compared by identity so the same list is
     * not inflated twice.
     */
    public List<OpdsLink> featuredLinks;
    public SearchBarController searchToolbar;
    @BindView(R.id.google_ads)
    public AdView adView;
    @BindView(R.id.book_container)
    public View bookContainer;
    @BindView(R.id.book_gridview)
    public EmptyRecyclerView bookRecyclerView;
    @BindView(R.id.listview)
    public EmptyRecyclerView navigationRecyclerView;
    @BindView(R.id.main_panel)
    public ViewGroup mainPanel;
    @BindView(R.id.filter_panel_close)
    public View collectionPanelClose;
    @BindView(R.id.featured_container)
    public View featuredContainer;
    @BindView(R.id.featured_panel)
    public ViewGroup featuredPanel;
    @BindView(R.id.navigation_back)
    public ImageButton navigationBackButton;
    @BindView(R.id.navigation_title)
    public TextView navigationTitle;
    public StoreCache panelSettings;
    /**
     * The task in flight; a new load or a back press flags it cancelled, and resetCurrentTask
     * clears it.
     */
    public OpdsLoaderTask loaderTask;

    /**
     * Builds the launch intent, carrying the feed url under "URL" together with a true
     * "FROM_IXROVEL" flag.
     */
    public static Intent intentFor(Activity activity, String url) {
        Intent intent = new Intent(activity, OpdsViewerActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("FROM_IXROVEL", true);
        return intent;
    }

    /**
     * Copies the activity's shared listeners onto the adapter and attaches it. Each call sets a
     * new OpdsRowClickListener as the item click listener.
     */
    public final void bindAdapter(RecyclerView recyclerView, OpdsFeedRecyclerViewAdapter adapter) {
        DownloadClickListener pdfLinkListener = this.onBookClick;
        DownloadClickListener epubLinkListener = this.onLinkClick;
        DownloadClickListener buyLinkListener = this.onBookLongClick;
        BuyClickListener buyClickListener = this.thumbnailHolder;
        adapter.pdfLinkListener = pdfLinkListener;
        adapter.epubLinkListener = epubLinkListener;
        adapter.buyLinkListener = buyLinkListener;
        adapter.bookActionListener = buyClickListener;
        recyclerView.setAdapter(adapter);
        adapter.itemClickListener = createClickListener();
    }

    /**
     * Factory for every feed adapter. Callers pass true as the last flag for the navigation or
     * filter list and false for the book grid.
     */
    public OpdsFeedRecyclerViewAdapter createAdapter(MnoActivity context, Context themeContext, NavigationItem document, OpdsFeedRecyclerViewAdapter.OnLoadMoreListener moreLoader, boolean isDisplayedInfFilterPanel) {
        return new OpdsFeedRecyclerViewAdapter(context, themeContext, document, moreLoader, isDisplayedInfFilterPanel);
    }

    /**
     * Scans the whole stack from bottom to top and keeps the last candidate, so the top-most one
     * wins. For example, with A (candidate), B (not) and C (candidate), the parent becomes C; with
     * no candidate it stays null.
     */
    public final void refreshParentDocument() {
        this.parentDocument = null;
        Iterator<NavigationItem> it = this.documentStack.iterator();
        while (it.hasNext()) {
            NavigationItem next = it.next();
            if (next.isParentCandidate()) {
                this.parentDocument = next;
            }
        }
    }

    @Override
    public OpdsFeedRecyclerViewAdapter createAdapter(NavigationItem document) {
        return createAdapter(this, this, document, this, false);
    }

    @Override
    public boolean isEmpty() {
        return this.currentDocument == null || this.currentDocument.getEntries().isEmpty();
    }

    /**
     * Prefers the document title and falls back to the profile title, treating empty strings as
     * missing. If both are null or empty, the result is null.
     */
    public String resolveTitle() {
        NavigationBase navigationBase = this.currentDocument;
        String documentTitle = navigationBase != null ? StringUtils.nullIfEmpty(navigationBase.title) : null;
        DocumentReader documentReader = this.opdsProfile;
        String profileTitle = documentReader != null ? StringUtils.nullIfEmpty(documentReader.getTitle()) : null;
        return documentTitle != null ? documentTitle : profileTitle;
    }

    public View.OnClickListener createClickListener() {
        return new OpdsRowClickListener(this);
    }

    /**
     * Shows or hides the side panel from the device check alone, whatever the current document is.
     */
    public void updateNavigationLock() {
        this.navigationController.setSidePanelVisible(AndroidUtils.isTabletOrPhone());
    }

    /**
     * Shared by the options menu and by plain view clicks. It returns false for unknown ids so
     * onOptionsItemSelected can fall back to the superclass.
     */
    public final boolean handleMenuItem(int id) {
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.menu_search) {
            this.searchToolbar.setSearchVisible(true);
            return true;
        } else if (id == R.id.open_navigation_panel) {
            this.navigationController.toggleSidePanel();
            return true;
        } else if (id != R.id.infos) {
            return false;
        } else {
            BookStore bookStore = this.infoHolder;
            AppUtils.Helpers.showAlertWithAction(this, bookStore.title, bookStore.message, null);
            return true;
        }
    }

    /**
     * Null entries and featured entries (the group headers that initDocument builds) are ignored.
     * Book-like entries open their info screen. Otherwise the first link is loaded here, or else
     * the first alternate link opens in a custom tab; either way the checked row moves to
     * findCheckable. With neither kind of link, a toast is shown.
     */
    public final void openEntry(OpdsEntry opdsEntry, Checkable findCheckable) {
        if (opdsEntry != null && !opdsEntry.featured) {
            if (opdsEntry.isBookLike()) {
                openBookInfo(opdsEntry);
            } else {
                List<OpdsLink> links = opdsEntry.getContent().links;
                if (links.size() > 0) {
                    Checkable previous = this.selectedCheckable;
                    if (previous != null) {
                        previous.setChecked(false);
                    }
                    if (findCheckable != null) {
                        findCheckable.setChecked(true);
                    }
                    this.selectedCheckable = findCheckable;
                    loadUrl(links.get(0).href);
                    return;
                }
                List<OpdsLink> alternateLinks = opdsEntry.getContent().alternateLinks;
                if (alternateLinks.size() > 0) {
                    Checkable previous = this.selectedCheckable;
                    if (previous != null) {
                        previous.setChecked(false);
                    }
                    if (findCheckable != null) {
                        findCheckable.setChecked(true);
                    }
                    this.selectedCheckable = findCheckable;
                    String href = alternateLinks.get(0).href;
                    String title = this.currentDocument.title;
                    AppUtils.Helpers.openCustomTab(href, this);
                    return;
                }
                showToast(R.string.failed_to_find_a_link, 0);
            }
        }
    }

    public void openBookInfo(OpdsEntry opdsEntry) {
        startActivity(OpdsBookInfosActivity.intentFor(this, opdsEntry));
    }

    /**
     * Applies the same parent rule as refreshParentDocument before pushing, so parentDocument
     * stays correct without rescanning the stack. Nothing is pushed when no document is loaded
     * yet.
     */
    public void pushCurrentDocument() {
        if (this.currentDocument != null) {
            if (this.currentDocument.isParentCandidate()) {
                this.parentDocument = this.currentDocument;
            }
            int size = this.documentStack.size();
            this.documentStack.push(this.currentDocument);
        }
    }

    @Override
    public OpdsFeedRecyclerViewAdapter getAdapter(NavigationItem document) {
        // Lets the loader find the adapter that shows a document of this kind.
        return document.isBookListing() ? this.bookAdapter : this.navigationAdapter;
    }

    public void initDocument(NavigationItem document) {
        String logMessage = "Init document " + document;
        boolean isBookListing = document.isBookListing();
        int size = document.getFeed().featured.size();
        // Set first, because refreshFeedInfo and the filter url below read currentDocument.
        this.currentDocument = document;
        // Only replace the search link when the new document provides one
        OpdsLink foundSearchLink = null;
        // The feed is iterated as its links; the first link whose rel is "search" is taken.
        for (OpdsLink link : document.getFeed()) {
            if ("search".equals(link.rel)) {
                foundSearchLink = link;
                break;
            }
        }
        if (foundSearchLink != null) {
            this.searchLink = foundSearchLink;
        }
        // The search item is hidden when neither this document nor an earlier one offered a search
        // link.
        MenuItem searchItem = this.supportToolbar.getMenu().findItem(R.id.menu_search);
        boolean visible = true;
        boolean hasSearch = this.searchLink != null;
        if (searchItem != null) {
            searchItem.setVisible(hasSearch);
        }
        boolean hasItems = false;
        this.thumbnailHolder.overrideLink = document;
        if (this.firstLoad) {
            if (this.historyStore.addIfNew(new DocumentReader(document.title, document.url))) {
                OpdsHomeActivity.smartLoading = true;
            }
            this.firstLoad = false;
        }
        // The back button and the parent's title show only when a parent document exists.
        ViewUtils2.setVisibilityFlag(this.navigationBackButton, this.parentDocument != null);
        TextView textView = this.navigationTitle;
        NavigationBase navigationBase = this.parentDocument;
        ViewUtils2.setTextAndVisibility(textView, navigationBase != null ? navigationBase.title : null);
        // Book listing: any facets become a filter list in the navigation panel, and the documents
        // themselves go to the book grid.
        if (document.isBookListing()) {
            if (document.getFeed().facets.size() > 0) {
                hasItems = true;
            }
            if (hasItems) {
                List<FilterGroup> facets = document.getFeed().facets;
                DocumentReader progressListener = document.progressListener;
                NavigationFilter navigationFilter = new NavigationFilter(progressListener);
                navigationFilter.title = getString(R.string.filter);
                // Each named group adds a featured header entry, then one indented entry per link,
                // wrapping that single link. For example, a group "Language" with links "English"
                // and "French" yields three entries: "Language", "    English" and "    French".
                for (FilterGroup filterGroup : facets) {
                    if (!StringUtils.isEmpty(filterGroup.name)) {
                        OpdsEntry opdsEntry = new OpdsEntry();
                        opdsEntry.title = filterGroup.name;
                        opdsEntry.featured = true;
                        navigationFilter.getEntries().add(opdsEntry);
                    }
                    for (OpdsLink link : filterGroup) {
                        OpdsEntry linkEntry = new OpdsEntry();
                        linkEntry.title = "    " + link.title;
                        linkEntry.linkGroup = new LinkGroup(Collections.singletonList(link));
                        linkEntry.available = link.available;
                        navigationFilter.getEntries().add(linkEntry);
                    }
                }
                navigationFilter.setUrl(this.currentDocument.url);
                // The filter list replaces navigationAdapter only when there are facets; otherwise
                // the earlier navigationAdapter is kept and used by the check below.
                OpdsFeedRecyclerViewAdapter filterAdapter = createAdapter(this, this.navigationRecyclerView.getContext(), navigationFilter, this, true);
                this.navigationAdapter = filterAdapter;
                bindAdapter(this.navigationRecyclerView, filterAdapter);
            }
            showBooks();
            OpdsFeedRecyclerViewAdapter adapter = createAdapter(this, this.bookRecyclerView.getContext(), document, this, false);
            this.bookAdapter = adapter;
            bindAdapter(this.bookRecyclerView, adapter);
            MenuItem navigationMenuItem = this.supportToolbar.getMenu().findItem(R.id.open_navigation_panel);
            OpdsFeedRecyclerViewAdapter opdsFeedRecyclerViewAdapter = this.navigationAdapter;
            // The navigation panel item and the end drawer are enabled only when the current
            // navigation adapter has items.
            if (opdsFeedRecyclerViewAdapter == null || opdsFeedRecyclerViewAdapter.getTotalCount() == 0) {
                visible = false;
            }
            if (navigationMenuItem != null) {
                navigationMenuItem.setVisible(visible);
            }
            // The end drawer is kept closed while there are no filters.
            if (!visible) {
                this.navigationController.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
            } else {
                this.navigationController.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.END);
                // When filters exist but the device check is false, the side panel is hidden.
                if (!AndroidUtils.isTabletOrPhone()) {
                    this.navigationController.setSidePanelVisible(false);
                }
            }
        } else {
            // Navigation feed: the galleries are rebuilt only when this document brings a
            // non-empty featured list that differs from the one already shown.
            if (document.getFeed().featured.size() > 0) {
                hasItems = true;
            }
            if (hasItems) {
                List<OpdsLink> featured = document.getFeed().featured;
                int featuredCount = document.getFeed().featured.size();
                if (!(featured == this.featuredLinks || featuredCount <= 0)) {
                    this.featuredPanel.removeAllViews();
                    for (OpdsLink featuredLink : document.getFeed().featured) {
                        OpdsGalleryController opdsGalleryController = this.galleryController;
                        DocumentReader progressListener = document.progressListener;
                        ViewGroup container = this.featuredPanel;
                        Objects.requireNonNull(opdsGalleryController);
                        String href = featuredLink.href;
                        // Each featured href gets its own inflated gallery container, bound
                        // through the gallery controller with the document's progress listener.
                        View galleryView = opdsGalleryController.inflater.inflate(R.layout.opds_gallery_container, container, false);
                        opdsGalleryController.bind(progressListener, galleryView, href);
                        this.featuredPanel.addView(galleryView);
                    }
                    this.featuredLinks = featured;
                }
            }
            // Visibility follows featuredLinks, the list last rendered, not this document's own
            // list.
            List<OpdsLink> currentFeatured = this.featuredLinks;
            int featuredSize = currentFeatured != null ? currentFeatured.size() : 0;
            ViewUtils2.setVisibilityFlag(this.featuredContainer, featuredSize > 0);
            OpdsFeedRecyclerViewAdapter adapter = createAdapter(this, this.navigationRecyclerView.getContext(), document, this, true);
            this.navigationAdapter = adapter;
            bindAdapter(this.navigationRecyclerView, adapter);
            // The book grid also shows this document only when there are no featured galleries and
            // the device check is false.
            if (featuredSize != 0 || AndroidUtils.isTabletOrPhone()) {
                visible = false;
            }
            if (visible) {
                OpdsFeedRecyclerViewAdapter bookListAdapter = createAdapter(this, this.bookRecyclerView.getContext(), document, this, false);
                this.bookAdapter = bookListAdapter;
                bindAdapter(this.bookRecyclerView, bookListAdapter);
            }
            ViewUtils2.setVisibilityFlag(this.bookContainer, visible);
            // When the device check is false, an open side panel is closed after navigation.
            if (!AndroidUtils.isTabletOrPhone()) {
                View view = this.navigationController.sidePanel;
                DrawerLayout drawerLayout = this.drawerLayout;
                if (drawerLayout != null && drawerLayout.isDrawerOpen(view)) {
                    this.navigationController.setSidePanelVisible(false);
                }
            }
        }
        // Refreshes the title and subtitle now that currentDocument has changed.
        refreshFeedInfo();
        if (this.supportToolbar.findViewById(R.id.open_navigation_panel) != null) {
            ThemeManager.isEinkMode();
        }
    }

    @Override
    public EmptyListArea getEmptyListArea() {
        return EmptyListArea.SEARCH_EMPTY_RESULT;
    }

    /**
     * Starts a fresh page load rather than appending to the current list.
     */
    public void loadUrl(String url) {
        loadUrl(url, false);
    }

    /**
     * Prompts for credentials. On submit they are added to the shared HTTP client for this url,
     * and the same load is retried with the same isMore flag. With an account url, a
     * register-style dialog is shown whose other action opens that url in a custom tab; without
     * one, a plain login dialog is shown.
     */
    public void onAuthenticationRequired(final String url, final String accountUrl, final boolean isMore) {
        LoginCallbackBase callback = new LoginCallbackBase() {

            @Override
            public void performLogin(String login, String password) {
                MnoHttpClient httpClient = OpdsViewerActivity.this.sessionHolder.httpClient;
                // The client is locked while credentials are added, serializing with any other
                // code that synchronizes on it.
                synchronized (httpClient) {
                    AppUtils.Helpers.addCredentials(httpClient.httpClient, url, login, password);
                }
                OpdsViewerActivity.this.loadUrl(url, isMore);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onLogin(String login, String password) {
                AppUtils.Helpers.openCustomTab(accountUrl, OpdsViewerActivity.this);
            }
        };
        if (!AppUtils.Helpers.isNullOrEmpty(accountUrl)) {
            AppUtils.Helpers.showRegisterLoginDialog(this, R.layout.dialog_opds_login, R.string.login_required, R.string.please_enter_login_and_password, R.string.connect, R.string.cancel_label, callback);
        } else {
            AppUtils.Helpers.showLoginDialogRes(this, R.string.login_required, R.string.please_enter_login_and_password, 0, R.string.connect, R.string.cancel_label, callback);
        }
    }

    @Override
    public void onBackPressed() {
        // With history, the in-flight load is flagged cancelled, the previous document is popped,
        // and the parent is recomputed before initDocument reads it. initDocument does not push,
        // so the stack shrinks by one. With an empty stack the default back behavior runs.
        boolean handled;
        if (this.documentStack.size() > 0) {
            handled = true;
            if (this.loaderTask != null) {
                this.loaderTask.cancelled.set(true);
            }
            NavigationItem previousDocument = this.documentStack.pop();
            refreshParentDocument();
            initDocument(previousDocument);
        } else {
            handled = false;
        }
        if (!handled) {
            super.onBackPressed();
        }
    }

    /**
     * Routes a view click through handleMenuItem by the view's id, so a view carrying a menu
     * item's id acts like that item.
     */
    public void onClick(View view) {
        handleMenuItem(view.getId());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.documentStack = new Stack<>();
        setContentView(R.layout.opds_viewer_main);
        int resolveColorAttr = ViewUtils2.resolveColorAttr(this, R.attr.filterPanelTextColor);
        ViewUtils2.setImageColorFilter((ImageView) this.collectionPanelClose, resolveColorAttr);
        ViewUtils2.clicks(this.collectionPanelClose, new PanelCloseClickListener(this));
        ViewUtils2.clicks(this.navigationBackButton, new NavigationBackClickListener(this));
        this.navigationRecyclerView.setLayoutManager(new MnoLinearLayoutManager(this, 1, false));
        this.bookRecyclerView.setGridLayoutManager(1, R.dimen.ListGridViewColumnWidth, 1);
        View toolbarContainer = findViewById(R.id.toolbar_container);
        this.searchToolbar = new SearchBarController(this, new SearchViewCloseListener(this, toolbarContainer), new SearchQueryListener(this, toolbarContainer));
        this.searchToolbar.setUp();
        runAfterApplicationInitialized(new OpdsViewerInitializer(this));
    }

    @Override
    public String getTitleText() {
        return "OpdsViewer";
    }

    @Override
    public int getMenuId() {
        return R.menu.menu_opds;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_opds, menu);
        ViewUtils2.setMenuIconColor(menu, ViewUtils2.resolveColorAttr(this, R.attr.actionBarMenuColor));
        return true;
    }

    @Override
    public void onLoadMore(NavigationItem navigationItem) {
        if (navigationItem != null && navigationItem.getNextLink() != null) {
            loadUrl(navigationItem.getNextLink().href, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return handleMenuItem(menuItem.getItemId()) || super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem infoItem = menu.findItem(R.id.infos);
        BookStore bookStore = this.infoHolder;
        boolean hasContent = StringUtils.hasContent(bookStore != null ? bookStore.message : null);
        if (infoItem != null) {
            infoItem.setVisible(hasContent);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        runAfterApplicationInitialized(new OpdsResumeCallback(this));
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshFeedInfo();
    }

    @Override
    public void pushDocument(NavigationItem navigationItem) {
        pushCurrentDocument();
        initDocument(navigationItem);
    }

    @Override
    public void refreshFeedInfo() {
        this.actionBar.setTitle(resolveTitle());
        ActionBar actionBar = this.actionBar;
        NavigationItem navigationItem = this.currentDocument;
        String subtitle = null;
        if (navigationItem != null && navigationItem.isBookListing()) {
            Integer totalCount = this.currentDocument.totalCount;
            if (totalCount == null) {
                totalCount = 0;
            }
            Integer bookCount = Integer.valueOf(Math.max(totalCount.intValue(), this.currentDocument.getEntries().size()));
            subtitle = getResources().getQuantityString(R.plurals.plural_nb_books, bookCount.intValue(), bookCount);
        }
        actionBar.setSubtitle(subtitle);
        if (this.showHomeUp) {
            this.actionBar.setDisplayHomeAsUpEnabled(true);
        }
        EmptyListView emptyListView = this.statusNotifier;
        if (emptyListView != null) {
            emptyListView.setArea(getEmptyListArea());
        }
    }

    @Override
    public void resetCurrentTask() {
        this.loaderTask = null;
    }

    @Override
    public void showBooks() {
        ViewUtils2.setVisible(this.bookContainer);
        ViewUtils2.setGone(this.featuredContainer);
    }

    @Override
    public void loadUrl(String url, boolean isMore) {
        String logMessage = "Load opds url " + url + ", opds: " + this.opdsProfile;
        if (this.loaderTask != null) {
            this.loaderTask.cancelled.set(true);
        }
        this.loaderTask = new OpdsLoaderTask(url, isMore, this, this.statusNotifier, this.opdsProfile, this.sessionHolder, this, true, EmptyListArea.LOADING);
        this.loaderTask.startLoading();
    }

    @Override
    public void onLoadingFailed() {
    }

    @Override
    public int getLogoResId() {
        return R.drawable.ic_close;
    }
}
