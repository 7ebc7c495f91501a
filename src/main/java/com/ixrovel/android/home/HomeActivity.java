/*
 * Drives the home screen, which shows a currently-reading list, a recently-added-books list, an
 * optional OPDS gallery and a pending shared-books feed. onCreate looks up the three list
 * fragments and hides the notes one. It wires the welcome panel and the shared-books list,
 * registers a download-progress receiver, and defers InitHomeRunnable until the application is
 * initialized. setupFragments gives each fragment in fragments an adapter and reloads it, then
 * builds the gallery and the pending-shares panel. Feed loads go through loadUrl, which cancels
 * the current OpdsLoaderTask before scheduling a new one, and results arrive through pushDocument,
 * which installs a fresh SharedBookFeedAdapter.
 */
package com.ixrovel.android.home;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.annotation.BookSynchronizer;
import app.annotation.presenter.DocumentListAdapter;
import app.billing.features.ReaderFeatureSet;
import app.book.open.OpenBookUtil;
import app.cloud.client.CloudService;
import app.dialog.tags.ImportPopupMenu;
import app.documents.tasks.AndroidLibDataManager;
import app.documents.tasks.RecentBooksManager;
import app.documents.tasks.StartableTask;
import app.eula.AppUtils;
import app.eula.FeatureSet;
import app.home.ActiveAdaptersSupplier;
import app.home.BaseBookListFragment;
import app.home.CloudConnectionConsumer;
import app.home.CloudSyncClickListener;
import app.home.EmptyRunnable;
import app.home.HomeResumeRunnable;
import app.home.InitHomeRunnable;
import app.home.NotebookItemListener;
import app.home.OpdsBookInfoListener;
import app.home.OpdsEntryClickListener;
import app.home.OpdsLoaderRunnable;
import app.home.PendingSharesLoader;
import app.home.RefreshHomeRunnable;
import app.home.ReloadHomeRunnable;
import app.home.ShareInfoClickListener;
import app.home.ShowDialogClickListener;
import app.home.ShowPopupClickListener;
import app.library.LibraryDataManager;
import app.library.adapters.book.BookAdapter;
import app.library.bookimport.ImportListener;
import app.library.sort.SortBase;
import app.license.LicenseManager;
import app.opds.actions.BuyClickListener;
import app.opds.actions.DownloadClickListener;
import app.opds.gallery.OpdsClientApi;
import app.opds.gallery.OpdsGalleryController;
import app.popup.LoginPrompt;
import app.opds.ui.feed.SharedBookFeedAdapter;
import app.opds.ui.share.AcceptRequestHandler;
import app.opds.ui.share.AcceptToastHandler;
import app.opds.ui.share.DeclineToastHandler;
import app.opds.ui.share.InvitationClickListener;
import app.client.core.library.recycler.ProgressPayload;
import app.reader.request.OpenBookRequest;
import app.ui.util.ReceiverRegistration;
import app.ui.util.ViewUtils2;
import app.ui.view.EmptyListView;
import app.opds.model.OpdsProfileStore;
import app.opds.model.DocumentReader;
import app.opds.feed.NavigationItem;
import codec.NoteCodec;

import com.hw.cookie.document.model.DocumentType;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.EmptyListArea;
import com.ixrovel.android.library.activities.DownloadBookBroadcastReceiver;
import com.ixrovel.android.library.activities.MnoActivityType;
import com.ixrovel.android.library.activities.TabbedActivity;
import com.ixrovel.android.opds.adapters.OpdsFeedRecyclerViewAdapter;
import com.ixrovel.android.opds.utils.OpdsLoaderTask;
import com.ixrovel.android.view.EmptyRecyclerView;
import com.ixrovel.android.view.MnoLinearLayoutManager;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.opds.model.OpdsType;
import com.ixrovel.util.network.MnoHttpClient;
import com.ixrovel.util.network.NetworkUtils;

import io.reactivex.rxjava3.internal.functions.Functions;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class HomeActivity extends TabbedActivity implements BookAdapter.BookAdapterHelper, OpdsLoaderTask.OpdsCallbacks, OpdsFeedRecyclerViewAdapter.OnLoadMoreListener, InvitationClickListener.FeedReloadListener {
    /**
     * Process-wide flag raised by notifyMustRefresh; this class sets it but never reads or clears
     * it.
     */
    public static boolean mustRefresh;
    public CloudService documentStore;
    public EmptyListView sharedBooksPanel;
    public EmptyRecyclerView sharedBooksList;
    public HomeReadingFragment readingFragment;
    public HomeRecentlyAddedBooksFragment recentBooksFragment;
    public HomeRecentlyAddedNotesFragment recentNotesFragment;
    public ViewGroup galleryContainer;
    public View opdsGalleryView;
    public OpdsGalleryController opdsGalleryController;
    public OpdsClientApi opdsSession;
    public ImportPopupMenu welcomePanelController;
    /**
     * Filled in onCreate with only the reading fragment and then the recently-added-books
     * fragment, so the hidden notes fragment is skipped by setupFragments and
     * onConfigurationChanged.
     */
    public List<BaseBookListFragment> fragments;
    public View opdsSharedBooksView;
    public Button morePendingSharesButton;
    /**
     * The feed load in flight, if any; loadUrl flags it as cancelled before scheduling another,
     * and resetCurrentTask drops the reference.
     */
    public OpdsLoaderTask currentOpdsTask;
    public View addManuallyView;

    public HomeActivity() {
        super(MnoActivityType.Home);
    }

    public static void notifyMustRefresh() {
        mustRefresh = true;
    }

    @Override
    public void onBookOpened(int bookId) {
        // An unknown id yields null and nothing is updated; otherwise the book is marked at
        // progress 100 in each of the two adapters that holds it.
        BookInfos bookInfos = application.getSortOrder().getDocumentById(bookId);
        if (bookInfos != null) {
            for (BookAdapter bookAdapter : Arrays.asList(new BookAdapter[]{this.recentBooksFragment.adapter, this.readingFragment.adapter})) {
                int index = bookAdapter.indexOfItem(bookInfos);
                // indexOfItem gives a negative index when the adapter lacks the book, so that
                // adapter is skipped; the payload lets RecyclerView rebind the row partially
                // instead of fully.
                if (index >= 0) {
                    bookAdapter.notifyItemChanged(index, new ProgressPayload(100));
                }
            }
        }
    }

    @Override
    public DocumentType getDocumentType() {
        return DocumentType.BOOK;
    }

    @Override
    public void onSyncStatusChanged(String str, boolean z) {
        // Only the "BOOK" sync channel refreshes the home screen; other channel names are ignored.
        if ("BOOK".equals(str)) {
            postAction(str, new RefreshHomeRunnable(this));
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.home_main;
    }

    @Override
    public int getMenuId() {
        return 0;
    }

    @Override
    public int getTitleResId() {
        return R.string.home_title;
    }

    @Override
    public String getTitleText() {
        return "Home";
    }

    @Override
    public SortBase<BookInfos> getItems() {
        return null;
    }

    @Override
    public int getItemLimit() {
        return R.layout.home_book_item;
    }

    public final void initOpdsGallery() {
        OpdsProfileStore sentences = ((LibraryDataManager) getAppModel()).opdsService;
        Objects.requireNonNull(sentences);
        boolean z = true;
        // Takes at most three HOME_GALLERY profiles, else the first GALLERY profile, else none.
        // For example, 5 home entries give the first 3, while 0 home entries and 2 gallery entries
        // give only the first gallery entry.
        List<DocumentReader> g = sentences.findByType(true, OpdsType.HOME_GALLERY);
        List obj;
        if (g.size() > 0) {
            obj = g.subList(0, Math.min(g.size(), 3));
        } else {
            OpdsProfileStore sentences2 = ((LibraryDataManager) getAppModel()).opdsService;
            Objects.requireNonNull(sentences2);
            List g2 = sentences2.findByType(false, OpdsType.GALLERY);
            if (g2.size() > 0) {
                obj = Collections.singletonList(g2.get(0));
            } else {
                obj = Collections.emptyList();
            }
        }
        String str = "initOpdsCatalogGallery: " + obj;
        FeatureSet featureSet = AppUtils.engineType;
        Objects.requireNonNull(featureSet);
        // The gallery is shown only when the feature set is not a ReaderFeatureSet, a profile was
        // found, and NetworkUtils reports a mobile connection; z starts true and is cleared when
        // any of these fails.
        boolean hasGallery = !(featureSet instanceof ReaderFeatureSet) && !obj.isEmpty();
        if (!NetworkUtils.instance.isMobileConnected() || !hasGallery) {
            z = false;
        }
        // Clearing first keeps repeated calls from stacking galleries, and it also leaves the
        // container empty when it is then hidden.
        this.galleryContainer.removeAllViews();
        if (z) {
            ensureGalleryController();
            for (DocumentReader documentReader : (List<DocumentReader>) obj) {
                String str2 = "initOpdsCatalogGallery, createAndInitOpdsGallery: " + documentReader;
                OpdsGalleryController opdsGalleryController2 = this.opdsGalleryController;
                DocumentReader progressListener = documentReader.getProgressListener();
                String url = documentReader.url;
                ViewGroup group = this.galleryContainer;
                // Inflating without attaching and then calling addView gives each view the
                // container's layout params while adding it only once.
                View view = opdsGalleryController2.inflater.inflate(R.layout.opds_gallery_container, group, false);
                opdsGalleryController2.bind(progressListener, view, url);
                this.galleryContainer.addView(view);
            }
        }
        ViewUtils2.setVisibilityFlag(this.galleryContainer, z);
    }

    public final void ensureGalleryController() {
        // Built once and reused; it captures the opdsSession object held at the first call, so
        // later reassigning the field does not reach the controller.
        if (this.opdsGalleryController == null) {
            this.opdsGalleryController = new OpdsGalleryController(this, this.opdsSession, true, null);
            this.opdsGalleryController.entryListener = new OpdsBookInfoListener(this);
            this.opdsGalleryController.itemClickListener = new BuyClickListener(this);
            this.opdsGalleryController.bookClickListener = new DownloadClickListener(this, this.opdsSession);
        }
    }

    public final void loadSharedBooks() {
        // The panel starts hidden and stays hidden when the cloud is not ready; createAdapter
        // later shows it only if the feed has items.
        ViewUtils2.setGone(this.opdsSharedBooksView);
        if (isCloudReady()) {
            PendingSharesLoader pendingSharesLoader = new PendingSharesLoader(this);
            // defer runs PendingSharesLoader at subscription on an io thread, and results reach
            // CloudConnectionConsumer on the main thread. bindToLifecycle ties the subscription to
            // the activity, and errors are only logged.
            Observable.defer(pendingSharesLoader).compose(this.<Boolean>bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CloudConnectionConsumer(this), throwable -> Log.w("HomeActivity", "Pending shares load failed", throwable), Functions.EMPTY_ACTION);
        }
    }

    public final void refreshDocuments() {
        runAfterApplicationInitialized(new HomeResumeRunnable(this));
    }

    @Override
    public OpdsFeedRecyclerViewAdapter createAdapter(NavigationItem navigationItem) {
        // The three link handlers share the session's httpClient, so they use the same HTTP client
        // as the feed loads.
        OpdsFeedRecyclerViewAdapter sharedBookFeedAdapter = new SharedBookFeedAdapter(this, this, navigationItem, this);
        MnoHttpClient httpClient = this.opdsSession.httpClient;
        sharedBookFeedAdapter.firstLinkListener = new AcceptToastHandler(this, this, httpClient);
        sharedBookFeedAdapter.secondLinkListener = new DeclineToastHandler(this, this, httpClient);
        sharedBookFeedAdapter.thirdLinkListener = new AcceptRequestHandler(this, this, httpClient);
        // The panel shows only when the feed has at least one item.
        ViewUtils2.setVisibilityFlag(this.opdsSharedBooksView, sharedBookFeedAdapter.getTotalCount() != 0);
        Button button = this.morePendingSharesButton;
        int totalCount = sharedBookFeedAdapter.getTotalCount();
        // A missing total counts as 0, which hides the button. With 5 items loaded and a total of
        // 12 the button shows, while with 12 of 12 or a null total it stays hidden.
        Integer num = navigationItem.totalCount;
        if (num == null) {
            num = 0;
        }
        ViewUtils2.setVisibilityFlag(button, totalCount < num.intValue());
        return sharedBookFeedAdapter;
    }

    public final void setupFragments() {
        for (BaseBookListFragment baseBookListFragment : this.fragments) {
            Objects.requireNonNull(baseBookListFragment);
            // Each refresh of a fragment re-evaluates the welcome panel, because its visibility
            // depends on both counts.
            baseBookListFragment.onRefreshed = this::setWelcomePanelVisibility;
            // The adapter is attached before reload, so the reloaded data lands in it.
            DocumentListAdapter documentListAdapter = baseBookListFragment.createAdapterView(this);
            baseBookListFragment.recyclerView.setAdapter(documentListAdapter);
            baseBookListFragment.reload();
        }
        setWelcomePanelVisibility();
        // The gallery view is looked up only once, while initOpdsGallery rebuilds galleryContainer
        // on every call.
        if (this.opdsGalleryView == null) {
            this.opdsGalleryView = findViewById(R.id.opds_gallery);
        }
        initOpdsGallery();
        this.opdsSharedBooksView = findViewById(R.id.opds_shared_books);
        // The shared-books area may be absent from the layout, and the empty view is wired only
        // when it exists.
        if (this.opdsSharedBooksView != null) {
            this.sharedBooksPanel = new EmptyListView(this, this.opdsSharedBooksView, EmptyListArea.PENDING_SHARES_RESULT);
            this.sharedBooksList.setEmptyView(this.sharedBooksPanel.refresh());
        }
        ViewUtils2.clicks((TextView) findViewById(R.id.title_pending_sharing), new ShareInfoClickListener(this));
        this.morePendingSharesButton = (Button) findViewById(R.id.more_pending_shares);
        ViewUtils2.clicks(this.morePendingSharesButton, new CloudSyncClickListener(this));
        // The button starts hidden; createAdapter decides its visibility once a feed arrives.
        ViewUtils2.setGone(this.morePendingSharesButton);
    }

    public void initDocument(NavigationItem navigationItem) {
        OpdsFeedRecyclerViewAdapter opdsFeedRecyclerViewAdapter = createAdapter(navigationItem);
        this.sharedBooksList.setAdapter(opdsFeedRecyclerViewAdapter);
        opdsFeedRecyclerViewAdapter.itemClickListener = new OpdsEntryClickListener(this);
    }

    @Override
    public EmptyListArea getEmptyListArea() {
        return EmptyListArea.PENDING_SHARES_RESULT;
    }

    @Override
    public OpdsFeedRecyclerViewAdapter getAdapter(NavigationItem navigationItem) {
        // Ignores the argument and returns whatever adapter is attached, which is null before the
        // first initDocument.
        return (OpdsFeedRecyclerViewAdapter) this.sharedBooksList.getAdapter();
    }

    @Override
    public boolean isEmpty() {
        // Counts as empty both before any adapter is attached and when the attached one holds zero
        // items.
        return this.sharedBooksList.getAdapter() == null || this.sharedBooksList.getAdapter().getItemCount() == 0;
    }

    public void loadUrl(final String str) {
        loadUrl(str, false);
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        // Request code 1 returning RESULT_OK (-1) reloads the shared books; every other result
        // goes to the superclass.
        if (i != 1 || i2 != -1) {
            super.onActivityResult(i, i2, intent);
        } else {
            loadSharedBooks();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Rebinds every row and requests a new layout in both book lists, so the rows are redrawn
        // under the new configuration.
        for (BaseBookListFragment baseBookListFragment : this.fragments) {
            RecyclerView.Adapter adapter = baseBookListFragment.recyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            baseBookListFragment.recyclerView.requestLayout();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.documentStore = ((LibraryDataManager) getAppModel()).cloudService;
        View findViewById = findViewById(R.id.home_welcome_panel);
        // Hidden at first; setWelcomePanelVisibility at the end of onCreate decides its real
        // state.
        ViewUtils2.setGone(findViewById);
        if (findViewById != null) {
            View findViewById2 = findViewById.findViewById(R.id.add_automatically);
            // The "add automatically" entry shows only when NoteCodec reports auto-import as
            // enabled.
            ViewUtils2.setVisibilityFlag(findViewById2, NoteCodec.isAutoImportEnabled());
            findViewById2.setOnClickListener(new ShowDialogClickListener(this));
            this.addManuallyView = findViewById.findViewById(R.id.add_manually);
            View view = this.addManuallyView;
            if (view != null) {
                view.setOnClickListener(new ShowPopupClickListener(this));
            }
            // The constructor argument is ignored; the listener only refreshes documents when an
            // import finishes.
            ImportFinishedListener importListener = new ImportFinishedListener((NotebookItemListener) null);
            // Fails fast with a NullPointerException if the app model is null, or a
            // ClassCastException if it is another type.
            Objects.requireNonNull((AndroidLibDataManager) getAppModel());
            LicenseManager licenseManager = application.licenseManager;
            this.welcomePanelController = new ImportPopupMenu(this, importListener, null, licenseManager);
        }
        this.fragments = new ArrayList<>();
        HomeReadingFragment homeReadingFragment = (HomeReadingFragment) getSupportFragmentManager().findFragmentById(R.id.home_currently_reading_fragment);
        this.readingFragment = homeReadingFragment;
        this.fragments.add(homeReadingFragment);
        HomeRecentlyAddedBooksFragment homeRecentlyAddedBooksFragment = (HomeRecentlyAddedBooksFragment) getSupportFragmentManager().findFragmentById(R.id.home_last_added_fragment);
        this.recentBooksFragment = homeRecentlyAddedBooksFragment;
        this.fragments.add(homeRecentlyAddedBooksFragment);
        this.recentNotesFragment = (HomeRecentlyAddedNotesFragment) getSupportFragmentManager().findFragmentById(R.id.home_last_added_notes_fragment);
        // The notes fragment is kept but hidden; commit applies the hide asynchronously.
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.hide(this.recentNotesFragment);
        beginTransaction.commit();
        this.galleryContainer = (ViewGroup) findViewById(R.id.opds_gallery_wrapper);
        this.sharedBooksList = (EmptyRecyclerView) findViewById(R.id.listview_sharedbooks);
        // Orientation 1 is vertical, and the list is not reversed.
        this.sharedBooksList.setLayoutManager(new MnoLinearLayoutManager(this, 1, false));
        runAfterApplicationInitialized(new InitHomeRunnable(this));
        setWelcomePanelVisibility();
        BookSynchronizer bookSynchronizer = application.libraryManager.bookSynchronizer;
        // The receiver gets the live adapters through ActiveAdaptersSupplier and is registered and
        // unregistered by a lifecycle observer, listening only for
        // "INTENT_STORED_FILE_PROGRESS_NOTIFY".
        DownloadBookBroadcastReceiver receiver = new DownloadBookBroadcastReceiver(bookSynchronizer, new ActiveAdaptersSupplier(this));
        IntentFilter filter = new IntentFilter("INTENT_STORED_FILE_PROGRESS_NOTIFY");
        addLifecycleObserver(new ReceiverRegistration(this, receiver, filter));
    }

    @Override
    public void onLoadMore(NavigationItem navigationItem) {
        // Loads the feed's next page with the flag true, where the one-argument loadUrl passes
        // false.
        loadUrl(navigationItem.getNextLink().href, true);
    }

    @Override
    public void onLoadingDataFinished() {
        runAfterApplicationInitialized(new RefreshHomeRunnable(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        RecentBooksManager navigationPresenter = this.navigationPresenter;
        // Cancelling and resetting under the presenter's lock keeps another thread from swapping
        // the task between the read and the reset.
        synchronized (navigationPresenter) {
            StartableTask currentTask = navigationPresenter.currentTask;
            if (currentTask != null) {
                currentTask.cancel();
            }
            navigationPresenter.resetTask();
        }
        runAfterApplicationInitialized(EmptyRunnable.INSTANCE);
    }

    @Override
    public void onResume() {
        super.onResume();
        runAfterApplicationInitialized(new ReloadHomeRunnable(this));
    }

    @Override
    public void pushDocument(NavigationItem navigationItem) {
        initDocument(navigationItem);
    }

    @Override
    public void refreshDisplay() {
        refreshDocuments();
    }

    @Override
    public void reloadFeed() {
        loadSharedBooks();
    }

    @Override
    public void resetCurrentTask() {
        // With the reference cleared, the next loadUrl has nothing to cancel.
        this.currentOpdsTask = null;
    }

    // The welcome panel stays visible while either book list is empty.
    public void setWelcomePanelVisibility() {
        ViewUtils2.setVisibilityFlag(findViewById(R.id.home_welcome_panel),
                !(this.readingFragment.getCount() > 0) || !(this.recentBooksFragment.getCount() > 0));
        ViewUtils2.setVisibilityFlag(findViewById(R.id.home_welcome_title), !(this.readingFragment.getCount() > 0));
    }

    @Override
    public void showBooks() {
    }

    @Override
    public void showCloudLogin() {
        new LoginPrompt(application, this).show(null);
    }

    @Override
    public void loadUrl(final String str, final boolean z) {
        Log.i("HomeActivity", "Load opds url " + str);
        OpdsLoaderTask opdsLoaderTask = this.currentOpdsTask;
        if (opdsLoaderTask != null) {
            // Only the old task's cancelled flag is set; nothing interrupts it, and the new load
            // waits for application initialization.
            opdsLoaderTask.cancelled.set(true);
        }
        runAfterApplicationInitialized(new OpdsLoaderRunnable(this, str, z));
    }

    @Override
    public void onActivateCloudAccount() {
    }

    @Override
    public void onDisableCloudAccount() {
    }

    @Override
    public void onLoadingFailed() {
    }

    @Override
    public void openDocument(BookInfos bookInfos) {
        // Opens the book with Home recorded as the calling activity type.
        OpenBookUtil.openBook(OpenBookRequest.create(this, bookInfos, MnoActivityType.Home));
    }

    @Override
    public void refreshFeedInfo() {
    }

    /**
     * Only onImportFinished acts, and it refreshes the documents whatever the success flag says.
     */
    public class ImportFinishedListener implements ImportListener {
        public ImportFinishedListener(NotebookItemListener notebookItemListener) {
        }

        @Override
        public void notifyDoSync() {
        }

        @Override
        public void onImportFinished(boolean z) {
            HomeActivity.this.refreshDocuments();
        }
    }
}
