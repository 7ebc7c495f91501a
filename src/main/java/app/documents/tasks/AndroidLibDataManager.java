/*
 * Builds the library's data layer: a SQLite helper that creates, upgrades or rejects one database
 * file, the DAOs over one shared SQL template, and the services over those DAOs. It also tells
 * callers which sync services are offered and which are active. The constructor runs createDaos
 * before createServices because the services are built from the template and the DAOs. No query
 * runs before the first use, so onCreate or onUpgrade run only when the database is first opened.
 * initialize is synchronized and does its work once. It sets postInitTasks while it runs so that a
 * migration started then can report progress.
 */
package app.documents.tasks;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import androidx.annotation.NonNull;

import app.billing.db.DatabaseHolder;
import app.billing.db.InAppDao;
import app.branding.BrandingManager;
import app.cloud.sync.CloudSyncProvider;
import app.cloud.sync3.AnnotationSyncService;
import app.cloud.sync3.BookSyncService;
import app.cover.CoverManager;
import app.db.migrate.DbMigrations;
import app.db.migrate.DbUtils;
import app.document.service.ModelIdLookup;
import app.drm.api.ApiCallTracker;
import app.drm.bookinfo.DrmInfoResolver;
import app.drm.service.DrmService;
import app.eula.AppUtils;
import app.init.PostInitTasksManager;
import app.io.StringProvider;
import app.io.TtsLogEntry;
import app.library.LibraryDataManager;
import app.license.LicenseManager;
import app.license.account.LicenseAccount;
import app.license.marketing.MarketingOperationManager;
import app.login.LoginProcess;
import login.model.LoginCallbacks;
import app.metadata.model.Folder;
import app.notes.export.NoteFileManager;
import app.prefs.DatabasePrefs;
import app.prefs.DefaultPrefsHolder;
import app.sync.prefs.SyncBookSettings;

import com.ixrovel.android.cloud.services.SyncServiceType;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.model.TooRecentDatabaseException;
import com.ixrovel.android.license.IxrovelService;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.cloud.preferences.SyncBookPref;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class AndroidLibDataManager extends LibraryDataManager implements CloudSyncProvider {
    public final BookariApplication application;
    public BrandingManager cloudSettings;
    public DrmInfoResolver cloudState;
    /**
     * License manager taken from the application; initialize reads its account email and OPDS feed
     * address from it.
     */
    public final LicenseManager database2;
    public final SQLiteOpenHelper dbHelper;
    public DrmService drmRegistry;
    public boolean flushCoverCache = false;
    public DatabaseHolder inAppService;
    public boolean migrationDone;
    /** Set by BookariApplication.loadOtherData the first time it runs. */
    public boolean otherDataLoaded;
    public DatabasePrefs preferences;
    public PostInitTasksManager postInitTasks;
    public InAppDao purchaseStore;
    public MarketingOperationManager readerSettings;
    /**
     * Field initializers run before the constructor body, so the indexer receives this while
     * application, dbHelper and every DAO are still null.
     */
    public final app.core.content.ContentIndexer contentIndexer = new app.core.content.ContentIndexer(this);
    /** Whether a premium trial was granted; nothing grants one here, so it stays false. */
    public final java.util.concurrent.atomic.AtomicBoolean premiumTrial = new java.util.concurrent.atomic.AtomicBoolean();
    public LoginProcess searchSettings = new LoginProcess();
    public SyncBookSettings syncManager;

    /**
     * An inner class so its callbacks can reach the manager's preferences, purchaseStore,
     * postInitTasks and application. The factory argument is ignored and null is passed to
     * SQLiteOpenHelper.
     */
    public class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(BookariApplication application, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(application, name, null, version);
            Log.i("AndroidLibDataManager", "db name: " + name);
            Log.i("AndroidLibDataManager", "db version: " + version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Called by SQLiteOpenHelper only when the file has no schema yet. It dereferences
            // preferences and purchaseStore, so createServices must have run before anything opens
            // the database.
            DbUtils dbUtils = new DbUtils(db);
            com.google.common.base.Preconditions.checkNotNull(AndroidLibDataManager.this.application);
            // The shared tables come first, then the device metadata, preferences and in-app
            // tables.
            AndroidLibDataManager.this.createTables(dbUtils);
            ApiCallTracker.track(4);
            dbUtils.execSql("CREATE TABLE device_metadata (name varchar(64) PRIMARY KEY,value varchar(64) NOT NULL)");
            // Each new database gets its own random device id: a SecureRandom long, appended as a
            // numeric literal into a varchar column.
            dbUtils.execSql(new StringBuilder("INSERT INTO device_metadata VALUES ('DEVICE_UUID', ").append(new SecureRandom().nextLong()).append(")").toString());
            ApiCallTracker.track(17);
            // INSERT OR REPLACE writes the counter as 0 even if a row with that name already
            // exists.
            dbUtils.execSql("INSERT OR REPLACE INTO device_metadata VALUES ('SYNC_LAST_UPDATE_COUNT', 0)");
            // The preferences table name is substituted into the template. IF NOT EXISTS makes
            // this a no-op if the table was already created.
            dbUtils.execStatement("CREATE TABLE IF NOT EXISTS %%prefs%% (key varchar(255) NOT NULL PRIMARY KEY, value varchar(255))".replace("%%prefs%%", AndroidLibDataManager.this.preferences.tableName));
            Objects.requireNonNull(AndroidLibDataManager.this.purchaseStore);
            dbUtils.execStatement("CREATE TABLE IF NOT EXISTS inapp (id INTEGER NOT NULL PRIMARY KEY autoincrement, product_id varchar(255) NOT NULL UNIQUE, purchase_time TIMESTAMP NOT NULL , checksum varchar(255) NOT NULL, CONSTRAINT unique_product_id UNIQUE (product_id) ON CONFLICT REPLACE)");
        }

        /**
         * Reads the version stored in device_metadata, or null when it can't be read.
         */
        public final Integer readUserVersion(SQLiteDatabase db) {
            Integer num = null;
            try {
                // Any failure, such as a database without a device_metadata table, falls into the
                // catch and yields null. A null result makes the callers keep the version that
                // SQLite reported.
                Cursor rawQuery = db.rawQuery("SELECT value FROM device_metadata WHERE name = 'USER_VERSION'", new String[0]);
                if (rawQuery.moveToFirst()) {
                    num = Integer.valueOf(rawQuery.getInt(0));
                }
                rawQuery.close();
                return num;
            } catch (Exception e) {
                Log.e("AndroidLibDataManager", e.getMessage(), e);
                return null;
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("AndroidLibDataManager", "oldVersion: " + oldVersion);
            Log.i("AndroidLibDataManager", "newVersion: " + newVersion);
            Log.i("AndroidLibDataManager", "db read only : " + db.isReadOnly());
            // The stored USER_VERSION wins over SQLite's number when the two differ. If SQLite
            // reports 90 and device_metadata holds 92, migrations start from 92. If
            // device_metadata holds 95 and newVersion is 94, the call is routed to onDowngrade.
            Integer readUserVersion = readUserVersion(db);
            if (readUserVersion != null && readUserVersion.intValue() != oldVersion) {
                Log.w("AndroidLibDataManager", "Invalid version number in base. Found " + oldVersion + ", should have been " + readUserVersion);
                oldVersion = readUserVersion.intValue();
            }
            // After the correction, equal versions fall through both branches and nothing is
            // migrated.
            if (newVersion < oldVersion) {
                onDowngrade(db, oldVersion, newVersion);
            } else if (newVersion != oldVersion) {
                DbUtils dbUtils = new DbUtils(db);
                DbMigrations dbMigrations = new DbMigrations(AndroidLibDataManager.this.application, dbUtils, db);
                PostInitTasksManager postInitTasksManager = AndroidLibDataManager.this.postInitTasks;
                // Progress reaches the startup screen only when the migration happens while
                // initialize runs, since initialize is the only code here that sets postInitTasks.
                // Clearing the field here keeps the message from being sent again.
                if (postInitTasksManager != null) {
                    StartupController progressTask = postInitTasksManager.startupController;
                    if (progressTask != null) {
                        // tell the startup screen that the database is being migrated
                        String message = postInitTasksManager.application.getString(R.string.updating_database);
                        progressTask.emitter.onNext(message);
                    }
                    AndroidLibDataManager.this.postInitTasks = null;
                }
                // Receives the corrected old version, so migrations follow the number stored in
                // device_metadata.
                AndroidLibDataManager.this.upgradeDatabase(dbUtils, dbMigrations, oldVersion, newVersion);
                // an upgraded app: the library's popups show what's new (WhatsNewManager)
                AndroidLibDataManager.this.application.initialized = true;
            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("AndroidLibDataManager", "downgrade from " + oldVersion + " to " + newVersion);
            // SQLiteOpenHelper also calls this directly when the file's version is above the
            // helper's, so the stored version is re-read here as well.
            Integer readUserVersion = readUserVersion(db);
            if (readUserVersion != null && readUserVersion.intValue() != oldVersion) {
                Log.w("AndroidLibDataManager", "Invalid version number in base. Found " + oldVersion + ", should have been " + readUserVersion);
                oldVersion = readUserVersion.intValue();
            }
            // Throws only if the corrected version is still above newVersion. Example: SQLite
            // reports 95 and newVersion is 94, but USER_VERSION holds 94; nothing is thrown and
            // the schema is left as it is.
            if (oldVersion > newVersion) {
                throw new TooRecentDatabaseException(oldVersion, newVersion);
            }
        }
    }

    public app.core.android.product.features.Features getFeatures() {
        return app.core.android.license.features.DefaultFeatures.INSTANCE;
    }

    @Override
    public Set<SyncServiceType> getAvailableServices() {
        // The cast requires listActivations to return an ArrayList. DRM_STORE is offered once at
        // least one DRM account is activated.
        boolean hasActivations = !((ArrayList) this.drmRegistry.listActivations()).isEmpty();
        Set<SyncServiceType> hashSet = new HashSet();
        if (hasActivations) {
            hashSet.add(SyncServiceType.DRM_STORE);
        }
        // The cloud is offered as soon as the sync feature is enabled. getEnabledServices asks for
        // a valid subscription instead.
        if (cloudService.isSyncFeatureEnabled()) {
            hashSet.add(SyncServiceType.BOOKARI_CLOUD);
        }
        // Called for its null check on the license account, which throws NullPointerException when
        // no account is set. The returned callbacks are dropped.
        getSyncStatus();
        return hashSet;
    }

    public LoginCallbacks getSyncStatus() {
        // The result does not depend on the account: it is always the static
        // LicenseAccount.loginCallbacks.
        Objects.requireNonNull(this.database2.account);
        return LicenseAccount.loginCallbacks;
    }

    public AndroidLibDataManager(BookariApplication bookariApplication) {
        super(NoteFileManager.instance);
        this.application = bookariApplication;
        // Sets a static converter shared by every Folder, so this constructor has a global side
        // effect.
        Folder.pathConverter = ExternalPathMapper.INSTANCE;
        this.database2 = bookariApplication.licenseManager;
        this.database2.getDictionaryName();
        this.databaseFile = bookariApplication.getDatabasePath("assimil-zh_CN-fr.db");
        // 94 is the schema version that SQLiteOpenHelper compares with the file's stored version
        // on first open. The comparison decides between onCreate, onUpgrade and onDowngrade.
        this.dbHelper = new DatabaseHelper(bookariApplication, "assimil-zh_CN-fr.db", null, 94);
        // This order matters: createServices reads sqlTemplate and the DAOs that createDaos
        // assigns.
        createDaos();
        createServices();
    }

    /**
     * The licence's OPDS feed is kept as the one gallery of no store (the home screen falls back to
     * it when no store gives a home gallery); its address is refreshed when it changes.
     */
    public final void updateLicenseGallery(String url) {
        // Keeps at most one store-less gallery up to date. The first GALLERY entry with no storeId
        // is updated in place and the method returns, so later entries are never examined.
        for (app.opds.model.DocumentReader gallery : this.opdsService.findByType(false, com.ixrovel.opds.model.OpdsType.GALLERY)) {
            if (gallery.storeId == null) {
                // url must be non-null once such a gallery exists. Example: the stored gallery has
                // address a and the feed now gives b; the entry is rewritten to b and saved, and
                // it is not saved when the address is unchanged.
                if (!url.equals(gallery.url)) {
                    gallery.url = url;
                    this.opdsService.save(gallery);
                }
                return;
            }
        }
        // Reached only when no GALLERY entry lacks a storeId. The new entry is marked non-editable
        // so it follows the license feed.
        app.opds.model.DocumentReader gallery = new app.opds.model.DocumentReader(null, url);
        gallery.type = com.ixrovel.opds.model.OpdsType.GALLERY;
        gallery.editable = false;
        this.opdsService.save(gallery);
    }

    /**
     * Builds the SQL template over the helper, and the daos that read and write through it. The
     * database itself is opened (and created or migrated) on the first query.
     */
    public final void createDaos() {
        // One template serves as both sqlTemplate and database, so every DAO and service shares
        // the same SQLiteOpenHelper.
        app.database.SqliteTemplate template = new app.database.SqliteTemplate(this.dbHelper);
        this.sqlTemplate = template;
        this.database = template;
        // DAOs are built in dependency order: storedFileDao needs synchroDao, bookDao needs both,
        // and annotationDao also needs displayOptionsDao.
        this.synchroDao = new app.synchro.dao.SynchroDao(template);
        this.storedFileDao = new app.synchro.dao.StoredFileDao(template, this.synchroDao);
        this.bookDao = new app.annotation.dao.BookDao(template, this.synchroDao, this.storedFileDao);
        // Book and annotation metadata use one MetadataDao class, each given its own sync type and
        // its own three table names.
        this.bookMetadataDao = new app.cache.store.MetadataDao<>(com.hw.cookie.synchro.model.SynchroType.METADATA_BOOK, template, "metadata", "document", "document_metadata");
        this.displayOptionsDao = new app.annotation.dao.DisplayOptionsDao(template);
        this.annotationDao = new app.annotation.dao.AnnotationDao(template, this.displayOptionsDao, this.synchroDao, this.storedFileDao);
        this.annotationMetadataDao = new app.cache.store.MetadataDao<>(com.hw.cookie.synchro.model.SynchroType.METADATA_ANNOTATION, template, "note_metadata", "note", "note_document_metadata");
        // commentDao holds a DiscussionDao and commentDiscussionDao holds a CommentDao.
        // createServices passes them in that order, discussion first and comment second, just as
        // it does for the annotation pair.
        this.commentDao = new app.cache.store.DiscussionDao(template, com.hw.cookie.synchro.model.SynchroType.DISCUSSION);
        this.commentDiscussionDao = new app.cache.store.CommentDao(template, com.hw.cookie.synchro.model.SynchroType.COMMENT);
        this.annotationDiscussionDao = new app.cache.store.DiscussionDao(template, com.hw.cookie.synchro.model.SynchroType.DISCUSSION);
        this.annotationCommentDao = new app.cache.store.CommentDao(template, com.hw.cookie.synchro.model.SynchroType.COMMENT);
        this.drmLicenseDao = new app.annotation.dao.DrmLicenseDao(template);
        this.storeDao = new app.annotation.dao.StoreDao(template);
        this.opdsDao = new app.opds.dao.OpdsDao(template);
        this.cloudTokenDao = new app.sync.token.CloudTokenDao(template);
        this.bookSharingDao = new app.sharing.BookSharingDao(template);
        this.groupMemberDao = new app.sharing.GroupMemberDao(template);
    }

    /**
     * Builds the services over the daos and hands each the others it works with. Nothing here
     * touches the database; the services read it on their first use.
     */
    public final void createServices() {
        app.database.SqliteTemplate template = this.sqlTemplate;
        // Preferences and purchases sit in the same database: the prefs table that onCreate
        // creates and the inapp table.
        this.preferences = new DatabasePrefs(template, "default");
        this.purchaseStore = new InAppDao(template, "inapp");
        this.inAppService = new DatabaseHolder(this.purchaseStore);
        this.drmRegistry = new DrmService(this.application);
        this.cloudState = new DrmInfoResolver(app.reader2.EbookEngineProvider.getInstance());
        // Uses noteFileUtils from the superclass, so that field must already be set when this
        // runs.
        this.storedFileManager = new app.synchro.files.StoredFileManager(this.storedFileDao, this.bookDao, this.annotationDao, this.synchroDao, CoverManager.instance, this.noteFileUtils);

        this.commentService = new app.document.service.CommentService<>(this.commentDao, this.commentDiscussionDao);
        this.annotationCommentService = new app.document.service.CommentService<>(this.annotationDiscussionDao, this.annotationCommentDao);

        app.annotation.BookSynchronizer books = new app.annotation.BookSynchronizer();
        app.annotation.AnnotationServiceImpl annotations = new app.annotation.AnnotationServiceImpl();
        this.bookSynchronizer = books;
        this.annotationService = annotations;

        // Objects are created before they are wired, because the links form cycles. bookDao and
        // annotationDao call back into their services as listener and fallback, and the two
        // services refer to each other.
        books.documentStore = this.bookDao;
        this.bookDao.listener = books;
        this.annotationDao.listener = annotations;
        this.bookDao.fallback = books;
        this.annotationDao.fallback = annotations;
        books.metadataDao = this.bookMetadataDao;
        books.daoHolder = this.commentService;
        books.fileStore = this.storedFileManager;
        books.readerHolder = new LibraryWrapper(this);
        books.licenseHolder = new LibraryHolder(this);
        books.storeDao = this.bookDao;
        books.displayOptionsDao = this.displayOptionsDao;
        books.annotationService = annotations;

        annotations.documentStore = this.annotationDao;
        annotations.metadataDao = this.annotationMetadataDao;
        annotations.daoHolder = this.annotationCommentService;
        annotations.fileStore = this.storedFileManager;
        annotations.annotationDao = this.annotationDao;
        annotations.fileManager = this.noteFileUtils;
        // books and annotations now point at each other. The next two lines require noteFileUtils
        // to be a NoteFileManager, or the casts throw ClassCastException.
        annotations.syncHelper = books;
        ((NoteFileManager) this.noteFileUtils).annotationService = annotations;
        ((NoteFileManager) this.noteFileUtils).syncService = this.storedFileManager;

        // Each collection manager registers itself on its service.
        this.bookCollections = new app.document.service.CollectionManager<>(books);
        this.annotationCollections = new app.document.service.CollectionManager<>(annotations);

        this.dictionaryWriter = new app.dictionary.db.DictionaryWriter(template);
        // Lookups go through the caching service, which wraps the database-backed one; both are
        // given the annotation service.
        this.dictionaryService = new app.dictionary.model.CachingDictionaryService(new app.dictionary.model.DatabaseDictionaryService(this.dictionaryWriter, annotations), annotations);
        this.opdsService = new app.opds.model.OpdsProfileStore(this.opdsDao);
        this.storeCache = new app.annotation.StoreCache();
        this.storeCache.storeProvider = this.drmLicenseDao;
        this.storeCache.repository = this.storeDao;

        // Cloud preferences read the same database preferences and the book synchronizer. The
        // cloud service built next then gets annotations as its feature checker and as a listener.
        app.cloud.sync2.CloudPreferences cloudPreferences = new app.cloud.sync2.CloudPreferences(this.preferences, this.application, books);
        this.cloudService = new app.cloud.sync2.AppCloudService(this.application, this.cloudTokenDao, new app.sync2.SyncUrlBuilder(this.application.appInfo), cloudPreferences, this.application);
        annotations.featureChecker = this.cloudService;
        this.cloudService.listeners.add(annotations);
        this.cloudShareService = new app.sync.share.AndroidCloudShareService(this.bookSharingDao, this.groupMemberDao, this.cloudService, books, annotations, this.annotationCommentService, this.storeCache, new app.sync.share.contacts.ShareContacts() { }, app.share.avatar.AndroidUserAvatarUtils.INSTANCE, app.reader2.EbookEngineProvider.getInstance(), this.application);
    }

    public AnnotationSyncService createSearchService() {
        // Builds a new service on every call, reading the services through
        // application.libraryManager rather than through this manager's fields.
        return new AnnotationSyncService(this.application.libraryManager.annotationService, new ModelIdLookup(this.application.libraryManager.bookSynchronizer), BookariApplication.instance.getDefaultReaderSdk());
    }

    public BookSyncService createSyncService() {
        // The sync folder is read from the cloud service at call time, so each new BookSyncService
        // uses the current folder.
        return new BookSyncService(this.cloudService.getSyncFolder(), this.application.libraryManager.bookSynchronizer, this.application.libraryManager.annotationService, ExternalPathMapper.INSTANCE, CoverManager.instance);
    }

    @Override
    public DrmService getSyncClient() {
        return this.drmRegistry;
    }

    @Override
    public StringProvider getStringProvider() {
        return this.application;
    }

    @Override
    public Set<SyncServiceType> getEnabledServices() {
        // the cloud once an account is signed in, the DRM store once a DRM account is activated
        Set<SyncServiceType> hashSet = new HashSet();
        if (!((ArrayList) this.drmRegistry.listActivations()).isEmpty()) {
            hashSet.add(SyncServiceType.DRM_STORE);
        }
        if (cloudService.isSubscriptionValid()) {
            hashSet.add(SyncServiceType.BOOKARI_CLOUD);
        }
        getSyncStatus();
        return hashSet;
    }

    @Override
    public String getBookPath() {
        return this.application.getString(R.string.downloading_error);
    }

    @Override
    public SyncBookSettings getBookmarkStore() {
        return this.syncManager;
    }

    @Override
    public void setFullscreen(boolean flushCoverCache) {
        this.flushCoverCache = flushCoverCache;
    }

    @Override
    public String getBookName() {
        return this.application.getString(R.string.error);
    }

    @Override
    public DrmInfoResolver getPageRenderer() {
        return this.cloudState;
    }

    public final void saveSyncBooksPreference() {
        // Writes a default only when no syncBooks value exists and the sync feature is enabled, so
        // a value the user chose is never overwritten. initialize calls it after the preferences
        // are loaded.
        if (!this.preferences.getAll().containsKey("syncBooks") && cloudService.isSyncFeatureEnabled()) {
            DatabasePrefs.PrefsEditor editor = this.preferences.new PrefsEditor();
            // The enum is stored by its name.
            editor.pendingPuts.put("syncBooks", SyncBookPref.SELECTED_BOOKS_ONLY.name());
            editor.apply();
        }
    }

    @Override
    public synchronized void initialize(@NonNull Context context, PostInitTasksManager postInitTasksManager) {
        // Once dataLoaded is set, later calls return at once. If a step throws, dataLoaded stays
        // false and the next call runs the whole sequence again.
        if (!dataLoaded) {
            this.postInitTasks = postInitTasksManager;
            // Branding and marketing managers are created once, and the branding manager is
            // registered with the cloud service.
            if (this.cloudSettings == null) {
                this.cloudSettings = new BrandingManager(this.application);
                this.cloudService.listeners.add(this.cloudSettings);
                this.readerSettings = new MarketingOperationManager(this.application);
            }
            if (this.application.bookImporter == null) {
                // the formats a reader engine or a DRM system opens; the scan skips .acsm itself
                app.mime.MimeTypeRegistry mimeTypes = new app.mime.MimeTypeRegistry();
                // Registers five formats, each mapping a mime type to its file extension, before
                // the importer is built with them.
                for (com.ixrovel.bookari.Mimetypes type : new com.ixrovel.bookari.Mimetypes[]{com.ixrovel.bookari.Mimetypes.EPUB, com.ixrovel.bookari.Mimetypes.PDF, com.ixrovel.bookari.Mimetypes.ACSM, com.ixrovel.bookari.Mimetypes.LCPL, com.ixrovel.bookari.Mimetypes.URMS}) {
                    mimeTypes.register(type.mimetype, type.extension);
                }
                this.application.bookImporter = new BookImporter(this.application, app.reader2.EbookEngineProvider.getInstance(), mimeTypes, this.sqlTemplate);
            }
            if (this.drmRegistry.fallbackDrmSystem == null) {
                // the accounts read libraryManager, so they are made here; their init runs on the main thread
                BookariApplication application = this.application;
                for (app.drm.service.DrmAccount account : new app.drm.service.DrmAccount[]{new app.drm.service.NoDrmAccount(application), new app.drm.adobe.AdobeDrmProvider(application), new app.drm.lcp.LcpDrmSystem(application), new app.drm.urms.UrmsDrmSystem(application)}) {
                    // runAndWait blocks until each account has finished init. Accounts are
                    // therefore initialized and registered strictly in order: no-DRM, Adobe, LCP,
                    // then URMS.
                    AppUtils.Helpers.runAndWait(() -> account.init(application));
                    this.drmRegistry.register(account);
                }
            }
            // Loaded before SyncBookSettings and StorageFolderManager, which are built from these
            // preferences.
            this.preferences.ensureLoaded();
            // The sync settings are built from the freshly loaded preferences and handed to the
            // annotation service.
            DefaultPrefsHolder defaultPrefsHolder = new DefaultPrefsHolder(this.preferences);
            this.syncManager = new SyncBookSettings(defaultPrefsHolder, this.bookSynchronizer);
            this.annotationService.cloudSettings = this.syncManager;
            // Moves external storage only after the preferences are loaded, because the folder
            // manager reads them.
            new StorageFolderManager(this.bookSynchronizer, CoverManager.instance, this.preferences).migrateExternalStorage();
            // The log entry records a timing step after each stage, using the label passed to
            // step.
            TtsLogEntry ttsLogEntry = new TtsLogEntry("AndroidLibDataManager", "Loading data");
            loadData();
            Objects.requireNonNull(this.inAppService);
            ttsLogEntry.step("inAppService.init");
            ((NoteFileManager) this.noteFileUtils).migrateNotes(this.database2.account.email);
            ttsLogEntry.step("noteFileUtils.migrateIfNeeded");
            ((NoteFileManager) this.noteFileUtils).ensureRootDir();
            ttsLogEntry.step("noteFileUtils.init");
            // Listeners are notified only after the notes are in place.
            cloudService.notifyUsageChanged();
            ttsLogEntry.step("cloudService.notifyUsageStatisticsChangeListeners");
            ttsLogEntry.finish();
            saveSyncBooksPreference();
            // Points the store-less gallery at the license's current OPDS feed.
            updateLicenseGallery(this.database2.getOpdsFeedUrl());
            // Set before the registration and background services start, so a failure while
            // starting them doesn't cause the data to be loaded a second time.
            dataLoaded = true;
            AppUtils.Helpers.startRegistrationService(context);
            // Cleared so that a later database open cannot post to a startup screen that has
            // finished.
            this.postInitTasks = null;
            this.application.startService(new Intent(this.application, IxrovelService.class));
        }
    }
}
