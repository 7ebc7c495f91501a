package app.documents.tasks;

import android.content.SharedPreferences;
import android.util.Log;

import app.annotation.BookInfosStore;
import app.cache.store.MetadataDao;
import app.cover.CoverManager;
import app.cover.CoverProvider;
import app.query.DatabaseTemplate;
import app.database.SqliteTemplate;
import app.document.service.GenericDocumentService2;
import app.io.TtsLogEntry;
import app.library.document.FileDocument;
import app.metadata.model.Metadata2;
import app.ui.util.AndroidUtils;
import app.util.text.StringHelpers;
import app.io.zip.StringUtils;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.ebookreader.model.BookInfos;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class StorageFolderManager {
    public final BookInfosStore bookService;

    public final SharedPreferences prefs;

    public StorageFolderManager(BookInfosStore bookService, CoverProvider bookCoverUtil, SharedPreferences sharedPreferences) {
        this.bookService = bookService;
        this.prefs = sharedPreferences;
    }

    public void migrateExternalStorage() {
        // Without a stored root, '/mnt/sdcard/' is taken as the previous one; both sides compared
        // below end with a slash.
        String previousPath = AndroidUtils.withTrailingSlash(this.prefs.getString("externalStorage", "/mnt/sdcard/"));
        String newPath = AndroidUtils.getExternalStoragePath();
        if (!newPath.equals(previousPath)) {
            // Candidates for the old root are the stored path, plus its canonical form when that
            // differs. For example, a stored /sdcard/ resolving to /storage/emulated/0/ yields
            // both.
            List<String> list = Collections.singletonList(previousPath);
            try {
                if (!previousPath.equals(AndroidUtils.withTrailingSlash(new File(previousPath).getCanonicalPath()))) {
                    list = Arrays.asList(previousPath, new File(previousPath).getCanonicalPath());
                }
            } catch (IOException e) {
                // If the canonical path cannot be read, only the stored path is tried.
                Log.e("AndroidLibDataManager", "Error when trying to access canonical path of " + previousPath + ", " + e.getMessage());
            }
            Collection<Metadata2> folders = ((GenericDocumentService2) this.bookService).getDocumentsByType(TypeMetadata.FOLDER);
            for (String prevPath : list) {
                for (Metadata2 folder : folders) {
                    // A folder is moved only when none of its local files is missing at the new location
                    boolean allFilesMoved = true;
                    for (Integer documentId : (List<Integer>) ((GenericDocumentService2) this.bookService).getDocumentIds(folder)) {
                        FileDocument document = (BookInfos) ((GenericDocumentService2) this.bookService).getDocumentById(documentId);
                        // A metadata link to a document that cannot be loaded is logged and
                        // skipped, so it does not block moving the folder.
                        if (document == null) {
                            Log.w("AndroidLibDataManager",
                                    "The 'document_metadata' table probably contains a reference to a document with id="
                                    + documentId + ", which is not in the 'document' table. Ignoring it.");
                            continue;
                        }
                        // Documents without a local file never block the move. A local file blocks
                        // it only when its path, with the old root swapped for the new one, does
                        // not exist.
                        boolean hasLocalFile = document.getAbsolutePath2() != null;
                        boolean exists = hasLocalFile && new File(document.getAbsolutePath2().replaceFirst(prevPath, newPath)).exists();
                        if (hasLocalFile && !exists) {
                            allFilesMoved = false;
                            break;
                        }
                    }
                    if (allFilesMoved) {
                        String newFolderName = folder.name.replaceFirst(prevPath, newPath);
                        String sc = File.separator;
                        if (!newFolderName.endsWith(sc)) {
                            newFolderName = StringHelpers.concatStrings(newFolderName, sc);
                        }
                        if (!folder.name.equals(newFolderName)) {
                            ((GenericDocumentService2) this.bookService).renameMetadata(folder, folder.name.replaceFirst(prevPath, "ext://"));
                        }
                    }
                }
            }
            // Covers live under CoverManager.storageDir in a tree that mirrors the book paths, so
            // each old root's tree is copied to the new root's place there. A failed copy is
            // logged, and the next candidate is still tried.
            for (String src : list) {
                try {
                    File oldRoot = new File(src);
                    File oldCovers = new File(CoverManager.storageDir, oldRoot.getAbsolutePath());
                    File newRoot = new File(newPath);
                    org.apache.commons.io.FileUtils.copyDirectory(oldCovers, new File(CoverManager.storageDir, newRoot.getAbsolutePath()));
                } catch (IOException e) {
                    Log.e("AndroidLibDataManager", StringHelpers.newBuilder("Copy failed: ").append(e.getMessage()).toString());
                }
            }
            String prevSyncFolder = this.prefs.getString("syncFolder", null);
            if (prevSyncFolder != null) {
                Iterator<String> iterator = list.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    String previousPath3 = iterator.next();
                    if (prevSyncFolder.startsWith(previousPath3)) {
                        this.prefs.edit().putString("syncFolder", prevSyncFolder.replaceFirst(previousPath3, "ext://")).apply();
                        break;
                    }
                }
            }
        }
        // Runs whether or not a migration happened, so afterwards the preference holds the current
        // root and an unchanged root skips the migration next time.
        if (!StringUtils.isEqual(newPath, this.prefs.getString("externalStorage", null))) {
            StringHelpers.putStringPref(this.prefs, "externalStorage", newPath);
        }
    }

    public void updateFolders() {
        TtsLogEntry entry = new TtsLogEntry("StorageManager", "updateFolders");
        String prevPath = this.prefs.getString("externalStorage", null);
        entry.record("external: " + prevPath);
        if (prevPath != null) {
            // The stored root is rewritten with a trailing slash, so the prefix comparisons in
            // migrateExternalStorage line up.
            this.prefs.edit().putString("externalStorage", AndroidUtils.withTrailingSlash(prevPath)).apply();
        }
        entry.record("external");
        String prevSyncFolder = this.prefs.getString("syncFolder", null);
        entry.record("syncFolder" + prevSyncFolder);
        if (prevSyncFolder != null) {
            if (prevSyncFolder.equals(ExternalPathMapper.EXTERNAL_STORAGE_PREFIX_SINGLE_SLASH)) {
                prevSyncFolder = ExternalPathMapper.EXTERNAL_STORAGE_PREFIX;
            } else {
                prevSyncFolder = AndroidUtils.withTrailingSlash(prevSyncFolder);
            }
            entry.record("normalizeDirectory: " + prevSyncFolder);
            this.prefs.edit().putString("syncFolder", prevSyncFolder).apply();
            AndroidUtils.withTrailingSlash(prevSyncFolder);
            entry.record("put and commit");
        }
        entry.record("syncFolder");
        TypeMetadata metadata = TypeMetadata.FOLDER;
        MetadataDao metadataDao = ((GenericDocumentService2) this.bookService).metadataDao;
        DatabaseTemplate database = metadataDao.database;
        // The join through document_metadata loads only folders linked to at least one document.
        // DISTINCT removes duplicates caused by several links to the same folder.
        String sql = metadataDao.resolveSql("SELECT  DISTINCT m.id as id,  m.type as type, m.name as name, m.icon as icon,  m.created as created, m.uuid as uuid, m.revision as revision, m.state as state  FROM @@document_metadata@@ l  JOIN @@metadata@@ m  ON m.id = l.metadata_id  WHERE m.type = ?1");
        MetadataDao.MetadataRowMapper mapper = metadataDao.new CachedMetadataMapper(true);
        Object[] args = {metadata.id};
        List<Metadata2> folders = ((SqliteTemplate) database).queryForList(sql, mapper, args);
        entry.record("getUsedMetadatas");
        String prevSyncFolder2 = AndroidUtils.getExternalStoragePath();
        entry.record(StringHelpers.newBuilder("nb folders: ").append(folders.size()).toString());
        for (Metadata2 folder : folders) {
            if (folder.name.startsWith(ExternalPathMapper.EXTERNAL_STORAGE_PREFIX_SINGLE_SLASH) && !folder.name.startsWith(ExternalPathMapper.EXTERNAL_STORAGE_PREFIX)) {
                ((GenericDocumentService2) this.bookService).renameMetadata(folder, folder.name.replaceFirst(ExternalPathMapper.EXTERNAL_STORAGE_PREFIX_SINGLE_SLASH, ExternalPathMapper.EXTERNAL_STORAGE_PREFIX));
            }
            if (folder.name.startsWith(ExternalPathMapper.EXTERNAL_STORAGE_PREFIX)) {
                File file = new File(folder.getTitle());
                // A folder whose title path is still an existing directory is left as it is.
                if (!file.exists() || !file.isDirectory()) {
                    String newPath = folder.name.replaceFirst(ExternalPathMapper.EXTERNAL_STORAGE_PREFIX, prevSyncFolder2);
                    File file2 = new File(newPath);
                    if (file2.exists() && file2.isDirectory()) {
                        String storagePath = AndroidUtils.withTrailingSlash(newPath);
                        if (StringUtils.startsWithPrefix(storagePath, AndroidUtils.getExternalStoragePath())) {
                            storagePath = storagePath.replaceFirst(AndroidUtils.getExternalStoragePath(), ExternalPathMapper.EXTERNAL_STORAGE_PREFIX);
                        }
                        ((GenericDocumentService2) this.bookService).renameMetadata(folder, storagePath);
                    }
                }
            }
        }
        entry.record("folder loop");
    }
}
