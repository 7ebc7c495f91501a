/*
 * Builds and holds the shared sync state: stores, senders, a downloader and one SynchroComponents
 * each for books and annotations, all wired from a ReaderController. The constructor gathers
 * collaborators from the controller, then creates each component's document sync service before
 * calling its initialize. setSubscription must run before createUserSyncHandler or any use of the
 * per-account fields, which stay null until then.
 */
package app.sync.service;

import app.annotation.AnnotationServiceImpl;
import app.annotation.BookSynchronizer;
import app.cloud.client.CloudHttpClient;
import app.cloud.client.CloudService;
import app.cloud.sync.json.AnnotationJsonConverter;
import app.cloud.sync.json.BookJsonConverter;
import app.cloud.sync.json.StoredFileJsonConverter;
import app.cloud.sync.json.SyncDataStore;
import app.cloud.sync.json.SyncDeleter;
import app.cloud.sync.json.SyncSender;
import app.cloud.sync2.AppCloudService;
import app.cloud.sync2.SyncHolder;
import app.cloud.sync3.AnnotationSyncService;
import app.cloud.sync3.BookSyncService;
import app.cloud.sync3.StoredFileHandler;
import app.cover.CoverProvider;
import app.document.service.ModelIdLookup;
import app.io.StringProvider;
import app.metadata.model.Folder;
import app.reader3.ReaderController;
import app.sharing.CloudShareService;
import app.sync.SyncObserver;
import app.sync.model2.SyncAnnotation;
import app.sync.model2.SyncBook;
import app.sync.model2.SyncFile;
import app.sync.prefs.SyncBookSettings;
import app.sync.response.RevisionResponseHandler;
import app.sync.task2.AccountRevisionHandler;
import app.sync2.FileDownloader;
import app.sync2.FileUploader;
import app.sync2.GroupShareData;
import app.sync2.SyncEvent;
import app.sync2.SubscriptionSyncState;
import app.sync2.SynchroComponents;
import app.sync2.SyncUrlBuilder;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.SynchroType;
import com.ixrovel.cloud.model.EndUserSubscription;
import com.ixrovel.library.services.readerengines.ReaderSDK;

public class SyncManager {
    public final SyncDataStore bookFileStore;
    public final SyncDeleter coverStore;
    public final SyncSender<SyncFile> storedFileStore;
    public final SynchroComponents<BookInfos, SyncBook> bookServices;
    public final SynchroComponents<Annotation, SyncAnnotation> annotationServices;
    public final SyncHolder documentSync;
    public final SyncBookSettings readerSdk;
    public final SyncUrlBuilder urlBuilder;
    public final StringProvider cloudApi;
    public final StoredFileHandler libraryStore;
    public final FileDownloader metadataSync;
    public final CloudService paths;
    public final CloudShareService repository;
    public final boolean suggestedErrorIgnored;
    public final BookInfos singleBook;
    public final ReaderController.Marker storage;
    /**
     * syncService, syncStatus, subscription, subscriptionSync and userSync are assigned by
     * setSubscription and stay null before it.
     */
    public FileUploader syncService;
    public GroupShareData syncStatus;
    public EndUserSubscription subscription;
    public SubscriptionSyncState subscriptionSync;
    public SyncEvent progressListener;
    public final ReaderController serviceProvider;
    public CloudHttpClient userSync;

    public SyncManager(String cacheRoot, ReaderController controller, SyncUrlBuilder urlBuilder, Folder.PathConverter pathConverter, CoverProvider cover, SyncObserver syncObserver, ReaderSDK readerSDK, boolean suggestedErrorIgnored, BookInfos singleBook) {
        // cacheRoot, urlBuilder and pathConverter are shared by most of the objects built below.
        this.serviceProvider = controller;
        storage = controller.getStateHolder();
        paths = controller.getReaderSettings();
        repository = controller.getSelectionController();
        cloudApi = controller.getStringProvider();
        this.suggestedErrorIgnored = suggestedErrorIgnored;
        this.singleBook = singleBook;

        bookFileStore = new SyncDataStore(cacheRoot, urlBuilder, pathConverter, cover, controller.getStringProvider());
        coverStore = new SyncDeleter(controller.getStringProvider(), urlBuilder);
        libraryStore = new StoredFileHandler(controller.getReadingProgress());
        storedFileStore = new SyncSender<>(urlBuilder, SynchroType.STORED_FILE, new StoredFileJsonConverter(), cloudApi);
        // The cast to AppCloudService throws ClassCastException, failing construction, if the
        // controller's reader settings are another CloudService type.
        documentSync = new SyncHolder((AppCloudService) controller.getReaderSettings());
        readerSdk = controller.getBookmarkStore();
        this.urlBuilder = urlBuilder;
        // Each SynchroComponents gets a document type plus its metadata and metadata-link types,
        // e.g. BOOK with METADATA_BOOK and METADATA_BOOK_LINK.
        bookServices = new SynchroComponents<>(SynchroType.BOOK, SynchroType.METADATA_BOOK, SynchroType.METADATA_BOOK_LINK, cacheRoot, controller.getStringProvider());
        annotationServices = new SynchroComponents<>(SynchroType.ANNOTATION, SynchroType.METADATA_ANNOTATION, SynchroType.METADATA_ANNOTATION_LINK, cacheRoot, controller.getStringProvider());
        BookSynchronizer bookApi = controller.getSortOrder();
        AnnotationServiceImpl annotationApi = controller.getBookListModel();
        // The book sync service receives the annotation API as well as the book API, and
        // documentSync is set before initialize runs.
        bookServices.documentSync = new BookSyncService(cacheRoot, bookApi, annotationApi, pathConverter, cover);
        bookServices.initialize(cacheRoot, bookApi, urlBuilder, new BookJsonConverter(cacheRoot, pathConverter, cover),
                controller.getBookSource(), pathConverter);
        // Annotation sync resolves book ids through a ModelIdLookup over the book API, so both
        // components share that one BookSynchronizer.
        annotationServices.documentSync = new AnnotationSyncService(annotationApi, new ModelIdLookup<>(bookApi), readerSDK);
        annotationServices.initialize(cacheRoot, annotationApi, urlBuilder, new AnnotationJsonConverter(),
                controller.getAnnotationSource(), pathConverter);

        // The last argument is true only when a singleBook was supplied.
        metadataSync = new FileDownloader(controller, urlBuilder, cover, syncObserver, singleBook != null);
    }

    public FileUploader.UploadListener createUserSyncHandler(int accountUuid) {
        // Reads subscription, so it throws NullPointerException before setSubscription. When
        // accountUuid matches the subscription's own account, e.g. 42 and 42, a
        // RevisionResponseHandler is returned; any other id, e.g. 7, gets an
        // AccountRevisionHandler bound to 7.
        return subscription.getAccountUuid() == accountUuid ? new RevisionResponseHandler(this) : new AccountRevisionHandler(this, accountUuid);
    }

    public void setSubscription(EndUserSubscription endUserSubscription) {
        // Each call replaces all five per-account objects with new instances built from the given
        // subscription.
        subscription = endUserSubscription;
        userSync = new CloudHttpClient(subscription.getAccountUuid(), paths);
        subscriptionSync = new SubscriptionSyncState(subscription);
        // The new sync state starts with dirty equal to the suggestedErrorIgnored flag given to
        // the constructor.
        subscriptionSync.dirty = suggestedErrorIgnored;
        syncStatus = new GroupShareData();
        // The uploader always uses the own-account RevisionResponseHandler; handlers for other
        // accounts come only from createUserSyncHandler.
        syncService = new FileUploader(serviceProvider, storedFileStore, urlBuilder, new RevisionResponseHandler(this));
    }
}
