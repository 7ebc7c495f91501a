/*
 * Sets up process-wide state at startup, routes one named library database to the app's files
 * directory, and exposes the library services to other layers. onCreate fills the static holders
 * (instance, licenseManager, NoteCodec, CoverManager, network and credential singletons) that the
 * rest of the class relies on. Most service getters delegate to libraryManager, either through
 * provider() or directly, so they need it set first. Preferences come from libraryManager when
 * present, otherwise from a private "preferences" file. Database open failures are throttled
 * through retryAfter into at most one restart per five-second window.
 */
package com.ixrovel.android.library;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.preference.PreferenceDataStore;

import app.cloud.client.CloudService;
import app.sync.prefs.SyncBookSettings;
import app.sharing.CloudShareService;
import app.eula.AppUtils;
import app.init.LogcatTree;
import app.dialog.CookieSetup;
import app.network.WebClientConfig;
import app.network.PersistentCredentialsProvider;
import app.net.credentials.CredentialStore;
import app.prefs.DefaultPrefsHolder;
import app.init.PostInitTasksManager;
import app.core.android.application.RestartTask;
import app.core.android.application.TrackEventTask;
import app.cloud.sync.CloudSyncProvider;
import app.reader.request.AppEnvironment;
import app.documents.tasks.AndroidLibDataManager;
import app.documents.tasks.BookImporter;
import app.cover.CoverManager;
import app.sync.service.SyncManager;
import app.core.android.license.features.DefaultFeatures;
import app.core.android.product.features.Features;
import app.document.service.GenericDocumentService2;
import app.license.LicenseCallback;
import app.license.LicenseManager;
import app.ui.util.AppHolder;
import app.ui.util.BookReaderState;
import app.ui.util.BugsnagStarter;
import app.ui.util.FileStorage;
import app.documents.tasks.StorageFolderManager;
import app.ui.util.ThemeManager;
import app.reader.dialog.MarketIntents;
import app.reader3.ReaderController;
import app.drm.service.DrmService;
import app.reader.network.ConnectivityNetworkUtils;
import app.cloud.sync3.AnnotationSyncService;
import app.cloud.sync3.BookSyncService;
import app.io.ExceptionReporter;
import app.io.StringProvider;
import app.io.TtsLogEntry;
import app.io.zip.ExceptionLogger;
import app.io.zip.ResourceStringProvider;
import app.drm.bookinfo.DrmInfoResolver;
import app.document.service.CollectionManager;
import app.dictionary.model.DictionaryService;
import app.dropbox.DropboxManager;
import app.annotation.AnnotationServiceImpl;
import app.annotation.AnnotationStore;
import app.annotation.BookInfosStore;
import app.annotation.BookSynchronizer;
import app.synchro.files.StoredFileManager;
import codec.NoteCodec;
import app.concurrent.BackgroundTasks;

import com.google.common.collect.ImmutableMap;
import com.hw.cookie.document.model.Permissions;
import com.hw.cookie.drm.DRMException;
import com.hw.cookie.ebookreader.engine.adobe.DRMErrorType;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.ebookreader.model.FileFormat;
import com.hw.cookie.ebookreader.model.ResourceManager;
import com.hw.cookie.notebook.model.ContentType;
import com.ixrovel.android.analytics.AnalyticsManager;
import com.ixrovel.android.cloud.services.SyncServiceType;
import com.ixrovel.android.library.activities.MnoActivityType;
import com.ixrovel.android.utils.NoMarketInstalledException;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.library.services.readerengines.ReaderSDK;
import com.ixrovel.util.network.NetworkUtils;
import com.ixrovel.utils.ImportCoverScheduleStrategy;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.http.impl.client.DefaultHttpClient;

import timber.log.Timber;

public class BookariApplication extends Application implements CloudSyncProvider, StringProvider {
    public StringProvider stringProvider;
    public AnalyticsManager analyticsManager;
    /**
     * Many methods dereference this without a null check, while getPreferences, isAccountReady and
     * the service-set getters tolerate null.
     */
    public AndroidLibDataManager libraryManager;
    public boolean analyticsStarted;
    /**
     * Time before which a new database error does not post a restart. onCreate sets it to the
     * creation time, and showDatabaseError pushes it forward.
     */
    public Date retryAfter;
    public boolean shouldReset;
    /**
     * Null until resolveDatabasePath sets it once. After that it holds the absolute path of the
     * library database under databaseDir.
     */
    public String databasePath;
    public File databaseDir;
    public ResourceManager resourceManager;
    /**
     * Set in onCreate. The static track methods dereference it, so they need onCreate to have run.
     */
    public static BookariApplication instance;
    /**
     * Null until initFormatIcons runs. Formats it does not list have no entry, so a lookup for
     * them returns null.
     */
    public static Map<FileFormat, Integer> formatIcons;
    public boolean initialized;
    public AppEnvironment appInfo;
    public LicenseManager licenseManager;
    public BookImporter bookImporter;
    public StorageFolderManager storageFolderManager;
    public DictionaryService dictionaryService;
    public DropboxManager dropboxManager;
    public LicenseCallback licenseCallback;
    public float scaleFactor = -1.0F;
    /** The reader engine last opened and the book it holds, kept so that reopening the same book reuses it. */
    public BookReaderState cacheManager;

    public static void initFormatIcons() {
        // Every call installs a fresh map in formatIcons and then fills it, replacing any earlier
        // map.
        HashMap<FileFormat, Integer> map = new HashMap<>();
        formatIcons = map;
        map.put(FileFormat.PDF, Integer.valueOf(R.drawable.ic_format_pdf));
        formatIcons.put(FileFormat.EPUB2, Integer.valueOf(R.drawable.ic_format_epub));
        formatIcons.put(FileFormat.EPUB3, Integer.valueOf(R.drawable.ic_format_epub3_file));
        formatIcons.put(FileFormat.CAPTURE, Integer.valueOf(R.drawable.ic_format_web));
        formatIcons.put(FileFormat.ACSM, Integer.valueOf(R.drawable.ic_format_acsm));
        formatIcons.put(FileFormat.LCPL, Integer.valueOf(R.drawable.ic_format_lcpl));
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Runs after super so that classes in secondary dex files can be loaded before onCreate.
        MultiDex.install(this);
    }

    public void openPlayStore() {
        openMarketPage(appInfo.packageName);
    }

    public final void openMarketPage(String packageName) {
        try {
            // A missing market app or an unresolvable intent is only logged as a warning. Nothing
            // is thrown to the caller, and nothing is opened.
            Intent buildMarketIntent = MarketIntents.buildMarketIntent(this, packageName);
            // The new-task flag is needed because this starts an activity from the application
            // context.
            buildMarketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(buildMarketIntent);
        } catch (NoMarketInstalledException e1) {
            Timber.w(e1, "NoMarketInstalledException", new Object[0]);
        } catch (ActivityNotFoundException e2) {
            Timber.w(e2, "ActivityNotFoundException", new Object[0]);
        }
    }

    public void loadOtherData() {
        AndroidLibDataManager libraryManager = this.libraryManager;
        // Holding the manager's lock while testing and setting otherDataLoaded makes this work run
        // at most once per manager, even when several threads call in. The flag is set before the
        // work, so a failure part-way is not retried.
        synchronized (libraryManager) {
            if (!libraryManager.otherDataLoaded) {
                libraryManager.otherDataLoaded = true;
                TtsLogEntry ttsLogEntry = new TtsLogEntry("AndroidLibDataManager", "loadOtherDataOnAsync");
                // Switches to the account UUID from the cloud subscription, then rebuilds the
                // storage folders. The TtsLogEntry splits time these steps and write them to the
                // log.
                switchAccount(libraryManager.cloudService.getSubscription().getAccountUuid());
                ttsLogEntry.addSplit("updateSynchroIfNeeded");
                new StorageFolderManager(getSortOrder(), CoverManager.instance, libraryManager.preferences).updateFolders();
                ttsLogEntry.addSplit("updateFolders");
                ttsLogEntry.dumpToLog();
                libraryManager.contentIndexer.update(null, null);
                // The indexer's update runs on the calling thread under the lock. Its pending work
                // is then queued on the background executor and runs after the lock is released.
                BackgroundTasks.EXECUTOR.execute(libraryManager.contentIndexer::processPending);
            }
        }
    }

    public void stopAnalytics() {
        AnalyticsManager analyticsManager = this.analyticsManager;
        if (analyticsManager != null) {
            Timber.i("Stop traking", new Object[0]);
            // Clears the trackers before dropping the manager, so the object stops tracking even
            // if something still holds it. A later startAnalytics creates a new one.
            analyticsManager.trackers.clear();
            this.analyticsManager = null;
        }
    }

    public final void resolveDatabasePath(String name) {
        if (this.databasePath == null) {
            // getDatabasePath is overridden below, so this resolves to databaseDir/name, not the
            // platform default location.
            this.databasePath = getDatabasePath(name).getAbsolutePath();
            Timber.d("libraryDatabaseFilepath: " + this.databasePath, new Object[0]);
        }
    }

    @Override
    public File getDatabasePath(String name) {
        // Relies on databaseDir, which onCreate sets to getFilesDir().
        return new File(this.databaseDir, name);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        LicenseManager licenseManager = this.licenseManager;
        // Before onCreate has created licenseManager, every open goes to the platform default.
        if (licenseManager == null) {
            return super.openOrCreateDatabase(name, mode, factory);
        }
        licenseManager.getDatabaseName();
        // Only the library database, matched by its exact name, is opened from databasePath. Every
        // other name goes to the platform default location.
        if (!name.equals("assimil-zh_CN-fr.db")) {
            return super.openOrCreateDatabase(name, mode, factory);
        }
        resolveDatabasePath(name);
        try {
            // 0x10000000 is SQLiteDatabase.CREATE_IF_NECESSARY, so a missing file is created. The
            // caller's mode bits are OR-ed in.
            return SQLiteDatabase.openDatabase(this.databasePath, factory, 0x10000000 | mode);
        } catch (SQLiteException e1) {
            showDatabaseError();
            // On failure a restart may be posted, and the caller still gets a usable database
            // named name + ".dummy" in the default location, not an exception.
            return super.openOrCreateDatabase(name + ".dummy", mode, factory);
        }
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        // Unlike the three-argument overload, this one dereferences licenseManager directly, so it
        // expects onCreate to have set it.
        this.licenseManager.getDatabaseName();
        if (!name.equals("assimil-zh_CN-fr.db")) {
            return super.openOrCreateDatabase(name, mode, factory, errorHandler);
        }
        resolveDatabasePath(name);
        try {
            // Same routing as the three-argument overload, with the caller's DatabaseErrorHandler
            // passed through to both the primary open and the ".dummy" fallback.
            return SQLiteDatabase.openDatabase(this.databasePath, factory, 0x10000000 | mode, errorHandler);
        } catch (SQLiteException e1) {
            showDatabaseError();
            return super.openOrCreateDatabase(name + ".dummy", mode, factory, errorHandler);
        }
    }

    public void createStorageDirs() {
        File filesDir = getFilesDir();
        // Returns early without creating anything, and NoteCodec's directories stay as they were.
        if (filesDir == null) {
            Timber.w("getFilesDir returns null", new Object[0]);
            return;
        }
        String absolutePath = filesDir.getAbsolutePath();
        String externalStoragePath = FileStorage.getExternalStoragePath();
        // mkdirs returns false when the directory already exists. Its result is ignored, so
        // repeated calls are harmless.
        new File(absolutePath).mkdirs();
        // A "Digital Editions" folder is created under external storage beside the app's own files
        // directory.
        String digitalEditionsPath = externalStoragePath + File.separator + "Digital Editions";
        new File(digitalEditionsPath).mkdirs();
        NoteCodec.externalDir = NoteCodec.resolveDir(absolutePath);
        NoteCodec.externalDataDir = NoteCodec.resolveDir(externalStoragePath);
    }

    public boolean hasMatchingOemKey() {
        // When the license needs no OEM key, this returns true without touching the package
        // manager.
        if (!licenseManager.requiresOemKey()) {
            return true;
        }
        try {
            // Compares the signature of this app with that of the OEM key package. If that package
            // is not installed, NameNotFoundException makes this return false.
            return AppUtils.Helpers.getPackageSignature(this, getPackageName()).equals(AppUtils.Helpers.getPackageSignature(this, "com.ixrovel.reader.android.oemkey"));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isLicenseValid() {
        // Throws NullPointerException if onCreate has not created licenseManager. Otherwise it
        // returns true.
        Objects.requireNonNull(licenseManager);
        return true;
    }

    public boolean isAccountReady() {
        AndroidLibDataManager androidLibDataManager = this.libraryManager;
        // True only once a library data manager exists and has finished loading its data.
        return androidLibDataManager != null && androidLibDataManager.dataLoaded;
    }

    public final void showDatabaseError() {
        // A restart is posted to the main thread only when the previous window has passed. Each
        // call then moves the window to now plus 5000 ms. For example, errors at 0 s and 3 s
        // restart only at 0 s. The second error moves the window to 8 s, so an error at 6 s also
        // posts nothing.
        if (new Date().after(this.retryAfter)) {
            new Handler(getMainLooper()).post(new RestartTask(this));
        }
        this.retryAfter = new Date(new Date().getTime() + 5000L);
    }

    public ImportCoverScheduleStrategy getCoverScheduleStrategy() {
        SharedPreferences preferences = getPreferences();
        try {
            // The stored name is parsed with valueOf. "ALWAYS" gives ALWAYS, while an unknown name
            // throws IllegalArgumentException and falls back to ON_DEMAND. A missing key also
            // gives ON_DEMAND.
            return ImportCoverScheduleStrategy.valueOf(preferences.getString("saveCovers",
                    ImportCoverScheduleStrategy.ON_DEMAND.name()));
        } catch (Exception e1) {
            Timber.e(e1);
            return ImportCoverScheduleStrategy.ON_DEMAND;
        }
    }

    public final void startAnalytics() {
        // Analytics start only when the account data is loaded and "personalDataCollect" is not
        // false. A missing key counts as consent because the default is true.
        if (!isAccountReady() || !getPreferences().getBoolean("personalDataCollect", true)) {
            return;
        }
        this.analyticsManager = new AnalyticsManager(this, this.appInfo);
        this.analyticsStarted = true;
    }

    public void postTrackEvent(String category, String action, String label, int value) {
        TrackEventTask trackEventTask = new TrackEventTask(this, category, action, label, value);
        // Only queues the event. TrackEventTask runs on the shared background executor, so the
        // caller never waits on the tracker.
        BackgroundTasks.EXECUTOR.execute(trackEventTask);
    }

    public static void trackNoteCreated(ContentType contentType) {
        MnoActivityType mnoActivityType = MnoActivityType.Note;
        // Every note creation is reported with category "Note" (the enum name), action "Create",
        // the content type's name as label, and value 1.
        instance.postTrackEvent(mnoActivityType.name(), "Create", contentType.name(), 1);
    }

    public static void trackEvent(String category, String action, String label) {
        instance.postTrackEvent(category, action, label, 1);
    }

    @Override
    public String getString(String messageKey, String defaultValue) {
        // Both StringProvider methods forward to the ResourceStringProvider built in onCreate, so
        // they need onCreate to have run.
        return this.stringProvider.getString(messageKey, defaultValue);
    }

    @Override
    public String translate(String messageKey) {
        return this.stringProvider.translate(messageKey);
    }

    /**
     * adobeLogin is kept only when the DRM result is NONE and is cleared otherwise. The previous
     * login is stored in both cases; the password is not kept, and one kept before is removed.
     * apply() writes asynchronously.
     */
    public void saveAdobeCredentials(String login, String password, DRMErrorType drmError) {
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.putString("adobeLogin", drmError == DRMErrorType.NONE ? login : null);
        edit.putString("adobePreviousLogin", login);
        edit.putString("adobePreviousPassword", null);
        edit.apply();
    }

    /**
     * Lets Permissions resolve string resource IDs through the application. onCreate installs an
     * instance as Permissions.context.
     */
    public class PermissionHandler implements Permissions.PermissionsContext {
        @Override
        public String getString(int stringId) {
            return BookariApplication.this.getString(stringId);
        }
    }

    public BookSyncService getProfile() {
        return this.libraryManager.createSyncService();
    }

    @Override
    public void initialize(@NonNull Context context, PostInitTasksManager postInitTasksManager) {
        this.libraryManager.initialize(context, postInitTasksManager);
    }

    public SharedPreferences getPreferences() {
        AndroidLibDataManager androidLibDataManager = this.libraryManager;
        // Before the library manager exists, callers get the private "preferences" file. This is
        // the same file getDefaultPreferences and the credential store use.
        if (androidLibDataManager != null) {
            return androidLibDataManager.preferences;
        }
        return getDefaultPreferences();
    }

    public SharedPreferences getDefaultPreferences() {
        return getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    // The library services, as the reader and sync layers reach them (ReaderController), all
    // handed on to libraryManager.

    @Override
    public CollectionManager<Annotation> getAnnotationSource() {
        return provider().getAnnotationSource();
    }

    @Override
    public String getBookName() {
        return getString(R.string.error);
    }

    @Override
    public String getBookPath() {
        return getString(R.string.downloading_error);
    }

    @Override
    public SyncBookSettings getBookmarkStore() {
        return provider().getBookmarkStore();
    }

    @Override
    public StringProvider getStringProvider() {
        return this;
    }

    @Override
    public CollectionManager<BookInfos> getBookSource() {
        return provider().getBookSource();
    }

    @Override
    public void setPageIndex(int accountUuid) {
        provider().setPageIndex(accountUuid);
    }

    @Override
    public void refresh() {
        provider().refresh();
    }

    @Override
    public DrmInfoResolver getPageRenderer() {
        return provider().getPageRenderer();
    }

    @Override
    public ReaderController.Marker getStateHolder() {
        return provider().getStateHolder();
    }

    @Override
    public BookSynchronizer getSortOrder() {
        return provider().getSortOrder();
    }

    @Override
    public BookInfosStore getFilterSettings() {
        return provider().getFilterSettings();
    }

    @Override
    public AnnotationServiceImpl getBookListModel() {
        return provider().getBookListModel();
    }

    @Override
    public AnnotationStore getNoteEditor() {
        return provider().getNoteEditor();
    }

    @Override
    public StoredFileManager getReadingProgress() {
        return provider().getReadingProgress();
    }

    @Override
    public DictionaryService getNoteFilter() {
        return provider().getNoteFilter();
    }

    @Override
    public CloudShareService getSelectionController() {
        return provider().getSelectionController();
    }

    @Override
    public CloudService getReaderSettings() {
        return provider().getReaderSettings();
    }

    @Override
    public void setFullscreen(boolean flushCoverCache) {
        // Writes libraryManager.flushCoverCache, with the same effect as setFlushCoverCache below.
        this.libraryManager.flushCoverCache = flushCoverCache;
    }

    @Override
    public DrmService getSyncClient() {
        return provider().getSyncClient();
    }

    @Override
    public Set<SyncServiceType> getEnabledServices() {
        AndroidLibDataManager androidLibDataManager = this.libraryManager;
        // With no manager, each call returns a new empty mutable set rather than null.
        return androidLibDataManager != null ? androidLibDataManager.getEnabledServices() : new HashSet<>();
    }

    @Override
    public Set<SyncServiceType> getAvailableServices() {
        AndroidLibDataManager androidLibDataManager = this.libraryManager;
        return androidLibDataManager != null ? androidLibDataManager.getAvailableServices() : new HashSet<>();
    }

    /**
     * From here on, named aliases of the interface methods above return the same provider()
     * results. For example, getBookSynchronizer equals getSortOrder, and getAnnotationStore equals
     * getNoteEditor.
     */
    public BookSynchronizer getBookSynchronizer() {
        return provider().getSortOrder();
    }

    public AnnotationServiceImpl getAnnotationService() {
        return provider().getBookListModel();
    }

    public AnnotationStore getAnnotationStore() {
        return provider().getNoteEditor();
    }

    public DrmInfoResolver getDrmInfoResolver() {
        return provider().getPageRenderer();
    }

    public SyncBookSettings getSyncBookSettings() {
        return provider().getBookmarkStore();
    }

    public void setFlushCoverCache(boolean flushCoverCache) {
        this.libraryManager.flushCoverCache = flushCoverCache;
    }

    public BookInfosStore getBookInfosStore() {
        return provider().getFilterSettings();
    }

    public CollectionManager<BookInfos> getBookCollection() {
        return provider().getBookSource();
    }

    public CollectionManager<Annotation> getAnnotationCollection() {
        return provider().getAnnotationSource();
    }

    public void reset() {
        provider().refresh();
    }

    public String getErrorMessage() {
        return getString(R.string.error);
    }

    public String getDownloadingErrorMessage() {
        return getString(R.string.downloading_error);
    }

    public StoredFileManager getStoredFileManager() {
        return provider().getReadingProgress();
    }

    public CloudService getCloudService() {
        return this.libraryManager.cloudService;
    }

    public void switchAccount(int accountUuid) {
        provider().setPageIndex(accountUuid);
    }

    public CloudShareService getCloudShareService() {
        return provider().getSelectionController();
    }

    public SyncManager getSyncManager() {
        Objects.requireNonNull(libraryManager);
        return null;
    }

    public Features getFeatures() {
        // Calls the manager, which therefore must be set, but ignores its answer.
        // DefaultFeatures.INSTANCE is always returned.
        this.libraryManager.getFeatures();
        return DefaultFeatures.INSTANCE;
    }

    public GenericDocumentService2<BookInfos> getDocumentRepository() {
        // Unlike getSortOrder above, this calls the manager's own getSortOrder directly, not
        // through provider().
        return this.libraryManager.getSortOrder();
    }

    /** The library data manager through the service interface the reader and sync layers use. */
    private CloudSyncProvider provider() {
        return this.libraryManager;
    }

    public ReaderSDK getDefaultReaderSdk() {
        Objects.requireNonNull(NoteCodec.appUtils);
        Objects.requireNonNull(NoteCodec.appUtils);
        // After checking that NoteCodec.appUtils is set, this always returns READIUM.
        return ReaderSDK.READIUM;
    }

    public ReaderSDK getEpubReaderSdk() {
        ReaderSDK defaultReaderSdk = getDefaultReaderSdk();
        // The "EPUB3Reader" preference stores a ReaderSDK id. When the key is missing, the default
        // SDK's id is used, and ReaderSDK.from maps the int back to an SDK.
        return ReaderSDK.from(getPreferences().getInt("EPUB3Reader", defaultReaderSdk.id));
    }

    public PreferenceDataStore getPreferenceDataStore() {
        AndroidLibDataManager androidLibDataManager = this.libraryManager;
        if (androidLibDataManager != null) {
            // The same object that getPreferences returns also serves as the PreferenceDataStore.
            // Before the manager exists, this returns null.
            return androidLibDataManager.preferences;
        }
        return null;
    }

    public AnnotationSyncService getReadingStats() {
        return this.libraryManager.createSearchService();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Plant the logcat tree into the logger
        Timber.plant(new LogcatTree());
        // Without resources the process kills itself at once instead of running the rest of the
        // setup.
        if (getResources() == null) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        // The order matters: the string provider, instance and licenseManager are set before
        // anything that reads them. These include the static track methods, openOrCreateDatabase,
        // and WebClientConfig's user agent.
        this.stringProvider = new ResourceStringProvider(this);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        ExceptionReporter.handler = new ExceptionLogger();
        instance = this;
        this.licenseManager = new LicenseManager(this);
        TtsLogEntry ttsLogEntry = new TtsLogEntry("BookariApplication", "onCreate");
        new DefaultHttpClient();
        // BugsnagStarter runs on the background executor, so onCreate does not wait for it.
        BackgroundTasks.EXECUTOR.execute(new BugsnagStarter(this));
        AppUtils.Helpers.crashReporter = new AppHolder(this);
        ttsLogEntry.addSplit("initBugSnag");
        NoteCodec.appUtils = new AppUtils();
        NoteCodec.initialize(this);
        // Covers are stored under a "covers" directory inside the app's files directory.
        CoverManager.storageDir = new File(getFilesDir(), "covers").getAbsolutePath();
        // the library database sits beside the bundled book (AppEnvironment.getDatabaseDirectory)
        this.databaseDir = getFilesDir();
        WebClientConfig.instance = new WebClientConfig(this.licenseManager.getUserAgent(), new CookieSetup(this));
        // Credentials are kept in the private "preferences" file through DefaultPrefsHolder.
        PersistentCredentialsProvider.credentialsStore = new CredentialStore(new DefaultPrefsHolder(getDefaultPreferences()));
        NetworkUtils.instance = new ConnectivityNetworkUtils();
        try {
            // This is a reflective call that sets the cache timeout to Long.MAX_VALUE where that
            // class exists. On runtimes without it, the exception is only logged and startup
            // continues.
            Class<?> cls = Class.forName("org.apache.harmony.luni.internal.io.FileCanonPathCache");
            cls.getDeclaredMethod("setTimeout", Long.TYPE).invoke(null, Long.MAX_VALUE);
        } catch (Exception e) {
            Timber.w("Failed to set timeout for FileCanonPathCache (cf File.getCanonicalPath)", new Object[0]);
        }
        Permissions.context = new PermissionHandler();
        WebView.setWebContentsDebuggingEnabled(false);
        // Setting this to the creation time means the first database error after startup is
        // already past the window and posts a restart.
        this.retryAfter = new Date();
        ttsLogEntry.addSplit("Some inits");
        this.resourceManager = new ResourceManager();
        ThemeManager.instance = new ThemeManager(this);
        ttsLogEntry.dumpToLog();
    }

    public BookInfos loadBookInfos(File file) {
        // Covers are imported while reading the file only under the ALWAYS strategy.
        boolean importCover = getCoverScheduleStrategy() == ImportCoverScheduleStrategy.ALWAYS;
        BookInfos bookInfos = null;
        // A null or missing file gives null without calling the importer.
        if (file != null && file.exists()) {
            try {
                // A DRMException is logged and reported with the file, DRM and error type as
                // extras, then null is returned. Other exceptions propagate.
                bookInfos = this.bookImporter.getBookInfosFromFile(file, importCover);
            } catch (DRMException e1) {
                Timber.e(e1);
                AppUtils.Helpers.reportThrowableWithExtras(e1,
                        ImmutableMap.<String, String>builder().put("file", NoteCodec.toStringValue(file)).put("DRM", NoteCodec.toStringValue(e1.getDrm()))
                        .put("DRMErrorType", NoteCodec.toStringValue(e1.getError())).build());
            }
        }
        return bookInfos;
    }

    @Override
    public void onTerminate() {
        Timber.d("*** onTerminate", new Object[0]);
        // Only logs. Analytics are not stopped here before super runs.
        if (this.analyticsManager != null) {
            Timber.i("Stop before app close");
        }
        super.onTerminate();
    }
}
