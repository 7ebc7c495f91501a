/*
 * Library screen for books: it plugs book-specific parts into the generic filtered document
 * activity, supplying the adapter, data provider, collection manager, sort options, search filter,
 * delete task and sharing. Sync notifications arrive through onSyncStatusChanged, which tells the
 * filter fragment whether its data is complete and posts either a filter refresh or an item reload
 * keyed by table name. Two broadcast receivers set up in onCreate handle store-load and
 * download-progress intents. When the launching or re-delivered intent carries
 * FROM_DOWNLOAD_BOOK_TASK, an ApplyDefaultSortRunnable is stored in pendingDownloadAction for
 * later use.
 */
package com.ixrovel.android.library.activities;

import app.popup.LoginPrompt;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import app.library.LibraryDataManager;
import app.annotation.BookInfosStore;
import app.annotation.BookSynchronizer;
import app.billing.features.CloudFeatureSet;
import app.book.open.OpenBookUtil;
import app.dialog.tags.ImportPopupMenu;
import app.document.service.CollectionManager;
import app.document.service.GenericDocumentService2;
import app.documents.tasks.DeleteBooksTask;
import app.documents.tasks.DeleteDocumentsTask;
import app.eula.AppUtils;
import app.explorer.filesystem.FileSystemItem;
import app.explorer.filesystem.LocalFileItem;
import app.io.zip.Validator;
import app.library.adapters.book.BookAdapter;
import app.library.adapters.book.DocumentAdapter;
import app.library.bookimport.ImportListener;
import app.library.sort.BookTitleSort;
import app.library.sort.DateAddedSort;
import app.library.sort.DateModifiedSort;
import app.library.sort.RatingSort;
import app.library.sort.SeriesSort;
import app.library.sort.TitleSort;
import app.library.sync.BookSyncSession;
import app.library.sync.SyncSession;
import app.license.LicenseManager;
import app.pair.AdapterSupplier;
import app.pair.DocumentActionCallbacks;
import app.pair.LibraryFilterResultConsumer;
import app.pair.LibraryResumeTask;
import app.pair.StoreSyncReceiver;
import app.client.core.library.recycler.ProgressPayload;
import app.reader.dialog.ShareHelper;
import app.reader.filter.BookSearchFilter;
import app.reader.request.OpenBookRequest;
import app.reader.request.ShareContent;
import app.reader.request.SortOption;
import app.sharing.CloudShareService;
import app.sharing.SharedBooks;
import app.ui.util.ReceiverRegistration;
import app.util.text.StringHelpers;

import com.google.android.gms.appinvite.AppInviteInvitation;
import com.hw.cookie.document.model.DocumentType;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.SynchroState;
import com.ixrovel.android.EmptyListArea;
import com.ixrovel.android.library.fragment.FilterBookFragment;
import com.ixrovel.android.library.fragment.FilterFragment;
import com.ixrovel.android.library.model.ACollection;
import com.ixrovel.android.library.model.Origin;
import com.ixrovel.android.library.model.ViewType;
import com.ixrovel.android.library.ui.adapters.BookViewHolder;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.library.filter.BookFilterCategory;
import com.ixrovel.library.filter.BookStockCollection;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class LibraryActivity extends FilteredActivity<BookInfos, BookFilterCategory>
    implements ImportListener, BookAdapter.BookAdapterHelper {

  /**
   * Each option pairs a preference key, a label string, a comparator and a flag; getSortCriteria
   * matches the key "series" to decide whether this option is offered.
   */
  public static final SortOption<BookInfos> SORT_BY_SERIES =
      new SortOption<>(
          "series", R.string.by_series, new SeriesSort("serie"), false);
  public static final SortOption<BookInfos> SORT_BY_LAST_ACCESS =
      new SortOption<>(
          "last_access",
          R.string.last_access_date,
          new DateModifiedSort<>(),
          true);
  public static final SortOption<BookInfos> SORT_BY_DATE =
      new SortOption<>(
          "date",
          R.string.by_addition_date,
          new DateAddedSort<>(),
          true);
  public static final SortOption<BookInfos> SORT_BY_RATING =
      new SortOption<>(
          "rating",
          R.string.by_rating,
          new RatingSort("ratings_title"), true);
  public static final SortOption<BookInfos> SORT_BY_AUTHOR =
      new SortOption<>(
          "author",
          R.string.by_author,
          new BookTitleSort("author_label"), false);
  public static final SortOption<BookInfos> SORT_BY_TITLE =
      new SortOption<>("title", R.string.by_title,
          new TitleSort<>(true, "title_label"), false);
  public static boolean sLibraryFlag = false;
  /**
   * Copied into adapter.showTitles only when createAdapter builds a new adapter, so changing it
   * later does not affect an adapter that already exists.
   */
  public boolean multiSelectEnabled;
  public ImportPopupMenu addBookPopup;
  /**
   * Order matters: index 0 (title) is what getDefaultSortCriteria returns, so reordering this
   * array changes the default sort.
   */
  public final SortOption<BookInfos>[] sortCriteria = new SortOption[]{
      SORT_BY_TITLE,
      SORT_BY_AUTHOR,
      SORT_BY_SERIES,
      SORT_BY_RATING,
      SORT_BY_DATE,
      SORT_BY_LAST_ACCESS
  };
  /**
   * Set by onCreate and onNewIntent when the intent carries FROM_DOWNLOAD_BOOK_TASK; nothing in
   * this class clears it.
   */
  public Runnable pendingDownloadAction;

  public LibraryActivity() {
    this(MnoActivityType.Library);
  }

  public LibraryActivity(MnoActivityType activityType) {
    super(activityType, false);
  }

  public static void notifyMustRefresh() {
  }

  /**
   * Does nothing while filterFragment is null; otherwise it assumes the fragment is a
   * FilterBookFragment. Collection counts and filters are rebuilt only when finished is true, so a
   * false call just marks the data as incomplete.
   */
  public final void updateFinishedFilter(boolean finished) {
    if (filterFragment != null) {
      ((FilterBookFragment) filterFragment).setAllDocumentsLoaded(finished);
      if (finished) {
        ((FilterBookFragment) filterFragment).updateCollectionCounts();
        ((FilterBookFragment) filterFragment).refreshFilters(true);
      }
    }
  }

  @Override
  public boolean handleMenuItem(int itemId) {
    if (itemId == R.id.library_add_btn) {
      // addBookPopup is created in onCreate, so this branch relies on onCreate having run first.
      addBookPopup.show(findViewById(R.id.library_add_btn));
      return true;
    }
    return super.handleMenuItem(itemId);
  }

  @Override
  public void onBookOpened(int id) {
    // The cast assumes the data provider is also a GenericDocumentService2. A book that is unknown
    // or not in the adapter's current list (index -1, e.g. filtered out) is skipped; otherwise
    // only its row is rebound with a progress payload of 100.
    final BookInfos bookInfos = (BookInfos) ((GenericDocumentService2) getDataProvider()).getDocumentById(id);
    if (bookInfos != null) {
      final int index = listAdapter.indexOfItem(bookInfos);
      if (index >= 0) {
        listAdapter.notifyItemChanged(index, new ProgressPayload(100));
      }
    }
  }

  @Override
  public void onSyncStatusChanged(String tableName, boolean toastActive) {
    // A metadata change marks the data incomplete and refreshes filters; a change to the book
    // table passes toastActive as the completion flag and reloads items. Any other table name is
    // ignored.
    if ("BOOK_METADATA".equals(tableName)) {
      updateFinishedFilter(false);
      postAction(tableName, refreshFiltersRunnable);
    } else if ("BOOK".equals(tableName)) {
      updateFinishedFilter(toastActive);
      postAction(tableName, reloadItemsRunnable);
    }
  }

  @Override
  public DocumentAdapter<BookInfos, BookViewHolder> createAdapter(final List<BookInfos> items) {
    // The layout resource passed to the adapter comes from getItemLimit, which picks it from the
    // current view type.
    BookAdapter adapter = new BookAdapter(
        new DocumentActionCallbacks<>(this, getDataProvider(), this),
        selectionMode,
        this,
        this,
        getItemLimit(),
        items,
        ((LibraryDataManager) getAppModel()).cloudShareService,
        selection);
    adapter.showTitles = multiSelectEnabled;
    adapter.notifyDataSetChanged();
    return adapter;
  }

  @Override
  public SyncSession<BookInfos> getCloudPresenter() {
    return new BookSyncSession(
        getSelectedItems(), getAppModel(), this, this::refreshUIAndExitSelectionMode);
  }

  @Override
  public int getItemLimit() {
    // Depends on ViewType declaration order: ordinal 0 gives the list row, 2 to 4 the thumbnail
    // cell, and anything else (such as 1) the details row. Reordering the enum silently changes
    // the layout chosen.
    int ordinal = getViewType().ordinal();
    if (ordinal == 0) {
      return R.layout.library_bookinfos_list;
    }
    if (ordinal == 2 || ordinal == 3 || ordinal == 4) {
      return R.layout.library_bookinfos_thumbnail;
    }
    return R.layout.library_bookinfos_details;
  }

  @Override
  public int getMenuResId() {
    return R.menu.toolbar_library;
  }

  @Override
  public int getLayoutResId() {
    return R.layout.library_main;
  }

  @Override
  public int getTitleResId() {
    return R.string.library_title;
  }

  @Override
  public DocumentType getDocumentType() {
    return DocumentType.BOOK;
  }

  @Override
  public CollectionManager<BookInfos> getCollectionManager() {
    return application.getBookCollection();
  }

  @Override
  public BookInfosStore getDataProvider() {
    // The same object from application.getSortOrder is used in onCreate as the BookSynchronizer
    // for download progress.
    return application.getSortOrder();
  }

  public void notifyCoversChanged() {
  }

  @Override
  public void notifyDoSync() {
    synchronize();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 1000 is inspected; a result other than RESULT_OK is logged with its code.
    if (requestCode == 1000) {
      if (resultCode == RESULT_OK) {
        String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
        for (String id : ids) {
        }
      } else {
        Log.e("LibraryActivity", "onActivityResult: sending invitation has failed! Result: " + resultCode);
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    long startTime = System.currentTimeMillis();

    super.onCreate(savedInstanceState);

    // Receivers are not registered here directly but wrapped in ReceiverRegistration objects
    // handed to the base class.
    final StoreSyncReceiver storeSyncReceiver = new StoreSyncReceiver(this);
    final IntentFilter storeSyncFilter =
        new IntentFilter("com.ixrovel.android.library.services.INTENT_STORE_LOAD_NOTIFY");
    addReceiverRegistration(new ReceiverRegistration(this, storeSyncReceiver, storeSyncFilter));

    BookSynchronizer manager = application.getSortOrder();
    // The download-progress receiver gets the shared book synchronizer plus an AdapterSupplier
    // built on this activity.
    final AdapterSupplier adapterSupplier = new AdapterSupplier(this);
    final DownloadBookBroadcastReceiver downloadBookReceiver =
        new DownloadBookBroadcastReceiver(manager, adapterSupplier);
    final IntentFilter downloadBookFilter = new IntentFilter("INTENT_STORED_FILE_PROGRESS_NOTIFY");
    addReceiverRegistration(new ReceiverRegistration(this, downloadBookReceiver, downloadBookFilter));

    if (getIntent().getBooleanExtra("FROM_DOWNLOAD_BOOK_TASK", false)) {
      pendingDownloadAction = new ApplyDefaultSortRunnable();
    }

    LicenseManager licenseManager = application.licenseManager;
    // Built after super.onCreate so the application's license manager is available; handleMenuItem
    // shows it from the add button.
    addBookPopup = new ImportPopupMenu(this, this, null, licenseManager);
    long endTime = System.currentTimeMillis();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Resume work is deferred until the application has finished initializing rather than run
    // immediately.
    runAfterApplicationInitialized(new LibraryResumeTask(this));
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // When an existing instance is reused, Android calls onNewIntent instead of onCreate, so the
    // download flag must be checked again here.
    if (intent.getBooleanExtra("FROM_DOWNLOAD_BOOK_TASK", false)) {
      pendingDownloadAction = new ApplyDefaultSortRunnable();
    }
  }

  /**
   * The shared-books result is applied only if the activity is not finishing, the filter fragment
   * is attached and the current collection is the shared stock collection; in every other case the
   * refresh is ignored.
   */
  public void onRefreshSharedBooks(CloudShareService cloudShareService, SharedBooks sharedBooks) {
    if (isFinishing()) {
      return;
    }

    FilterBookFragment libraryDataFragment = (FilterBookFragment) filterFragment;
    if (libraryDataFragment == null || !libraryDataFragment.isAdded()) {
      return;
    }

    ACollection currentCollection = libraryDataFragment.currentCollection;
    if (currentCollection == null || currentCollection.collectionId != BookStockCollection.COLLECTION_SHARED.id) {
      return;
    }

    libraryDataFragment.applyStockCollection(currentCollection, Origin.FROM_SYSTEM);
  }

  public void onRefreshSharedBooksFailed() {
    Log.w("LibraryActivity", "Failed to refresh shared books");
  }

  @Override
  public void onPause() {
    long startTime = System.currentTimeMillis();
    super.onPause();
    long endTime = System.currentTimeMillis();
  }

  /**
   * Example: name "Foo", summary "Bar", wasSelected true gives "- Foo\n  Bar" followed by a line
   * of dashes; with a null summary the text ends right after the name's newline.
   */
  public final String describeBook(BookInfos bookInfos, boolean wasSelected) {
    StringBuilder temp = StringHelpers.newBuilder("- ");
    temp.append(bookInfos.getName2());
    temp.append("\n");
    if (bookInfos.summary != null) {
      temp.append("  ");
      temp.append(bookInfos.summary);
    }
    if (wasSelected) {
      temp.append("\n- - - - - - - - - - - - - - - - - - - - - - - - - -\n");
    }

    return temp.toString();
  }

  @Override
  public void share() {
    final String chooserTitle = getString(R.string.share_books_label);
    ArrayList<FileSystemItem> items = new ArrayList<>();
    ShareContent shareContent;
    Set<BookInfos> selectedBooks = getSelectedItems();
    if (selectedBooks.size() == 1) {

      // The set has exactly one element here, so the first array entry is that book.
      final BookInfos bookInfos = ((BookInfos) selectedBooks.toArray()[0]);

      items.add(new LocalFileItem(bookInfos.getFile()));

      shareContent = new ShareContent(
          ShareHelper.buildShareTitle(this, selectedBooks.size(), getString(R.string.share_books_label)),
          describeBook(bookInfos, false),
          items,
          chooserTitle,
          LocalFileItem.class);
    } else {
      StringBuilder b = new StringBuilder();
      for (BookInfos bookInfos : selectedBooks) {
        FileSystemItem item = new LocalFileItem(bookInfos.getFile());
        b.append(describeBook(bookInfos, true));

        items.add(item);
      }
      shareContent = new ShareContent(
          ShareHelper.buildShareTitle(this, selectedBooks.size(), getString(R.string.share_books_label)),
          b.toString(),
          items,
          chooserTitle,
          LocalFileItem.class);
    }
    ShareHelper.shareItems(this, shareContent);
    selectionMode.exitSelectionMode();
  }

  @Override
  public EmptyListArea getEmptyAreaForNoItems() {
    return EmptyListArea.LIBRARY;
  }

  @Override
  @NonNull
  public DeleteDocumentsTask getDeleteService() {
    // The task gets a callback that exits selection mode and a result consumer bound to this
    // activity.
    return new DeleteBooksTask(
        this, selectionMode::exitSelectionMode, new LibraryFilterResultConsumer(this));
  }

  @Override
  public FilterFragment getFilterFragment() {
    return (FilterBookFragment) filterFragment;
  }

  @Override
  public Validator<BookInfos> createSearchFilter(final String toSearch) {
    // The query is upper-cased with the default locale before building the filter; a null query
    // throws here.
    final String st = toSearch.toUpperCase();

    return new BookSearchFilter(st);
  }

  @Override
  public void onImportFinished(boolean fromCloudImport) {
    // Reloads items from scratch, then refreshes the fragment, notifies listeners and reapplies
    // the current view type so the new books appear.
    setAdapterItems(getItems2());
    refreshFragment();
    notifyDataSetChanged();
    setupViewType(viewType2);
  }

  @Override
  public void onFilterTypeChanged(final FilterFragment.FilterType filterType, final Origin origin) {
    super.onFilterTypeChanged(filterType, origin);
    // For the shared-documents filter every SynchroState is made visible, then items are re-sorted
    // with the adapter's current comparator.
    if (filterType == FilterFragment.FilterType.SHARED_DOCUMENTS) {
      listAdapter.visibleStates = EnumSet.allOf(SynchroState.class);
      listAdapter.sortItems(listAdapter.comparator);
    }
  }

  @Override
  public void updateCloudFilterVisibility() {
    super.updateCloudFilterVisibility();
    // Invalidating the menu makes Android rebuild it so it reflects the new cloud state; the store
    // sync button is then hidden.
    invalidateOptionsMenu();
    setViewVisibility(R.id.store_server_synchro_btn, false);
  }

  @Override
  public boolean isCloudEnabled() {
    return getCloudSettings().isSyncFeatureEnabled();
  }

  @Override
  public int getColumnWidth(ViewType viewType) {
    // Reads the current view type through getViewType: ordinals 2, 3 and 4 map to big, medium and
    // small thumbnail column widths, and all others to the list width.
    int ordinal = getViewType().ordinal();
    if (ordinal == 2) {
      return R.dimen.ThumbnailGridViewBigColumnWidth;
    }
    if (ordinal == 3) {
      return R.dimen.ThumbnailGridViewMediumColumnWidth;
    }
    if (ordinal == 4) {
      return R.dimen.ThumbnailGridViewSmallColumnWidth;
    }
    return R.dimen.ListGridViewColumnWidth;
  }

  @Override
  public void openDocument(BookInfos bookInfos) {
    notifyMustRefresh();
    // The request is tagged with the Library activity type before being handed to OpenBookUtil.
    OpenBookRequest openBookRequest = OpenBookRequest.create(this, bookInfos, MnoActivityType.Library);
    OpenBookUtil.openBook(openBookRequest);
  }

  @Override
  public void showCloudLogin() {
    new LoginPrompt(application, this).show(null);
  }

  @Override
  public void onActivateCloudAccount() {
  }

  @Override
  public void onDisableCloudAccount() {
  }

  @Override
  public String getTitleText() {
    return "Library";
  }

  @Override
  public List<SortOption<BookInfos>> getSortCriteria() {
    final List<SortOption<BookInfos>> sortItems = new ArrayList<>();
    for (final SortOption<BookInfos> item : sortCriteria) {
      // The series option is kept only when AppUtils.fileSystem is a CloudFeatureSet; all other
      // options are always kept, so without it five options are returned.
      boolean showSeriesSort = !"series".equals(item.prefKey) || AppUtils.fileSystem instanceof CloudFeatureSet;
      if (showSeriesSort) {
        sortItems.add(item);
      }
    }
    return sortItems;
  }

  @Override
  public SortOption<BookInfos> getDefaultSortCriteria() {
    return sortCriteria[0];
  }

  /**
   * Sort by "date added" descending order on returning from the Store by book download.
   */
  public class ApplyDefaultSortRunnable implements Runnable {

    @Override
    public void run() {
      // An active search is cleared first so the search filter cannot hide the newly added books.
      if (searching) {
        listAdapter.resetFilter(true);
        notifyDataSetChanged();
      }

      setPanelVisible(true);
      searchController.setSearchVisible(false);

      // The filter fragment is refreshed before its recently added collection is applied; this
      // requires filterFragment to be set.
      refreshFilterFragment(false);

      final FilterBookFragment fragment = (FilterBookFragment) filterFragment;
      fragment.applyCollection(fragment.recentlyAddedCollection, Origin.FROM_SYSTEM);

      // Date sort with the order flag true; sortOrder is copied into adapter.reversed before
      // sorting so the adapter's direction matches the chosen order.
      setSortCriteria(SORT_BY_DATE);
      setCurrentSortOrder(true);
      listAdapter.reversed = sortOrder;
      listAdapter.sortItems(sortComparator.comparator);

      refreshDisplay();
    }
  }
}
