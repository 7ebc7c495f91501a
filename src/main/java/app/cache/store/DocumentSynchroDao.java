/*
 * Base for document tables that keep a cache, synchro records and stored cloud files in step.
 * Subclasses supply the table name, single-row insert and update, the loaders and the cloud file
 * types. This class routes saves and deletes through the cache and SynchroDao, and replaces
 * @@document@@ in shared SQL through withTableName. findById checks the cache first and remembers
 * missing ids. flush drops documents known only remotely and resets every remaining synchro marker
 * to local.
 */
package app.cache.store;

import app.database.SqliteTemplate;
import app.document.service.DocumentObserver;
import app.library.document.DocumentApi;
import app.query.DatabaseTemplate;
import app.synchro.dao.StoredFileDao;
import app.synchro.dao.StoredFileMapper;
import app.synchro.dao.SynchroDao;
import app.synchro.entity.StoredFile;
import app.util.text.StringHelpers;
import com.hw.cookie.document.model.DocumentType;
import com.hw.cookie.synchro.model.CloudFileStatus;
import com.hw.cookie.synchro.model.CloudFileType;
import com.hw.cookie.synchro.model.DeleteMode;
import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroState;
import com.hw.cookie.synchro.model.SynchroType;
import codec.NoteCodec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public abstract class DocumentSynchroDao<T extends DocumentApi> extends SyncDaoBase implements SyncListener<T> {
    /**
     * Column definitions shared by the document tables, with state defaulting to the LOCAL id; the
     * static block below builds them.
     */
    public static final String createTableSql;
    public static final String resetTemplateSql = StringHelpers.newBuilder("UPDATE @@document@@ SET uuid = 0, revision = 0, state = ").append(SynchroState.LOCAL.id).toString();
    public final DocumentCache<T> cache;
    /**
     * The count of stored files for this document type, where -1 means not counted yet. Since a
     * COUNT result is never -1, the query in storedFiles runs at most once per dao.
     */
    public int cachedCount = -1;
    /** Set once the documents were loaded from the database. */
    public boolean initialized;
    public AbstractDocumentLoader.MetadataLinker<T> listener;
    public final SynchroDao synchroDao;
    public final StoredFileDao storedFileDao;
    public AbstractDocumentLoader.StoredFileLinker<T> fallback;
    public boolean dirty;
    public final SynchroType syncType;

    public abstract DocumentCache<T> createCache();

    public abstract AbstractDocumentLoader<T> createReader(DocumentObserver documentObserver);

    public abstract CloudFileType[] getCloudFileTypes();

    public abstract T loadById(Integer id);

    public abstract T loadFresh(Integer id);

    public abstract List<T> loadChangedSince(Date date);

    public abstract List<T> loadAll(DocumentObserver documentObserver);

    public abstract DocumentType getDocumentType();

    public abstract boolean updateRecord(T document, boolean forSync);

    public abstract boolean insertRecord(T document, boolean forSync);

    public abstract String getTableName();

    static {
        StringBuilder builder = StringHelpers.newBuilder("id INTEGER NOT NULL PRIMARY KEY autoincrement,title varchar(255) DEFAULT NULL,created TIMESTAMP NOT NULL,last_access TIMESTAMP NOT NULL,last_edit TIMESTAMP NOT NULL, uuid int(11) default 0, revision int(11) default 0, reader_sdk int(11) default 0, state int(11) NOT NULL default ");
        createTableSql = StringHelpers.appendIntString(builder, SynchroState.LOCAL.id, ", ");
    }

    public DocumentSynchroDao(DatabaseTemplate template, SynchroType type, SynchroDao synchroDao, StoredFileDao storedFileDao) {
        super(template);
        this.synchroDao = synchroDao;
        this.storedFileDao = storedFileDao;
        // createCache is called from this constructor, before any subclass field initialisers run,
        // so overrides must not rely on those fields.
        this.cache = createCache();
        this.syncType = type;
    }

    /**
     * After the first call, the count comes from cachedCount, so later calls choose between the
     * two linkers without querying.
     */
    public AbstractDocumentLoader.StoredFileLinker<T> storedFiles() {
        if (this.cachedCount == -1) {
            DocumentType documentType = getDocumentType();
            List<CloudFileType> types = CloudFileType.getAllByDocumentType(documentType);
            Integer[] typeNums = new Integer[types.size()];
            for (int i = 0; i < typeNums.length; i++) {
                typeNums[i] = Integer.valueOf(types.get(i).id);
            }
            this.cachedCount = ((SqliteTemplate) this.storedFileDao.database).queryForInteger(NoteCodec.withPlaceholders("SELECT COUNT(*) FROM stored_file  WHERE type IN (", types.size()), typeNums).intValue();
        }
        return this.cachedCount == 0 ? this.fallback : new AbstractDocumentLoader.NoOpStoredFileLinker<>();
    }

    /**
     * Runs one query per cloud file type and concatenates the matching rows, so the result is
     * grouped by type in the order of getCloudFileTypes.
     */
    public Collection<StoredFile> findStoredFiles(SynchroAction synchroAction) {
        CloudFileType[] cloudFileTypes = getCloudFileTypes();
        List<StoredFile> outbox = new ArrayList<>();
        for (CloudFileType fileType : cloudFileTypes) {
            outbox.addAll(((SqliteTemplate) this.storedFileDao.database).queryForList("SELECT id, uuid, document_id, document_uuid, type, action, state, revision, mimetype, checksum, file_size, status, identifier FROM stored_file  WHERE action = ?1 AND type = ?2 ", new StoredFileMapper(), synchroAction.id, fileType.id));
        }
        return outbox;
    }

    public final boolean updateDocument(T document) {
        return save(document, SynchroAction.UPDATE, false);
    }

    /**
     * A null id means a new document: the row is inserted, the document is cached and
     * insertIfNotLocal adds a synchro record. Otherwise the row is updated and the synchro record
     * upserted, and the cache is left as it is. If insertRecord or updateRecord returns false,
     * nothing else is touched and the method returns false.
     */
    public boolean save(T document, SynchroAction action, boolean forSync) {
        Integer documentId = document.getId();
        if (documentId == null) {
            if (insertRecord(document, forSync)) {
                this.cache.add(document);
                this.synchroDao.insertIfNotLocal(document, this.syncType, action);
                return true;
            }
            return false;
        } else if (!updateRecord(document, forSync)) {
            return false;
        } else {
            this.synchroDao.upsert(document, this.syncType, action);
            return true;
        }
    }

    /**
     * Each stored file of the document with this cloud type gets the status and action, is marked
     * SYNC and is saved one at a time. The document id is unboxed, so it must not be null.
     */
    public final void updateStoredFiles(T document, CloudFileType cloudFileType, SynchroAction synchroAction, CloudFileStatus status) {
        int documentId = document.getId().intValue();
        for (StoredFile file : this.storedFileDao.findByDocumentAndTypes(documentId, Collections.singletonList(cloudFileType))) {
            file.status = status;
            file.synchroAction = synchroAction;
            file.synchroState = SynchroState.SYNC;
            this.storedFileDao.save(file);
        }
    }

    @Override
    public void flush() {
        // Iterates a copy, so removing REMOTE documents from the cache does not disturb the loop.
        // Each such document is dropped from the cache, from its synchro records and from the
        // table.
        for (T doc : new ArrayList<>(listCached())) {
            if (doc.getSynchroState() == SynchroState.REMOTE) {
                this.cache.remove(doc);
                this.synchroDao.deleteByLocalId(doc, this.syncType);
                deleteDocument(doc);
            }
        }
        NoteCodec.process(listCached());
        ((SqliteTemplate) this.template).executeUpdate(getTableName(), withTableName(resetTemplateSql));
        this.synchroDao.deleteByType(this.syncType);
        this.synchroDao.deleteByType(SynchroType.STORED_FILE);
        ((SqliteTemplate) this.storedFileDao.database).executeUpdate("stored_file", StoredFileDao.RESET_SQL);
    }

    public void markDownloaded(T document, CloudFileType cloudFileType) {
        updateStoredFiles(document, cloudFileType, SynchroAction.DOWNLOAD, CloudFileStatus.PRESENT);
    }

    public void markUploading(T document, CloudFileType cloudFileType) {
        updateStoredFiles(document, cloudFileType, SynchroAction.UPLOAD, CloudFileStatus.UPLOADING);
    }

    public boolean deleteDocument(T document) {
        return deleteById(document.getId());
    }

    /**
     * The result is true whatever the statement affected.
     */
    public final boolean deleteById(Integer id) {
        ((SqliteTemplate) this.template).update(getTableName(), withTableName("DELETE FROM @@document@@ WHERE id = ?1"), id);
        return true;
    }

    /**
     * The document leaves the cache first, then its synchro records, then its row;
     * deleteEverywhere gets true only for WITH_DEPS.
     */
    public final boolean delete(T document, DeleteMode deleteMode) {
        this.cache.remove(document);
        this.synchroDao.deleteEverywhere(document, this.syncType, deleteMode == DeleteMode.WITH_DEPS);
        return deleteDocument(document);
    }

    /**
     * The old synchro record is dropped before updateDocument runs. That save takes the update
     * path, because the id is set, and upserts a new synchro record with action UPDATE. After
     * that, every stored file of this document type's cloud types is deleted.
     */
    public final void reset(T document) {
        this.synchroDao.deleteByLocalId(document, this.syncType);
        document.setSynchroState(SynchroState.LOCAL);
        document.setUuid(null);
        updateDocument(document);
        for (StoredFile file : this.storedFileDao.findByDocumentAndTypes(document.getId(), listCloudFileTypes())) {
            this.storedFileDao.delete(file);
        }
    }

    public final String withTableName(String sql) {
        return sql.replace("@@document@@", getTableName());
    }

    public final List<CloudFileType> listCloudFileTypes() {
        return CloudFileType.getAllByDocumentType(getDocumentType());
    }

    public final List<T> listCached() {
        return new ArrayList<>(this.cache.documents.values());
    }

    /**
     * A cached id returns its document and a known-deleted id returns null, both without a query.
     * Otherwise loadById runs, and a null result puts the id into deletedIds, so a second call for
     * the same missing id is answered null from the cache. A null id fails isKnown and goes on to
     * loadById.
     */
    public final T findById(Integer id) {
        if (this.cache.isKnown(id)) {
            return this.cache.get(id);
        }
        T loaded = loadById(id);
        if (loaded == null) {
            // remember the id as missing so it is not loaded again
            DocumentCache<T> cache = this.cache;
            if (id != null) {
                if (cache.documents.containsKey(id)) {
                    cache.documents.remove(id);
                }
                cache.deletedIds.add(id);
            }
        } else {
            this.cache.add(loaded);
        }
        return loaded;
    }

    public AbstractDocumentLoader<T> openReader() {
        return createReader(null);
    }
}
