/*
 * Supplies the book side of the filter panel that FilterFragment drives: which categories are
 * offered, the tree of stock collections, the list shown for each category, and what each stock
 * collection selects. refreshCollectionAdapter first loads the optional collections on an I/O
 * thread and stores them in optionalCollections. Only after that does it let the base class
 * rebuild, so the borrowed and missing-file entries in getRootCollections reflect the loaded set.
 * applyStockCollection turns a chosen collection into a document list, an id list or an activity
 * call. Books are read from the data provider's filter-settings store, and filter state is kept in
 * its own preferences file.
 */
package com.ixrovel.android.library.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.eula.AppUtils;
import app.eula.FeatureSetBase;
import app.billing.features.ReaderFeatureSet;
import app.ui.filter.OptionalCollectionsSupplier;
import app.database.SingleColumnRowMapper;
import app.database.SqliteTemplate;
import app.query.DatabaseTemplate;
import app.library.document.DocumentApi;
import app.metadata.filter.MetadataFilter;
import app.metadata.filter.MetadataOption;
import app.document.service.CollectionManager;
import app.document.service.DocumentServiceBase;
import app.document.service.GenericDocumentService;
import app.document.service.GenericDocumentService2;
import app.annotation.dao.AnnotationDao;
import app.annotation.AnnotationServiceImpl;
import app.annotation.BookInfosStore;
import app.annotation.BookSynchronizer;
import app.reader.model3.BookNoteCount;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.ebookreader.model.OptionalCollection;
import com.ixrovel.android.library.model.ACollection;
import com.ixrovel.android.library.model.Origin;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.library.filter.BookFilterCategory;
import com.ixrovel.library.filter.BookStockCollection;
import com.ixrovel.library.filter.CollectionSection;

import io.reactivex.rxjava3.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

public class FilterBookFragment extends FilterFragment {
    /**
     * Filled from the background load in applyOptionalCollections and read by getRootCollections;
     * EnumSet iterates in enum declaration order.
     */
    public final Set<OptionalCollection> optionalCollections = EnumSet.noneOf(OptionalCollection.class);
    /**
     * Replaced with a new instance each time getRootCollections runs, so it points at the entry in
     * the most recently built tree.
     */
    public ACollection recentlyAddedCollection;

    @Override // com.ixrovel.android.library.fragment.FilterFragment
    public String getAllLabel(MetadataOption metadataOption) {
        // The cast throws ClassCastException if an option of another enum type is passed in.
        return getFilterTitle((BookFilterCategory) metadataOption);
    }

    @Override // com.ixrovel.android.library.fragment.FilterFragment
    public SharedPreferences getPreferences() {
        // Renaming "FilterBook" makes the saved filter state read from a different, empty file.
        return this.context.getSharedPreferences("FilterBook", Context.MODE_PRIVATE);
    }

    @Override // com.ixrovel.android.library.fragment.FilterFragment
    public List<BookFilterCategory> getFilterCategories() {
        ArrayList arrayList = new ArrayList();
        for (BookFilterCategory bookFilterCategory : BookFilterCategory.values()) {
            boolean visible;
            // Branches on the enum's declaration position, so reordering BookFilterCategory
            // constants changes which categories are gated.
            switch (bookFilterCategory.ordinal()) {
                case 3:
                case 4:
                case 5:
                case 6:
                case 8:
                    // These categories are only offered when the app runs as the library variant
                    FeatureSetBase appVariant = AppUtils.engineType;
                    // An unset engine type fails here with NullPointerException instead of quietly
                    // hiding these categories.
                    Objects.requireNonNull(appVariant);
                    visible = appVariant instanceof ReaderFeatureSet;
                    break;
                default:
                    visible = true;
                    break;
            }
            if (visible) {
                arrayList.add(bookFilterCategory);
            }
        }
        return arrayList;
    }

    @Override // com.ixrovel.android.library.fragment.FilterFragment
    public List<ACollection> getRootCollections() {
        // The panel lists these in this order: the all-books entry, then an entry carrying the
        // without-current-filter id labelled through getFilterTitle, then one expanded section
        // holding the stock collections.
        ArrayList arrayList = new ArrayList();
        arrayList.add(createStockCollection(BookStockCollection.COLLECTION_ALL));
        arrayList.add(new ACollection(ACollection.Type.STOCK_COLLECTION, getFilterTitle(BookFilterCategory.COLLECTION), BookStockCollection.COLLECTION_WITHOUT_CURRENT_FILTER.id));
        CollectionSection collectionSection = CollectionSection.STOCK_COLLECTIONS;
        ACollection aCollection = new ACollection(ACollection.Type.CATEGORY, this.activity.getString(collectionSection.getResourceKey()), collectionSection.getId());
        aCollection.children.add(createStockCollection(BookStockCollection.COLLECTION_RECENTLY_READ));
        this.recentlyAddedCollection = createStockCollection(BookStockCollection.COLLECTION_RECENTLY_ADDED);
        aCollection.children.add(this.recentlyAddedCollection);
        // Borrowed and missing-file entries depend on optionalCollections, which is empty until
        // the background load in refreshCollectionAdapter has delivered its result.
        if (this.optionalCollections.contains(OptionalCollection.BORROWED)) {
            aCollection.children.add(createStockCollection(BookStockCollection.COLLECTION_BORROWED));
        }
        aCollection.children.add(createStockCollection(BookStockCollection.COLLECTION_UNREAD));
        aCollection.children.add(createStockCollection(BookStockCollection.COLLECTION_WITH_NOTES));
        // The shared entry needs both sync and sharing enabled; with sync off, neither the
        // unsynchronized entry nor the shared entry appears.
        if (getDataProvider().isSyncFeatureEnabled()) {
            aCollection.children.add(createStockCollection(BookStockCollection.COLLECTION_UNSYNCHRONIZED_BOOKS));
            if (getDataProvider().isSharingEnabled()) {
                aCollection.children.add(createStockCollection(BookStockCollection.COLLECTION_SHARED));
            }
        }
        if (this.optionalCollections.contains(OptionalCollection.MISSING_FILES)) {
            aCollection.children.add(createStockCollection(BookStockCollection.COLLECTION_MISSING_BOOKS));
        }
        aCollection.expanded = true;
        arrayList.add(aCollection);
        return arrayList;
    }

    @Override // com.ixrovel.android.library.fragment.FilterFragment
    public void refreshCollectionAdapter(final boolean z) {
        // Cleared before the load starts; if the load then delivers null, applyOptionalCollections
        // leaves the set empty and the rebuilt tree has no borrowed or missing-file entries.
        this.optionalCollections.clear();
        OptionalCollectionsSupplier optionalCollectionsSupplier = new OptionalCollectionsSupplier(this);
        // Loads the optional collections in the background, then rebuilds the adapter on the main thread
        io.reactivex.rxjava3.core.Observable.defer(optionalCollectionsSupplier).compose(bindToLifecycle()).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> applyOptionalCollections(z, (Set) result), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION);
    }

    /**
     * Runs on the main thread as the subscriber. It replaces the contents of the final set rather
     * than the set itself, then calls the base rebuild directly, because calling the override
     * would start another load.
     */
    public void applyOptionalCollections(boolean z, Set<OptionalCollection> set) {
        if (set != null) {
            this.optionalCollections.clear();
            this.optionalCollections.addAll(set);
        }
        super.refreshCollectionAdapter(z);
    }

    @Override // com.ixrovel.android.library.fragment.FilterFragment
    public void refreshFilterList(MetadataOption metadataOption, boolean z) {
        BookFilterCategory bookFilterCategory = (BookFilterCategory) metadataOption;
        // Branches follow BookFilterCategory declaration order.
        switch (bookFilterCategory.ordinal()) {
            case 0:
                refreshCollectionAdapter(z);
                return;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                // Each of these categories goes through the shared type-filter path with its own
                // metadata type.
                showTypeFilters(bookFilterCategory, bookFilterCategory.metadata, z);
                return;
            case 8:
                BookInfosStore bookModel = getBookModel();
                TypeMetadata typeMetadata = bookFilterCategory.metadata;
                // Copied into a new list so that sorting leaves the service's list untouched;
                // Collections.sort uses natural ordering, so the elements must be Comparable.
                List arrayList = new ArrayList(((GenericDocumentService2) bookModel).getDocumentsByType(typeMetadata));
                Collections.sort(arrayList);
                showFilterList(bookFilterCategory, z, arrayList, new MetadataFilter(bookFilterCategory.metadata), bookFilterCategory.isEditable());
                return;
            default:
                // An unknown category only logs; the list is left as it was.
                Log.e("FilterBookFragment", "Unhandled filter " + bookFilterCategory);
                return;
        }
    }

    @Override // com.ixrovel.android.library.fragment.FilterFragment
    public void applyStockCollection(ACollection aCollection, Origin origin) {
        // An id that maps to no BookStockCollection gives null, and the tap then only logs a
        // warning.
        BookStockCollection bookStockCollection = BookStockCollection.from(aCollection.collectionId);
        if (bookStockCollection == null) {
            Log.w("FilterBookFragment", "applyStockCollection, bookStockCollection is null");
            return;
        }
        // Branches follow BookStockCollection declaration order.
        switch (bookStockCollection.ordinal()) {
            case 0:
                this.activity.showAllItems(origin);
                return;
            case 1:
                GenericDocumentService2 bookModel = (BookSynchronizer) getBookModel();
                ArrayList arrayList = new ArrayList();
                // 30 days in milliseconds
                long currentTimeMillis = System.currentTimeMillis() - 2592000000L;
                Iterator it = bookModel.getAllDocuments().iterator();
                while (it.hasNext()) {
                    BookInfos bookInfos = (BookInfos) it.next();
                    // Keeps books with a known page count that were last opened after the cutoff.
                    // Example: with cutoff = now − 2,592,000,000 ms, a book opened 29 days ago
                    // passes and one opened 31 days ago does not.
                    if (!bookInfos.isPagesUnknown() && bookInfos.getLastAccess().getTime() > currentTimeMillis) {
                        arrayList.add(bookInfos);
                    }
                }
                applyDocumentsFilter(aCollection, arrayList, origin);
                return;
            case 2:
                GenericDocumentService2 bookModel2 = (BookSynchronizer) getBookModel();
                ArrayList arrayList2 = new ArrayList();
                long currentTimeMillis2 = System.currentTimeMillis() - 2592000000L;
                for (BookInfos bookInfos2 : (List<BookInfos>) bookModel2.getAllDocuments()) {
                    // Books without a creation date are skipped rather than dereferenced; the same
                    // 30-day cutoff applies to the creation time.
                    if (bookInfos2.getCreated() != null && bookInfos2.getCreated().getTime() > currentTimeMillis2) {
                        arrayList2.add(bookInfos2);
                    }
                }
                applyDocumentsFilter(aCollection, arrayList2, origin);
                return;
            case 3:
                GenericDocumentService2 bookModel3 = (BookSynchronizer) getBookModel();
                ArrayList arrayList3 = new ArrayList();
                for (BookInfos bookInfos3 : (List<BookInfos>) bookModel3.getAllDocuments()) {
                    // Keeps only books whose page count is unknown, the same flag that excludes a
                    // book from the recently-read branch.
                    if (bookInfos3.isPagesUnknown()) {
                        arrayList3.add(bookInfos3);
                    }
                }
                applyDocumentsFilter(aCollection, arrayList3, origin);
                return;
            case 4:
                AnnotationDao annotationDao = this.dataProvider.getBookListModel().annotationDao;
                DatabaseTemplate sqlOperations = annotationDao.template;
                String str = AnnotationDao.countByDocumentSql;
                AnnotationDao.CountRowMapper countRowMapper = annotationDao.countRowMapper;
                // Runs the per-document annotation count query and keeps only the book ids, so
                // this branch filters by id instead of by document objects.
                List<BookNoteCount> queryList = ((SqliteTemplate) sqlOperations).queryList(str, countRowMapper);
                ArrayList<Integer> arrayList4 = new ArrayList<>(queryList.size());
                for (BookNoteCount bookNoteCount : queryList) {
                    arrayList4.add(bookNoteCount.bookId);
                }
                applyIdsFilter(aCollection, arrayList4, origin);
                return;
            case 5:
                applyIdsFilter(aCollection, getDocumentIdsWithoutType(TypeMetadata.COLLECTION), origin);
                return;
            case 6:
                SqliteTemplate sqliteTemplate = (SqliteTemplate) ((app.library.LibraryDataManager) this.dataProvider).bookDao.template;
                // A book matches whether it is the original or the copy in a sharing row; DISTINCT
                // and the HashSet both collapse a book that appears in several rows.
                List list = sqliteTemplate.queryList("SELECT DISTINCT b.id FROM book_sharing s INNER JOIN document b ON b.uuid = s.original_uuid or b.uuid = s.copy_uuid", new SingleColumnRowMapper<>(Integer.class));
                applyIdFilter(aCollection, new HashSet(list), origin, FilterFragment.FilterType.SHARED_DOCUMENTS);
                return;
            case 7:
                BookSynchronizer bookSynchronizer = (BookSynchronizer) getBookModel();
                ArrayList arrayList5 = new ArrayList();
                Iterator it2 = bookSynchronizer.getAllDocuments().iterator();
                while (it2.hasNext()) {
                    BookInfos bookInfos4 = (BookInfos) it2.next();
                    // Each book is judged by the synchronizer's own unsynced check rather than by
                    // a field read here.
                    if (bookSynchronizer.isLocalUnsynced(bookInfos4)) {
                        arrayList5.add(bookInfos4);
                    }
                }
                applyDocumentsFilter(aCollection, arrayList5, origin);
                return;
            case 8:
                GenericDocumentService2 bookModel4 = (BookSynchronizer) getBookModel();
                ArrayList arrayList6 = new ArrayList();
                for (BookInfos bookInfos5 : (List<BookInfos>) bookModel4.getAllDocuments()) {
                    if (bookInfos5.isBorrowed()) {
                        arrayList6.add(bookInfos5);
                    }
                }
                applyDocumentsFilter(aCollection, arrayList6, origin);
                return;
            case 9:
                // The activity handles this collection itself, so no list is built here.
                this.activity.showUnsynchronizedItems(origin);
                return;
            default:
                Log.w("FilterBookFragment", "applyStockCollection, bookStockCollection: " + bookStockCollection);
                return;
        }
    }

    public String getFilterTitle(BookFilterCategory bookFilterCategory) {
        // The category title is lowercased before it goes into the show-all sentence, except when
        // the default language is German, where nouns keep their capital. Example: in English a
        // title "Authors" is inserted as "authors".
        String string = this.activity.getString(bookFilterCategory.getTitleId());
        if (!Locale.getDefault().getLanguage().equals(Locale.GERMAN.getLanguage())) {
            string = string.toLowerCase();
        }
        return this.activity.getString(R.string.show_all_books_without_filter, string);
    }

    @Override // com.ixrovel.android.library.fragment.FilterFragment
    public GenericDocumentService getFilterRepository() {
        return getBookModel();
    }

    @Override // com.ixrovel.android.library.fragment.FilterFragment
    public CollectionManager<BookInfos> getCollectionRepository() {
        return this.dataProvider.getBookSource();
    }

    /**
     * getFilterRepository and getDocumentRepository both resolve to this same store.
     */
    public BookInfosStore getBookModel() {
        return this.dataProvider.getFilterSettings();
    }

    @Override // com.ixrovel.android.library.fragment.FilterFragment
    public Integer getDocumentId(DocumentApi documentApi) {
        return ((BookInfos) documentApi).getId();
    }

    @Override // com.ixrovel.android.library.fragment.FilterFragment
    public DocumentServiceBase<BookInfos> getDocumentRepository() {
        return getBookModel();
    }

    @Override // com.ixrovel.android.library.fragment.FilterFragment
    public int getItemLayoutId() {
        return R.string.show_all_books;
    }

    @Override // com.ixrovel.android.library.fragment.FilterFragment
    public String getIndexPreferenceKey() {
        // Differs from the note fragment's "Notebook.", so the two fragments return different
        // index keys.
        return "Library.";
    }
}
