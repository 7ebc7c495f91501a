/*
 * Holds the library database handles and the cloud and sharing services, and answers the
 * BookListModel and ModelController getters with services inherited from BaseSyncServices or kept
 * in its own fields. loadData creates any missing tables, then prepares dictionaries, loads OPDS
 * entries, drops cached collection trees and starts cloud and sharing state, timing each phase.
 * upgradeDatabase backs up the database file and runs a fall-through chain of schema steps inside
 * one transaction, then runs the same table creation and stores the new version. refresh empties
 * synchronization, sharing and cloud token data and copies the account identity into preferences.
 * setPageIndex gives an owner uuid to synchro rows that have none.
 */
package app.library;

import android.util.Log;

import app.annotation.dao.AnnotationDao;
import app.annotation.dao.BookDao;
import app.core.data.annotation.service.AnnotationEditor;
import app.annotation.dao.AnnotationService;
import app.annotation.AnnotationServiceImpl;
import app.annotation.DrmRegistry;
import app.core.data.annotation.service.FilterSettings;
import app.core.data.annotation.service.SortOrder;
import app.dictionary.model.DictionaryService;
import app.document.service.CollectionManager;
import app.database.SqliteTemplate;
import app.query.Filter2;
import app.query.Matcher2;
import app.synchro.dao.StoredFileDao;
import app.synchro.dao.SynchroDao;
import app.sync.account.AccountSession;
import app.synchro.files.StoredFileManager;
import app.core.view.model.controller.ModelController;
import app.eula.AppUtils;
import app.db.migrate.DbUtils;
import app.documents.tasks.AndroidLibDataManager;
import app.prefs.DefaultPrefsHolder;
import app.share.avatar.AndroidUserAvatarUtils;
import app.cloud.client.CloudService;
import app.drm.base.AvatarLoader;
import app.sharing.CloudShareService;
import app.drm.api.BaseMigration;
import app.main.model.list.BookListModel;
import app.main.core.Marker;
import app.sync.SyncObserver;
import app.opds.model.DocumentReader;
import app.opds.model.OpdsProfileStore;
import app.io.TtsLogEntry;

import com.hw.cookie.dictionary.model.DictionaryType;
import com.hw.cookie.dictionary.model.WebDictionaries;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.jdbc.DataAccessException;
import com.hw.cookie.synchro.model.SynchroType;
import com.ixrovel.cloud.model.EndUserSubscription;
import com.ixrovel.cloud.share.GroupMember;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

/**
 * Abstract base for the library's data layer; loadData casts this to AndroidLibDataManager, so a
 * concrete instance must be of that type for loading to work.
 */
public abstract class LibraryDataManager extends BaseSyncServices implements BookListModel, ModelController {
    /** The saved OPDS catalogs (stores, galleries, user catalogs, viewer history). */
    public OpdsProfileStore opdsService;


    /**
     * Log tag for the loading, migration and dictionary messages written here.
     */
    private static final String TAG = "LibraryDataManager";

    /**
     * Connection handle that loadData passes to createTables, so Filter2 must also be usable as a
     * Matcher2.
     */
    public Filter2 database;
    /** The template every dao of the library database goes through. */
    public SqliteTemplate sqlTemplate;
    /**
     * Cloud account service that refresh resets, loadData starts and getReaderSettings returns.
     */
    public CloudService cloudService;
    /**
     * Sharing service whose tables and caches refresh empties, which loadData registers and fills,
     * and which getSelectionController returns.
     */
    public CloudShareService cloudShareService;
    /**
     * Database file that upgradeDatabase copies to a backup before any schema step runs.
     */
    public File databaseFile;
    public boolean dataLoaded;
    /**
     * Set to true only by upgradeDatabase when the switch passes through case 2 or 3, that is when
     * oldVersion is 2 or lower; for example oldVersion 1 enters at case 2 and sets it.
     */
    public boolean migratedToSynchro;
    public DrmRegistry synchroService;

    /**
     * Hands the observer straight to BaseSyncServices; no other state is set here.
     */
    public LibraryDataManager(SyncObserver noteFileUtils) {
        super(noteFileUtils);
    }

    /**
     * Adds one web dictionary for each WebDictionaries constant whose name is not yet stored, so a
     * repeated call adds nothing for names already present.
     */
    public void addWebDictionaries() {
        WebDictionaries[] webDictionaries = WebDictionaries.values();
        // Reload runs before the loop so each getByName check sees the stored dictionaries rather
        // than stale cached ones.
        dictionaryService.reload();
        for (WebDictionaries webDictionary : webDictionaries) {
            String name = webDictionary.getName();
            String url = webDictionary.getUrl();
            // Lookup is by name only: a stored entry with the same name but another URL keeps its
            // URL and nothing is created.
            if (dictionaryService.getByName(name) == null) {
                try {
                    dictionaryService.createWeb(name, new URL(url));
                } catch (MalformedURLException e) {
                    // A malformed URL skips only that constant; the loop goes on with the
                    // remaining dictionaries.
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    // Overriden methods

    @Override
    public AnnotationServiceImpl getBookListModel() {
        // Same object that getNoteEditor returns, so both views share one annotation service.
        return annotationService;
    }

    // Clears the cached data, the sharing tables and the cloud account state
    @Override
    public void refresh() {
        // Synchronization bookkeeping of books and annotations is cleared first, before the
        // sharing and cloud steps below.
        bookSynchronizer.resetSynchroData();
        annotationService.resetSynchroData();

        // Relations are deleted before users because sharing_relation holds foreign keys to
        // sharing_user; both calls pass sharing_user as the table argument.
        CloudShareService shareService = cloudShareService;
        try {
            shareService.groupMemberDao.database.executeDelete("sharing_user", "DELETE FROM sharing_relation");
            shareService.groupMemberDao.database.executeDelete("sharing_user", "DELETE FROM sharing_user");
        } catch (DataAccessException e) {
            // Failure to empty either table is logged and not rethrown; the catch then runs the
            // creation statements.
            Log.e("CloudShareService", "" + e.getMessage(), e);
            // The tables could not be emptied: make sure they exist
            try {
                // Cast needed to reach accepts, the call createTables uses to run DDL; these two
                // statements match those in createTables and must be changed together.
                Filter2 shareDb = (Filter2) shareService.groupMemberDao.database;
                shareDb.accepts("CREATE TABLE IF NOT EXISTS sharing_user (id INTEGER NOT NULL PRIMARY KEY autoincrement, uuid INTEGER NOT NULL, pseudo varchar(255) NOT NULL, email varchar(255) NOT NULL, fullName varchar(255) DEFAULT NULL, pictureUpdate TIMESTAMP DEFAULT NULL, updateCount int(11), isGroup BOOLEAN NOT NULL default 0, hasAvatar BOOLEAN NOT NULL default 0)");
                shareDb.accepts("CREATE TABLE IF NOT EXISTS sharing_relation (user_from_id int(11) NOT NULL, user_to_id int(11) NOT NULL, role int(11) NOT NULL default 1, PRIMARY KEY (user_from_id, user_to_id, role),FOREIGN KEY (user_from_id) REFERENCES sharing_user (id),FOREIGN KEY (user_to_id) REFERENCES sharing_user (id))");
            } catch (DataAccessException e2) {
                // A failure while creating the tables is logged as well, so refresh continues to
                // the book sharing step.
                Log.e("CloudShareService", "" + e2.getMessage(), e2);
            }
        }
        // Outside the try block: a DataAccessException here leaves refresh before any of the cloud
        // account steps below have run.
        shareService.sharingDao.database.executeDelete("book_sharing", "DELETE FROM book_sharing");
        // In-memory contact list and member cache are emptied to match the emptied tables;
        // lastUpdated goes back to the epoch, the earliest Date value.
        shareService.contactManager.contacts.clear();
        shareService.contactManager.lastUpdated = new Date(0L);
        shareService.memberCache.clear();

        CloudService cloud = cloudService;
        // Token rows are deleted, and the token update count and the last sync date are both set
        // to zero.
        cloud.tokenDao.database.executeDelete("cloud_token", "DELETE FROM cloud_token");
        cloud.tokenDao.setLastUpdateCount(0);
        cloud.saveLastSyncDate(0L);
        EndUserSubscription subscription = EndUserSubscription.EMPTY;
        // EMPTY stands for no subscription; the same object is saved again and cached further
        // down.
        cloud.saveSubscription(subscription);
        DefaultPrefsHolder prefs = (DefaultPrefsHolder) cloud.userPreferences.preferences;
        // Two cloud related preference keys are removed; apply writes each edit at once in memory
        // and saves it to disk in the background.
        prefs.prefs.edit().remove("cloudUsageStatistics").apply();
        prefs.prefs.edit().remove("bookariStoreCountPurchases").apply();
        // Session is cleared before the current subscription is read below.
        cloud.clearSession();

        // Read after the clearing steps above; the uuid, name and key stored below come from
        // whatever subscription this field holds at that point.
        EndUserSubscription current = cloud.subscription;
        String message = "Save endUserContract " + current;
        cloud.saveSubscription(subscription);
        int accountUuid = current.getAccountUuid();
        DefaultPrefsHolder accountPrefs = (DefaultPrefsHolder) cloud.userPreferences.preferences;
        // Account uuid, account name and key go into preferences as separate apply edits, each one
        // a distinct write.
        accountPrefs.prefs.edit().putInt("oldCloudAccountUuid", accountUuid).apply();
        accountPrefs.prefs.edit().putString("oldCloudAccountName", current.getAccountName()).apply();
        accountPrefs.prefs.edit().putString("cloudKey", current.getKey()).apply();
        // When syncFolder is absent the value is null, and putString with null acts as a removal
        // of oldSyncFolder.
        String syncFolder = accountPrefs.prefs.getString("syncFolder", null);
        accountPrefs.prefs.edit().putString("oldSyncFolder", syncFolder).apply();
        cloud.setCachedSubscription(subscription);
        // Process-wide account id is reset to 0 last, after every table and preference step has
        // run.
        AccountSession.INSTANCE.accountId = 0;
    }

    /**
     * Both this getter and getFilterSettings return the same bookSynchronizer.
     */
    @Override
    public app.annotation.BookSynchronizer getSortOrder() {
        return bookSynchronizer;
    }

    @Override
    public app.annotation.BookSynchronizer getFilterSettings() {
        return bookSynchronizer;
    }

    /**
     * Collection manager for books; loadData sets its rootCollections to null to drop the cached
     * tree.
     */
    @Override
    public CollectionManager<BookInfos> getBookSource() {
        return bookCollections;
    }

    @Override
    public CollectionManager<Annotation> getAnnotationSource() {
        return annotationCollections;
    }

    @Override
    public DictionaryService getNoteFilter() {
        return dictionaryService;
    }

    /**
     * The parameter is the account uuid written as owner; rows that already have a nonzero
     * owner_uuid are never touched.
     */
    @Override
    public void setPageIndex(int accountUuid) {
        SynchroDao synchroDao = this.synchroDao;
        // Counts rows whose owner is 0 or NULL; a count of 0 skips every update below.
        int syncCount = synchroDao.database
            .queryForInteger("select count(*) from synchro where (owner_uuid = 0 OR owner_uuid IS NULL)");

        if (syncCount != 0) {
            for (SynchroType syncType : SynchroType.values()) {
                // Ordinals 0-3, 5 and 6 take the account uuid, the others take the owner of the related note
                switch (syncType.ordinal()) {
                    // ?1 is accountUuid and ?2 the type id: with accountUuid 42 and a type whose
                    // id is 3, every type-3 row with owner 0 or NULL gets owner 42.
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                    case 6:
                        synchroDao.database
                            .executeUpdate("synchro",
                                "UPDATE synchro SET owner_uuid = ?1 WHERE type = ?2 AND (owner_uuid = 0 OR owner_uuid IS NULL) ",
                                accountUuid, syncType.id);
                        break;

                    // Owner is copied from the note whose id equals local_id; with no such note
                    // the subquery yields NULL and the row stays unowned.
                    case 4:
                        synchroDao.database
                            .executeUpdate("synchro",
                                "UPDATE synchro SET owner_uuid = (SELECT owner FROM note WHERE id = synchro.local_id) WHERE type = ?1 AND (owner_uuid = 0 OR owner_uuid IS NULL) ",
                                syncType.id);
                        break;

                    // Discussion rows take the owner of the note their documentId points to, via a
                    // join from discussion to note.
                    case 7:
                        synchroDao.database
                            .executeUpdate("synchro",
                                "UPDATE synchro SET owner_uuid = (SELECT n.owner FROM discussion d join note n on n.id = d.documentId WHERE d.id = synchro.local_id) WHERE type = ?1 AND (owner_uuid = 0 OR owner_uuid IS NULL) ",
                                syncType.id);
                        break;

                    // Comment rows take the owner of the note their documentId points to, via a
                    // join from comment to note.
                    case 8:
                        synchroDao.database
                            .executeUpdate("synchro",
                                "UPDATE synchro SET owner_uuid = (SELECT n.owner FROM comment c join note n on n.id = c.documentId WHERE c.id = synchro.local_id) WHERE type = ?1 AND (owner_uuid = 0 OR owner_uuid IS NULL) ",
                                syncType.id);
                        break;

                    // Any ordinal above 8 gets no update; dispatch uses the ordinal while the SQL
                    // uses syncType.id, so reordering the enum constants changes which rule a type
                    // gets.
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public CloudShareService getSelectionController() {
        return cloudShareService;
    }

    /**
     * Returns the same cloudService that refresh resets and loadData starts.
     */
    @Override
    public CloudService getReaderSettings() {
        return cloudService;
    }

    @Override
    public SqliteTemplate getStateHolder() {
        // Returns the database itself as the Marker.
        return sqlTemplate;
    }

    @Override
    public AnnotationServiceImpl getNoteEditor() {
        return annotationService;
    }

    /**
     * Returns the StoredFileManager inherited from BaseSyncServices.
     */
    @Override
    public StoredFileManager getReadingProgress() {
        return storedFileManager;
    }

    /**
     * Every statement uses CREATE TABLE IF NOT EXISTS, so calling this again is harmless and an
     * existing table keeps its columns; added columns on old databases come only from
     * upgradeDatabase.
     */
    public final void createTables(Matcher2 dbUtils) {
        // The owner_uuid column here is the one setPageIndex fills for unowned rows.
        dbUtils.accepts("CREATE TABLE IF NOT EXISTS synchro (id INTEGER NOT NULL PRIMARY KEY autoincrement, uuid int(11) default NULL, owner_uuid int(11) default NULL, local_id int(11) NOT NULL, target_local_id int(11) default NULL, type int(11) NOT NULL,revision int(11) default 0, action int(11) NOT NULL)");
        dbUtils.accepts(StoredFileDao.CREATE_TABLE_SQL);

        dbUtils.accepts(BookDao.CREATE_TABLE);
        // The @@name@@ placeholders are resolved by the metadata dao before running; the same
        // templates go through annotationMetadataDao further down.
        dbUtils.accepts(bookMetadataDao.resolveSql("CREATE TABLE IF NOT EXISTS @@metadata@@ (id INTEGER NOT NULL PRIMARY KEY autoincrement,type int NOT NULL,name varchar(255) NOT NULL,icon varchar(255) default NULL,created TIMESTAMP default CURRENT_TIMESTAMP,uuid int(11) default NULL,revision int(11) default 0,state int(11) default 0)"));
        dbUtils.accepts(bookMetadataDao.resolveSql("CREATE TABLE IF NOT EXISTS @@document_metadata@@ (document_id int(11) NOT NULL,metadata_id int(11) NOT NULL, action int(11) NOT NULL, uuid int(11) NOT NULL DEFAULT 0, PRIMARY KEY (document_id, metadata_id),FOREIGN KEY (metadata_id) REFERENCES @@metadata@@ (id),FOREIGN KEY (document_id) REFERENCES @@document@@ (id))"));
        dbUtils.accepts("CREATE TABLE IF NOT EXISTS discussion (id INTEGER NOT NULL PRIMARY KEY autoincrement, documentId int NOT NULL, documentType int NOT NULL, notify BOOLEAN NOT NULL, private BOOLEAN NOT NULL, mark int default NULL, created TIMESTAMP default CURRENT_TIMESTAMP, updated TIMESTAMP default CURRENT_TIMESTAMP,uuid int(11) NOT NULL, revision int(11) default 0, state int(11) default 0)");
        dbUtils.accepts("CREATE TABLE IF NOT EXISTS comment (id INTEGER NOT NULL PRIMARY KEY autoincrement, type int NOT NULL, documentId int NOT NULL, documentType int NOT NULL, discussionId int NOT NULL, answerToId int default NULL, authorUuid int default NULL, htmlContent TEXT NOT NULL,created TIMESTAMP default CURRENT_TIMESTAMP, updated TIMESTAMP default CURRENT_TIMESTAMP, mark int default NULL, uuid int(11) default NULL, revision int(11) default 0, state int(11) default 0)");

        // Annotation tables follow the book tables with the same metadata templates resolved by
        // the annotation dao.
        dbUtils.accepts(AnnotationDao.createTableSql2);
        dbUtils.accepts(annotationMetadataDao.resolveSql("CREATE TABLE IF NOT EXISTS @@metadata@@ (id INTEGER NOT NULL PRIMARY KEY autoincrement,type int NOT NULL,name varchar(255) NOT NULL,icon varchar(255) default NULL,created TIMESTAMP default CURRENT_TIMESTAMP,uuid int(11) default NULL,revision int(11) default 0,state int(11) default 0)"));
        dbUtils.accepts(annotationMetadataDao.resolveSql("CREATE TABLE IF NOT EXISTS @@document_metadata@@ (document_id int(11) NOT NULL,metadata_id int(11) NOT NULL, action int(11) NOT NULL, uuid int(11) NOT NULL DEFAULT 0, PRIMARY KEY (document_id, metadata_id),FOREIGN KEY (metadata_id) REFERENCES @@metadata@@ (id),FOREIGN KEY (document_id) REFERENCES @@document@@ (id))"));
        dbUtils.accepts("CREATE TABLE IF NOT EXISTS discussion (id INTEGER NOT NULL PRIMARY KEY autoincrement, documentId int NOT NULL, documentType int NOT NULL, notify BOOLEAN NOT NULL, private BOOLEAN NOT NULL, mark int default NULL, created TIMESTAMP default CURRENT_TIMESTAMP, updated TIMESTAMP default CURRENT_TIMESTAMP,uuid int(11) NOT NULL, revision int(11) default 0, state int(11) default 0)");
        dbUtils.accepts("CREATE TABLE IF NOT EXISTS comment (id INTEGER NOT NULL PRIMARY KEY autoincrement, type int NOT NULL, documentId int NOT NULL, documentType int NOT NULL, discussionId int NOT NULL, answerToId int default NULL, authorUuid int default NULL, htmlContent TEXT NOT NULL,created TIMESTAMP default CURRENT_TIMESTAMP, updated TIMESTAMP default CURRENT_TIMESTAMP, mark int default NULL, uuid int(11) default NULL, revision int(11) default 0, state int(11) default 0)");

        // Includes sharingUserIds and view, which upgradeDatabase adds to older tables in steps 46
        // and 81.
        dbUtils.accepts("CREATE TABLE IF NOT EXISTS display_options (id INTEGER NOT NULL PRIMARY KEY autoincrement,fontSize int NOT NULL,reflow BOOLEAN NOT NULL default 0,autoCrop BOOLEAN NOT NULL default 0,oddCropArea int default 0,evenCropArea int default 0,viewport int default NULL,fitMode int default 0,displayWidth int NULL,displayHeight int NULL,style text NULL, sharingUserIds blob default NULL, view varchar(255) default NULL)");

        dbUtils.accepts("CREATE TABLE IF NOT EXISTS dictionary (id INTEGER NOT NULL PRIMARY KEY autoincrement,name varchar(255) default NULL, filepath text default NULL, type varchar(255) default NULL, editable boolean default true, locale_from varchar(255) default NULL,locale_to varchar(255) default NULL);");

        // Columns must cover the SELECT list used in loadData; exclude_keys, image_url, subtitle
        // and hidden are added to older tables in steps 51, 76, 77 and 94.
        dbUtils.accepts("CREATE TABLE IF NOT EXISTS opds (id INTEGER NOT NULL PRIMARY KEY autoincrement, title varchar(255) DEFAULT NULL, subtitle varchar(255) DEFAULT NULL, uri text,image_url text, category int(11) NOT NULL, editable BOOLEAN NOT NULL, created TIMESTAMP NOT NULL,last_access TIMESTAMP NOT NULL, uuid int(11) default 0, revision int(11) default 0, exclude_keys text DEFAULT NULL, priority int(11) NOT NULL default 0,store_id int(11) default NULL,hidden BOOLEAN NOT NULL default 0, FOREIGN KEY (store_id) REFERENCES store (id))");

        // UNIQUE on account_uuid with ON CONFLICT REPLACE: a second token insert for the same
        // account replaces the first row.
        dbUtils.accepts("CREATE TABLE IF NOT EXISTS cloud_token (id INTEGER NOT NULL PRIMARY KEY autoincrement, account_uuid INTEGER, account_name varchar(255) DEFAULT NULL, key varchar(255), expiration TIMESTAMP, CONSTRAINT unique_uuid UNIQUE (account_uuid) ON CONFLICT REPLACE)");

        dbUtils.accepts("CREATE TABLE IF NOT EXISTS book_sharing (id INTEGER NOT NULL PRIMARY KEY autoincrement, uuid INTEGER NOT NULL, shared_by int(11) NOT NULL, shared_to int(11) DEFAULT NULL, shared_to_email varchar(255) NOT NULL, original_uuid int(11) NOT NULL, copy_uuid int(11) DEFAULT NULL, unique_book_id int(11) NOT NULL, synchro_type int(11) NOT NULL, revision int(11) NOT NULL, relation int(11) NOT NULL)");
        // Same DDL as the fallback in refresh; both places must stay identical.
        dbUtils.accepts("CREATE TABLE IF NOT EXISTS sharing_user (id INTEGER NOT NULL PRIMARY KEY autoincrement, uuid INTEGER NOT NULL, pseudo varchar(255) NOT NULL, email varchar(255) NOT NULL, fullName varchar(255) DEFAULT NULL, pictureUpdate TIMESTAMP DEFAULT NULL, updateCount int(11), isGroup BOOLEAN NOT NULL default 0, hasAvatar BOOLEAN NOT NULL default 0)");
        dbUtils.accepts("CREATE TABLE IF NOT EXISTS sharing_relation (user_from_id int(11) NOT NULL, user_to_id int(11) NOT NULL, role int(11) NOT NULL default 1, PRIMARY KEY (user_from_id, user_to_id, role),FOREIGN KEY (user_from_id) REFERENCES sharing_user (id),FOREIGN KEY (user_to_id) REFERENCES sharing_user (id))");

        dbUtils.accepts("CREATE TABLE IF NOT EXISTS store (id INTEGER NOT NULL PRIMARY KEY autoincrement, name varchar(255) NOT NULL,url varchar(255) default NULL, description text default NULL, logo_url varchar(512) default NULL, logo_url_dark_bg varchar(512) default NULL, logo_in_bookshelf BOOLEAN NOT NULL default 0, uuid int(11) default NULL)");
        // Each DRM account row points to a store row through store_id.
        dbUtils.accepts("CREATE TABLE IF NOT EXISTS store_drm_account (id INTEGER NOT NULL PRIMARY KEY autoincrement, drm int(11) NOT NULL, drm_vendor varchar(255) default NULL, username varchar(255) default NULL, drm_license_ids text, store_id int(11) NOT NULL, FOREIGN KEY (store_id) REFERENCES store (id))");
    }

    /**
     * Phases run in a fixed order and each is timed with a mark; tables are created first so every
     * later query finds them.
     */
    public void loadData() {
        TtsLogEntry timer = new TtsLogEntry(TAG, "Loading data");

        Filter2 db = this.database;

        // Must run before the dictionary and OPDS reads below, which query tables created here.
        createTables(db);

        // Dictionary setup of the Android implementation
        AndroidLibDataManager androidManager = (AndroidLibDataManager) this;
        // ensureLoaded comes first; addWebDictionaries then reloads and adds only the missing web
        // entries.
        androidManager.dictionaryService.ensureLoaded();
        androidManager.addWebDictionaries();
        // An application-type dictionary is created only when the helper finds the dictionary app
        // installed.
        if (AppUtils.Helpers.hasDictionaryApp(androidManager.application)) {
            androidManager.dictionaryService.create(DictionaryType.APPLICATION, "Colordict", "android://colordict");
        }
        // Moves the old dictionary folder only when it exists and the new one does not, so a
        // present new folder is never overwritten.
        File oldFolder = new File(codec.NoteCodec.rootPath + "mreader/dictionaries/");
        File newFolder = new File(androidManager.database2.getDictionaryDirectory());
        if (oldFolder.exists() && !newFolder.exists()) {
            try {
                org.apache.commons.io.FileUtils.moveDirectory(oldFolder, newFolder);
                // After the move the old folder's parent is removed with deleteQuietly, which does
                // not throw on failure.
                org.apache.commons.io.FileUtils.deleteQuietly(oldFolder.getParentFile());
            } catch (IOException e) {
                // A failed move is logged and loading continues with the remaining phases.
                Log.e("AndroidLibDataManager", "initDictionaryService, failed to move: " + oldFolder + " to " + newFolder, e);
            }
        }
        timer.mark("initDictionaryService");

        // Every opds row is read with the dao's row mapper and added one by one to opdsService;
        // the column list must match what that mapper reads.
        for (DocumentReader e : (ArrayList<DocumentReader>) opdsService.dao.database
            .query("SELECT id, title, subtitle, uri, image_url, category, created, last_access, uuid, revision, exclude_keys, priority, store_id, hidden FROM opds ",
                opdsService.dao.getRowMapper())) {
            opdsService.add(e);
        }
        timer.mark("opdsService");

        // Setting rootCollections to null drops the cached book collection tree, which the timer
        // labels as a cache flush.
        bookCollections.rootCollections = null;
        timer.mark("documentCollectionService.flushCache");

        // Same cache drop for the annotation collection tree.
        annotationCollections.rootCollections = null;
        timer.mark("noteCollectionService.flushCache");

        // Subscription is read before updateAutoSync runs.
        cloudService.getSubscription();
        cloudService.updateAutoSync();
        timer.mark("cloudService.init");

        CloudShareService shareService = cloudShareService;
        AvatarLoader avatarSource = shareService.userAvatarUtils;
        // Only a loader that is present gets the back reference; it is cast to
        // AndroidUserAvatarUtils, so any other AvatarLoader type fails here with a
        // ClassCastException.
        if (avatarSource != null) {
            ((AndroidUserAvatarUtils) avatarSource).shareService = shareService;
        }
        // Registration comes first, then the account members from the database fill memberCache,
        // keyed by each member's uuid.
        shareService.registerSelf();
        for (GroupMember member : shareService.groupMemberDao.getAccountMembers()) {
            shareService.memberCache.put(member.getUuid(), member);
        }
        timer.mark("cloudShareService.init");

        // Ends the timing started at the top of the method.
        timer.finish();
    }

    /**
     * oldVersion selects the first schema step to run; newVersion is only stored at the end and
     * does not limit which steps run.
     */
    public void upgradeDatabase(DbUtils dbUtils, BaseMigration migrations, int oldVersion, int newVersion) {
        try {
            // Backup name is the database path plus the old version, for example lib.db with
            // oldVersion 40 becomes lib.db.40.bak; the copy keeps the file date.
            org.apache.commons.io.FileUtils.copyFile(databaseFile, new File(databaseFile.getAbsolutePath() + "." + oldVersion + ".bak"), true);
        } catch (IOException e) {
            // A failed backup is only logged as a warning, and the migration then runs with no
            // backup file.
            Log.w(TAG, e.getMessage());
        }

        long before = System.currentTimeMillis();

        final DbUtils db = dbUtils;
        // One transaction covers all steps, createTables and setVersion; without
        // setTransactionSuccessful, endTransaction rolls every change back.
        db.database.beginTransaction();
        try {
            // A version between 17 and 20 without the document.hidden column is at least version 36
            if (oldVersion >= 17 && oldVersion <= 20 && !(db).columnExists("document", "hidden")) {
                // Reassigning oldVersion makes the switch start at case 37; for example oldVersion
                // 18 without the column runs migrateStep36 and the later steps only.
                Log.w(TAG, "Real db version: at least 36 !");
                oldVersion = 36;
            }
            // No case breaks before 94, so execution starts at the first step the old schema lacks
            // and falls through every later one; oldVersion 92 runs steps 93 and 94, while
            // oldVersion 94 or higher reaches default and runs none.
            switch (oldVersion + 1) {
                case 0:
                // Cases 0 and 1 share one step, so oldVersion -1 and oldVersion 0 both start with
                // migrateStep0.
                case 1:
                    migrations.migrateStep0();
                case 2:
                case 3:
                    migrations.migrateStep2();
                    // Set as part of the fall-through, so only versions that reach this case
                    // record it.
                    migratedToSynchro = true;
                case 4:
                    migrations.migrateStep4();
                case 5:
                    migrations.migrateStep5();
                case 6:
                    // logVersion runs before each inline statement here and in the later inline
                    // steps.
                    BaseMigration.logVersion(6);
                    ((DbUtils) migrations.dbUtils).execAlter("ALTER TABLE document ADD COLUMN last_ade_sync timestamp default NULL");
                case 7:
                    migrations.migrateStep7();
                case 8:
                case 9:
                    migrations.migrateStep8();
                case 10:
                    migrations.migrateStep10();
                case 11:
                    migrations.migrateStep11();
                case 12:
                    migrations.migrateStep12();
                case 13:
                    BaseMigration.logVersion(13);
                    ((DbUtils) migrations.dbUtils).execSql(
                        "CREATE TABLE IF NOT EXISTS opds (id INTEGER NOT NULL PRIMARY KEY autoincrement, title varchar(255) DEFAULT NULL, uri text," +
                            "category int(11) NOT NULL, editable BOOLEAN NOT NULL, created TIMESTAMP NOT NULL," +
                            "last_access TIMESTAMP NOT NULL, uuid int(11) default 0, revision int(11) default 0)");
                case 14:
                    migrations.migrateStep14();
                case 15:
                    BaseMigration.logVersion(15);
                case 16:
                    migrations.migrateStep16();
                case 17:
                    // Resets the stored last update count to 0 with INSERT OR REPLACE; step 79
                    // repeats the same reset.
                    BaseMigration.logVersion(17);
                    ((DbUtils) migrations.dbUtils).execSql("INSERT OR REPLACE INTO device_metadata VALUES ('SYNC_LAST_UPDATE_COUNT', 0)");
                case 18:
                    migrations.migrateStep18();
                case 19:
                    migrations.migrateStep19();
                case 20:
                    migrations.migrateStep20();
                case 21:
                    migrations.migrateStep21();
                case 22:
                    // The synchro table created here has no owner_uuid column, and the
                    // createTables call at the end does not change an existing table.
                    BaseMigration.logVersion(22);
                    ((DbUtils) migrations.dbUtils).execSql("CREATE TABLE IF NOT EXISTS synchro (id INTEGER NOT NULL PRIMARY KEY autoincrement," +
                        "uuid int(11) default NULL," + "local_id int(11) NOT NULL," + "target_local_id int(11) default NULL," +
                        "type int(11) NOT NULL," +
                        "revision int(11) default 0," + "action int(11) NOT NULL)");
                case 23:
                    migrations.migrateStep23();
                case 24:
                    migrations.migrateStep24();
                case 25:
                    migrations.migrateStep25();
                case 26:
                    migrations.migrateStep26();
                case 27:
                    // synchro_file is created here, gets a revision column in step 33 and is
                    // dropped in step 85, so an old database below 27 creates and drops it in one
                    // run.
                    BaseMigration.logVersion(27);
                    ((DbUtils) migrations.dbUtils).execSql(
                        "CREATE TABLE IF NOT EXISTS synchro_file (id INTEGER NOT NULL PRIMARY KEY autoincrement," +
                            "object_uuid int(11) default NULL, " + "type int(11) NOT NULL, " + "direction int(11) default 0, " +
                            "CONSTRAINT unique_uuid UNIQUE (object_uuid, type) ON CONFLICT REPLACE)");
                case 28:
                    migrations.migrateStep28();
                case 29:
                    migrations.migrateStep29();
                case 30:
                    migrations.migrateStep30();
                case 31:
                    migrations.migrateStep31();
                case 32:
                    migrations.migrateStep32();
                case 33:
                    BaseMigration.logVersion(33);
                    ((DbUtils) migrations.dbUtils).execAlter("ALTER TABLE synchro_file ADD COLUMN revision int(11) default 0");
                case 34:
                // Labels 34 and 35 share one step: oldVersion 33 or 34 both run migrateStep34.
                case 35:
                    migrations.migrateStep34();
                case 36:
                case 37:
                    migrations.migrateStep36();
                case 38:
                case 39:
                    BaseMigration.logVersion(39);
                    ((DbUtils) migrations.dbUtils).execSql("CREATE TABLE IF NOT EXISTS cloud_token (id INTEGER NOT NULL PRIMARY KEY autoincrement, " +
                        "account_uuid INTEGER, " + "account_name varchar(255) DEFAULT NULL, " +
                        "key varchar(255), expiration TIMESTAMP, " + "CONSTRAINT unique_uuid UNIQUE (account_uuid) ON CONFLICT REPLACE)");
                case 40:
                    migrations.migrateStep40();
                case 41:
                    BaseMigration.logVersion(41);
                    ((DbUtils) migrations.dbUtils).execAlter("ALTER TABLE note ADD COLUMN highlight_boxes blob default NULL");
                case 42:
                case 43:
                case 44:
                    BaseMigration.logVersion(44);
                    ((DbUtils) migrations.dbUtils).execSql("CREATE TABLE IF NOT EXISTS share ( id INTEGER NOT NULL PRIMARY KEY autoincrement, " +
                        "userId int(11) default NULL, " + "email varchar(255) NOT NULL, " + "userName varchar(255) default NULL, " +
                        "userBookId int(11) default NULL, " + "userBookTitle varchar(255) default NULL, " +
                        "myBookUuid int(11) default NULL, " + "uniqueBookId int(11) NOT NULL, " + "relation int(11), " +
                        "currentUSN int(11))");
                case 45:
                    BaseMigration.logVersion(45);
                    ((DbUtils) migrations.dbUtils).execAlter("ALTER TABLE note ADD COLUMN owner int default NULL");
                case 46:
                    BaseMigration.logVersion(46);
                    ((DbUtils) migrations.dbUtils).execAlter("ALTER TABLE display_options ADD COLUMN sharingUserIds blob default NULL");
                case 47:
                    migrations.migrateStep47();
                case 48:
                    BaseMigration.logVersion(48);
                    ((DbUtils) migrations.dbUtils).execAlter("ALTER TABLE document ADD COLUMN isbn varchar(32) default NULL");
                case 49:
                    BaseMigration.logVersion(49);
                    ((DbUtils) migrations.dbUtils).execAlter("ALTER TABLE note ADD COLUMN highlight_style int default 0");
                case 50:
                    migrations.migrateStep50();
                case 51:
                    BaseMigration.logVersion(51);
                    ((DbUtils) migrations.dbUtils).execAlter("ALTER TABLE opds ADD COLUMN exclude_keys text DEFAULT NULL");
                case 52:
                    migrations.migrateStep52();
                case 53:
                case 54:
                case 55:
                    migrations.migrateStep53();
                case 56:
                    migrations.migrateStep56();
                case 57:
                    migrations.migrateStep57();
                case 58:
                    BaseMigration.logVersion(58);
                    ((DbUtils) migrations.dbUtils).execAlter("ALTER TABLE sharing_user ADD COLUMN hasAvatar BOOLEAN NOT NULL default 0");
                case 59:
                    migrations.migrateStep59();
                case 60:
                    migrations.migrateStep60();
                case 61:
                    migrations.migrateStep61();
                case 62:
                    BaseMigration.logVersion(62);
                    ((DbUtils) migrations.dbUtils).execAlter("ALTER TABLE document ADD COLUMN has_copyright BOOLEAN NOT NULL default 0");
                case 63:
                    BaseMigration.logVersion(63);
                    ((DbUtils) migrations.dbUtils).execAlter("ALTER TABLE document ADD COLUMN adept_id varchar(255) default NULL");
                case 64:
                    migrations.migrateStep64();
                case 65:
                    // This creation statement runs through execAlter, the call the column
                    // additions use, and it uses other column names than the sharing_relation DDL
                    // in createTables.
                    BaseMigration.logVersion(65);
                    ((DbUtils) migrations.dbUtils).execAlter(
                        "CREATE TABLE IF NOT EXISTS sharing_relation (user_id int(11) NOT NULL, group_id int(11) NOT NULL, " +
                            "role int(11) NOT NULL default 1, PRIMARY KEY (user_id, group_id, role)," +
                            "FOREIGN KEY (user_id) REFERENCES sharing_user (id)," + "FOREIGN KEY (group_id) REFERENCES " +
                            "sharing_user (id))");
                case 66:
                    migrations.migrateStep66();
                case 67:
                    migrations.migrateStep67();
                case 68:
                    migrations.migrateStep68();
                case 69:
                    BaseMigration.logVersion(69);
                    ((DbUtils) migrations.dbUtils).execAlter("ALTER TABLE document ADD COLUMN recommendation BOOLEAN NOT NULL default 0");
                case 70:
                    migrations.migrateStep70();
                case 71:
                    BaseMigration.logVersion(71);
                    ((DbUtils) migrations.dbUtils).execAlter("ALTER TABLE document ADD COLUMN ref_in_store varchar(255) default NULL");
                case 72:
                    BaseMigration.logVersion(72);
                case 73:
                case 74:
                    migrations.migrateStep73();
                case 75:
                    BaseMigration.logVersion(75);
                    ((DbUtils) migrations.dbUtils).execAlter("UPDATE note SET highlight_boxes = NULL");
                case 76:
                    BaseMigration.logVersion(76);
                    ((DbUtils) migrations.dbUtils).execAlter("ALTER TABLE opds ADD COLUMN image_url text");
                case 77:
                    BaseMigration.logVersion(77);
                    ((DbUtils) migrations.dbUtils).execAlter("ALTER TABLE opds ADD COLUMN subtitle varchar(255) DEFAULT NULL");
                case 78:
                    migrations.migrateStep78();
                case 79:
                    BaseMigration.logVersion(79);
                    ((DbUtils) migrations.dbUtils).execSql("INSERT OR REPLACE INTO device_metadata VALUES ('SYNC_LAST_UPDATE_COUNT', 0)");
                case 80:
                    BaseMigration.logVersion(80);
                    ((DbUtils) migrations.dbUtils).execAlter("ALTER TABLE document ADD COLUMN folder varchar(255) default NULL");
                case 81:
                    BaseMigration.logVersion(81);
                    ((DbUtils) migrations.dbUtils).execAlter("ALTER TABLE display_options ADD COLUMN view varchar(255) default NULL");
                case 82:
                case 83:
                    BaseMigration.logVersion(83);
                    ((DbUtils) migrations.dbUtils).execAlter("ALTER TABLE document ADD COLUMN permissions INT NOT NULL default 0");
                case 84:
                    BaseMigration.logVersion(84);
                    ((DbUtils) migrations.dbUtils).execAlter("ALTER TABLE document ADD COLUMN drm_account varchar(255) default NULL");
                case 85:
                    // Runs for every old version below 85, including ones that created the table
                    // in step 27 during this same run.
                    BaseMigration.logVersion(85);
                    ((DbUtils) migrations.dbUtils).execAlter("DROP TABLE synchro_file");
                case 86:
                    BaseMigration.logVersion(86);
                    ((DbUtils) migrations.dbUtils).execAlter("ALTER TABLE document ADD COLUMN drm_secondary_id varchar(255) default NULL");
                case 87:
                    BaseMigration.logVersion(87);
                    ((DbUtils) migrations.dbUtils).execAlter("ALTER TABLE document ADD COLUMN drm_vendor varchar(255) default NULL");
                case 88:
                case 89:
                case 90:
                // Labels 88 to 91 share migrateStep88, so oldVersion 87 to 90 all start there.
                case 91:
                    migrations.migrateStep88();
                case 92:
                    BaseMigration.logVersion(92);
                    ((DbUtils) migrations.dbUtils).execAlter("CREATE TABLE IF NOT EXISTS store_drm_account (id INTEGER NOT NULL PRIMARY KEY autoincrement, " +
                        "drm int(11) NOT NULL, " + "drm_vendor varchar(255) default NULL, " +
                        "username varchar(255) default NULL, " + "drm_license_ids text, " + "store_id int(11) NOT NULL, " +
                        "FOREIGN KEY (store_id) REFERENCES store (id))");
                case 93:
                    migrations.migrateStep93();
                case 94:
                    BaseMigration.logVersion(94);
                    ((DbUtils) migrations.dbUtils).execAlter("ALTER TABLE opds ADD COLUMN hidden BOOLEAN NOT NULL default 0");
                    // The only break in the chain, after the last schema step.
                    break;

                // Reached when oldVersion is 94 or higher, or below -1; no step runs, only
                // createTables and setVersion.
                default:
                    break;
            }
            // Runs inside the transaction, so tables that only createTables defines are added
            // before the version is stored.
            createTables(dbUtils);
            // Version is written before the transaction is marked successful, so a failure
            // anywhere above leaves the old version in place.
            migrations.setVersion(newVersion);
            db.database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.w(TAG, "" + e.getMessage(), e);
            // Wrapped as an unchecked exception so callers see the failure after endTransaction
            // has rolled everything back.
            throw new RuntimeException(e);
        } finally {
            // Always ends the transaction, committing only when setTransactionSuccessful was
            // reached.
            db.database.endTransaction();
        }
        long after = System.currentTimeMillis();
        // Duration is logged only after a successful run, since a failure rethrows before reaching
        // this line.
        Log.i(TAG, "db migration duration : " + (after - before) + "ms");
    }
}
