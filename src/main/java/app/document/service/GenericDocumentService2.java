/*
 * Abstract document service that joins a document store, a metadata DAO with its in-memory cache
 * and a stored-file manager, keeping document objects, cache and SQL tables in step. init loads
 * metadata and documents once, and the lookups and link methods read the caches it fills. Links
 * between documents and metadata are created, merged, renamed and removed both in memory and in
 * rows. Synchro states are computed from subclass checks, synchro records and pending link
 * actions, then written back. Most methods cast documentStore to DocumentSynchroDao or SyncDaoBase
 * and each DAO's database to SqliteTemplate, so the fields must hold such objects.
 */
package app.document.service;

import app.cache.store.AbstractDocumentLoader;
import app.cache.store.CommentDao;
import app.cache.store.DiscussionDao;
import app.library.core.document.dao.DocumentLinkHandler;
import app.cache.store.DocumentSynchroDao;
import app.cache.store.MetadataDao;
import app.cache.store.SyncDaoBase;
import app.cache.store.SyncListener;
import app.cache.store.SynchroLinkMapper;
import app.metadata.model.Metadata2;
import app.metadata.model.SynchroMetadataLink;
import app.library.document.Document2;
import app.library.document.DocumentApi;
import app.sync.account.AccountSession;
import app.synchro.entity.StoredFile;
import app.synchro.entity.Synchro;
import app.synchro.entity.SynchroEntity;
import app.synchro.files.StoredFileManager;
import app.core.util.MultiValueMap;
import app.database.SqliteTemplate;
import app.documents.tasks.AndroidLibDataManager;
import app.documents.tasks.LibraryHolder;
import app.documents.tasks.LibraryWrapper;
import app.documents.tasks.StartableTask;
import app.drm.service.DrmAccount;
import app.io.TtsLogEntry;
import app.common.FileHelper;
import commons.CommonUtils;
import app.log.Logger;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.CloudFileType;
import com.hw.cookie.synchro.model.DeleteMode;
import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroState;
import com.hw.cookie.synchro.model.SynchroType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Implements the loader's MetadataLinker and StoredFileLinker callbacks, so the document loader
 * can call linkMetadata and onStored on this service for each document it reads.
 */
public abstract class GenericDocumentService2<T extends DocumentApi>
        implements WritableDocumentService<T>, AbstractDocumentLoader.MetadataLinker<T>, AbstractDocumentLoader.StoredFileLinker<T> {
    /**
     * Used by resetSynchroData, which reads its discussion and comment DAOs.
     */
    public CommentService<T> daoHolder;
    /**
     * Holds the stored_file rows and maps them to files on disk; saveDocument, removeDocuments and
     * deleteLocalFiles go through it.
     */
    public StoredFileManager fileStore;
    /**
     * Owns the metadata cache and tables; several methods reach into its metadataCache and run SQL
     * on its database directly.
     */
    public MetadataDao<T> metadataDao;
    /**
     * When non-null, prepareDocument tells the DRM system about newly imported documents.
     */
    public LibraryWrapper readerHolder;
    /**
     * When non-null, deleteDocument tells the DRM system about removed documents; the document
     * must then be a BookInfos.
     */
    public LibraryHolder licenseHolder;
    public CollectionManager<T> collectionManager;
    /**
     * Declared as a SyncListener but always cast to DocumentSynchroDao or SyncDaoBase, so it must
     * be an instance of both.
     */
    public SyncListener<T> documentStore;

    /**
     * Reads the store's cache, which stays empty for documents until init has run loadAll.
     */
    public List<T> getAllDocuments() {
        return ((DocumentSynchroDao) documentStore).listCached();
    }

    public int getDocumentCount() {
        return getAllDocuments().size();
    }

    /**
     * Looks up by local id through the store's findById, the same lookup linkDocumentToMetadata
     * and updateDocumentsOfMetadata use.
     */
    public T getDocumentById(Integer docId) {
        return (T) ((DocumentSynchroDao) documentStore).findById(docId);
    }

    /**
     * The value is handed to loadFresh; updateLink passes a document uuid here.
     */
    public T getDocumentByUuid(Integer loadDocUuid) {
        return (T) ((DocumentSynchroDao) documentStore).loadFresh(loadDocUuid);
    }

    public List<Integer> getDocumentIds(Metadata2 metadata3) {
        return metadataDao.getDocumentIds(metadata3);
    }

    public Metadata2 getMetadataById(int metadataId) {
        return metadataDao.metadataCache.getMetadata(metadataId);
    }

    public Collection<Metadata2> getDocumentsByType(TypeMetadata typeMetadata) {
        // Copies the cached set for the type, so callers can change the result without altering
        // the cache.
        return new ArrayList<>(metadataDao.metadataCache.metadataByType.get(typeMetadata));
    }

    /**
     * The entity must also be a DocumentApi; the record is found by its local id under the store's
     * sync type.
     */
    public Synchro getSynchro(SynchroEntity document2) {
        DocumentSynchroDao store = (DocumentSynchroDao) documentStore;
        return store.synchroDao.findByLocalId(((DocumentApi) document2).getId(), store.syncType);
    }

    /**
     * Metadata must be loaded before documents, since documents read later through the loader get
     * their metadata from the cache via linkMetadata.
     */
    public void init(DocumentObserver<T> documentObserver) {
        TtsLogEntry entry = new TtsLogEntry("GenericDocumentServiceImpl", "init");
        MetadataDao<T> dao = this.metadataDao;
        synchronized (dao) {
            // The flag is set under the DAO's monitor before loading, so repeated or concurrent
            // init calls skip the whole block.
            if (!dao.loaded) {
                dao.loaded = true;
                // Dangling links are removed before the count, so the pages read only consistent
                // data.
                dao.removeDanglingLinks();
                // The total row count drives the paging: with 600 metadata rows the loop reads
                // offsets 0, 250 and 500, three pages.
                int count = ((SqliteTemplate) dao.database).queryForInteger(dao.resolveSql("SELECT COUNT(*) from @@metadata@@"));
                MetadataDao.CachedMetadataMapper handler = dao.new CachedMetadataMapper(documentObserver, true);
                ArrayList loaded = new ArrayList<>();
                // metadata is loaded in pages of 250 rows
                for (int offset = 0; offset < count; offset += 250) {
                    // The union takes metadata used by at least one link plus every metadata of
                    // the type bound to ?1 (collections), so empty collections are cached too;
                    // LIMIT pages the union result.
                    String sql = dao.resolveSql("SELECT  DISTINCT m.id as id,  m.type as type, m.name as name, m.icon as icon,  m.created as created, m.uuid as uuid, m.revision as revision, m.state as state  FROM @@document_metadata@@ l  JOIN @@metadata@@ m  ON m.id = l.metadata_id  UNION SELECT  DISTINCT m.id as id,  m.type as type, m.name as name, m.icon as icon,  m.created as created, m.uuid as uuid, m.revision as revision, m.state as state  FROM @@metadata@@ m WHERE m.type = ?1 LIMIT "
                            + offset + ", 250");
                    ((SqliteTemplate) dao.database).queryInto(sql, handler, loaded, TypeMetadata.COLLECTION.id);
                }
                // Reads every link whose action is not DELETE_EVERYWHERE_WITHOUT_DEPS through a
                // DocumentLinkHandler bound to the DAO.
                String linkSql = dao.resolveSql("SELECT document_id, metadata_id FROM @@document_metadata@@ WHERE action != ?1");
                ((SqliteTemplate) dao.database).queryForList(linkSql, new DocumentLinkHandler(dao),
                        SynchroAction.DELETE_EVERYWHERE_WITHOUT_DEPS.id);
            }
        }
        // The observer is optional; it gets onSyncEnd after the metadata stage and onSyncStart
        // after the document stage.
        if (documentObserver != null) {
            documentObserver.onSyncEnd();
        }
        entry.checkpoint("metadataDao.init");

        // Same once-only pattern as the metadata block, guarded by the store's own monitor and
        // initialized flag.
        DocumentSynchroDao store = (DocumentSynchroDao) this.documentStore;
        synchronized (store) {
            if (!store.initialized) {
                store.initialized = true;
                store.loadAll(documentObserver);
            }
        }
        if (documentObserver != null) {
            documentObserver.onSyncStart();
        }

        entry.checkpoint("initAllIfNeeded");

        List<T> allDocs = this.getAllDocuments();
        entry.checkpoint("getAllDocuments:  " + allDocs.size() + " documents");
        entry.finish();

        // The ids collected by the reader are taken and the reader gets a fresh empty list, so
        // each id is handled only once here.
        AbstractDocumentLoader reader = ((DocumentSynchroDao) this.documentStore).openReader();
        List ids = reader.ids;
        reader.ids = new ArrayList<>();

        // Each collected id loses both its document row and its metadata links.
        for (Integer docId : (List<Integer>) ids) {
            ((DocumentSynchroDao) this.documentStore).deleteById(docId);
            this.metadataDao.deleteForDocument(docId);
        }
    }

    /**
     * Drops orphan metadata, then rebuilds the metadata cache from every metadata row.
     */
    public void clearMetadata() {
        MetadataDao<T> dao = this.metadataDao;
        // Rows are read with a mapper given no observer.
        Iterable orphans = ((SqliteTemplate) dao.database).queryAll(dao.resolveSql(MetadataDao.ORPHAN_METADATA_QUERY),
                new MetadataDao.MetadataRowMapper(null));

        for (Object row : orphans) {
            Metadata2 orphan = (Metadata2) row;
            dao.metadataCache.removeMetadata(orphan);
            // The synchro record is set to DELETE_FROM_CLOUD_WITHOUT_DEPS before the row goes, so
            // the removal can still be sent to the cloud.
            dao.synchroDao.upsert(orphan, dao.synchroType, SynchroAction.DELETE_FROM_CLOUD_WITHOUT_DEPS);
            ((SqliteTemplate) dao.database).delete(dao.metadataTable, dao.resolveSql("DELETE FROM @@metadata@@ WHERE id = ?1"), orphan.id);
        }

        // Unlike init, this reload ignores the loaded flag and reads all metadata, linked or not,
        // with no observer.
        MetadataDao<T> reloadDao = this.metadataDao;
        synchronized (reloadDao) {
            Integer countResult = ((SqliteTemplate) reloadDao.database).queryForInteger(reloadDao.resolveSql("SELECT COUNT(*) from @@metadata@@"));
            // A null count is treated as zero, which skips the loop.
            int count = countResult == null ? 0 : countResult;
            MetadataDao.CachedMetadataMapper handler = reloadDao.new CachedMetadataMapper(null, true);
            for (int offset = 0; offset < count; offset += 250) {
                String sql = reloadDao.resolveSql("SELECT  m.id as id,  m.type as type, m.name as name, m.icon as icon,  m.created as created, m.uuid as uuid, m.revision as revision, m.state as state  FROM @@metadata@@ m  LIMIT "
                        + offset + ", 250");
                ((SqliteTemplate) reloadDao.database).queryAll(sql, handler);
            }
        }
    }

    /**
     * deleteLocalData is not read here; only DRM notification and link removal happen.
     */
    public void deleteDocument(T document, boolean deleteLocalData) {

        if (licenseHolder != null) {
            AndroidLibDataManager manager = licenseHolder.library;
            BookInfos bookInfos = (BookInfos) document;
            DrmAccount drmSystem = manager.drmRegistry.drmSystemFor(bookInfos.getDrm());
            Logger.debug("onBookDeleted DrmLicenseId: " + bookInfos.drmLicenseId + ", drmSystem: " + drmSystem);
            drmSystem.onBookRemoved(bookInfos);
        }

        // A document never saved has a null id and has no links to remove.
        if (document.getId() != null) {
            metadataDao.deleteForDocument(document.getId());
        }
    }

    /**
     * Resolves a synced link's uuids to local ids, attaches the metadata to the document and
     * stores the link.
     */
    public void updateLink(SynchroMetadataLink link) {
        // The action is set to NOP first, so the stored link counts as synced; it is set even when
        // the method returns early.
        link.action = SynchroAction.NOP;
        Metadata2 existingMetadata = metadataDao.findByUuid(link.metadataUuid);
        T existingDoc = getDocumentByUuid(link.documentUuid);
        // Either side missing means the link cannot be stored; it is logged and dropped.
        if (existingMetadata == null || existingDoc == null) {
            Logger.error("metadata[" + existingMetadata + "] or document[" + existingDoc + "] null");
            return;
        }
        link.metadataId = existingMetadata.id;
        link.documentId = existingDoc.getId();
        List<Integer> existingMetadataDocIds = metadataDao.getDocumentIds(existingMetadata);
        // Puts the metadata on the document object only when the DAO does not already list this
        // document, avoiding a duplicate entry.
        if (!existingMetadataDocIds.contains(existingDoc.getId())) {
            existingDoc.putMetadata(existingMetadata);
        }
        metadataDao.insertLink(link.uuid, link.documentId, link.metadataId, link.action);
    }

    /**
     * Returns the metadata with this type and name, creating it when absent.
     */
    public Metadata2 getOrCreateMetadata(TypeMetadata typeMetadata, String name) {
        Metadata2 metadata = metadataDao.findByName(typeMetadata, name);
        if (metadata == null) {
            metadata = Metadata2.create(typeMetadata, name);
            // A new metadata is inserted with action UPDATE, so it is queued for sync.
            metadataDao.insertMetadata(metadata, SynchroAction.UPDATE);
        }
        return metadata;
    }

    /**
     * Does nothing when the DAO does not list the document under this metadata.
     */
    public void unlinkMetadata(Metadata2 metadata, T document) {
        if (this.metadataDao.getDocumentIds(metadata).contains(document.getId())) {
            this.metadataDao.detachMetadata(document, metadata);
            // Called after the detach, as linkDocumentToMetadata does to drop the metadata from
            // the document object.
            document.updateMetadata(metadata);
        }
    }

    /**
     * Returns the metadata that carries the new name afterwards, which is another object when a
     * merge happens.
     */
    public Metadata2 renameMetadata(Metadata2 metadata, String newName) {
        if (metadata == null) {
            Logger.error("Null metadata !", new IllegalArgumentException());
            return null;
        }

        // Case-only changes skip the name lookup: "Sci-fi" to "SCI-FI" goes to the else-if branch
        // and renames the same row, while an identical name changes nothing.
        if (!metadata.name.equalsIgnoreCase(newName)) {
            Metadata2 existingMetadata = metadataDao.findByName(metadata.type, newName);
            // "Sci-fi" to "Fantasy" with no existing "Fantasy" of that type renames in place; with
            // one existing, the documents are moved to it and the old metadata is replaced.
            if (existingMetadata == null) {
                metadata.setName(newName);
                metadataDao.save(metadata);
            } else {
                mergeMetadata(metadata, existingMetadata);
                metadataDao.replaceMetadata(metadata, existingMetadata, false);
                return existingMetadata;
            }
        } else if (!metadata.name.equals(newName)) {
            metadata.setName(newName);
            metadataDao.save(metadata);
        }

        return metadata;
    }

    /**
     * Works on document objects only; the links in the tables are left to the caller, as
     * renameMetadata does with replaceMetadata.
     */
    public final void mergeMetadata(Metadata2 oldMetadata, Metadata2 newMetadata) {
        List<Integer> documentIds = metadataDao.getDocumentIds(oldMetadata);
        TypeMetadata type = oldMetadata.type;
        String name = newMetadata.name;
        List<T> documents = new ArrayList<>(documentIds.size());

        // Documents are collected first; ids the store no longer finds are skipped.
        for (Integer docId : documentIds) {
            T document = getDocumentById(docId);
            if (document != null) {
                documents.add(document);
            }
        }

        for (T document : documents) {
            document.updateMetadata(oldMetadata);
            // A document that already has a value of this type with the new name does not get it a
            // second time.
            if (!document.hasMetadataValue(type, name)) {
                document.putMetadata(newMetadata);
            }
        }
    }

    /**
     * Saves the document, then stamps its uuid on its stored_file rows.
     */
    @Override
    public void saveDocument(T document) {
        if (document != null) {
            ((DocumentSynchroDao) documentStore).save(document, SynchroAction.NOP, true);
            List<CloudFileType> cloudFileTypes = CloudFileType.getAllByDocumentType(document.getDocumentType());
            // parameters: document uuid, document id, then one per file type
            Integer[] params = new Integer[cloudFileTypes.size() + 2];
            // The document must be a Document2 for its uuid.
            params[0] = ((Document2) document).getUuid();
            params[1] = document.getId();
            int index = 2;
            for (CloudFileType cloudFileType : cloudFileTypes) {
                params[index] = cloudFileType.id;
                index++;
            }
            String sql = CommonUtils.appendPlaceholders("UPDATE stored_file SET document_uuid = ?1 WHERE document_id = ?2 AND type IN (",
                    cloudFileTypes.size(), 3);
            ((SqliteTemplate) this.fileStore.storedFileDao.database).update("stored_file", sql, params);
        }
    }

    /**
     * A single document goes through the same transactional path as a batch.
     */
    public void updateDocument(T document) {
        updateDocuments(Collections.singleton(document));
    }

    /**
     * All documents are handled by one MergeMetadataTask inside a single transaction on the
     * metadata database.
     */
    public void updateDocuments(final Collection<T> documents) {
        SyncDaoBase dao = metadataDao;
        ((SqliteTemplate) dao.database).runInTransaction(new MergeMetadataTask(this, documents));
    }

    /**
     * Loads the document's metadata, from the cache or else from the tables, and sets it on the
     * document grouped by type.
     */
    @Override
    public void linkMetadata(T doc) {
        MetadataDao<T> dao = this.metadataDao;
        // The cached list is copied, so unlinkMetadata below can change the cache while this list
        // is iterated.
        List metadataList = new ArrayList<>(dao.metadataCache.metadataByDocId.get(doc.getId()));
        if (metadataList.isEmpty()) {
            // Only on a cache miss; the join reads the links straight from the tables.
            String sql = dao.resolveSql("SELECT  m.id as id,  m.type as type, m.name as name, m.icon as icon,  m.created as created, m.uuid as uuid, m.revision as revision, m.state as state  FROM @@metadata@@ m , @@document_metadata@@ l , @@document@@ d where d.id = ?1 and l.metadata_id = m.id and l.document_id = d.id");
            metadataList = ((SqliteTemplate) dao.database).queryForList(sql, new MetadataDao.MetadataRowMapper(null), doc.getId());
        }

        MultiValueMap metadataByType = MultiValueMap.create(TypeMetadata.class);
        for (Metadata2 metadata : (List<Metadata2>) metadataList) {
            metadataByType.put(metadata.type, metadata);
        }

        for (TypeMetadata type : (Collection<TypeMetadata>) metadataByType.keys()) {

            Collection<Metadata2> values = metadataByType.get(type);

            // For a unique type with three values, i runs 0, 1, 2: the first two are unlinked and
            // the third is kept.
            if (type.isUnique()) {
                int i = 0;
                Metadata2 metadata = null;
                for (Metadata2 m : values) {
                    if (i == values.size() - 1) {
                        // we keep the last one:
                        metadata = m;
                    } else {
                        // we must delete the others:
                        this.unlinkMetadata(m, doc);
                    }
                    i++;
                }

                doc.setMetadata(type, Collections.singleton(metadata));
            } else {
                // The hook is asked before setMetadata; in this class it returns false, so no
                // store update follows.
                boolean shouldUpdate = affectsFilePath(type, (Document2) doc);
                doc.setMetadata(type, values);
                if (shouldUpdate) {
                    ((DocumentSynchroDao) this.documentStore).updateDocument(doc);
                }
            }

            // Runs for FOLDER whether or not the type is unique; the base updateFilePath does
            // nothing.
            if (type == TypeMetadata.FOLDER) {
                updateFilePath((Document2) doc);
            }
        }
    }

    /**
     * Delegates to computeSynchroState, which may write a changed state to the store.
     */
    @Override
    public SynchroState getSynchroState(T document) {
        return computeSynchroState(document);
    }

    @Override
    public T prepareDocument(T document) {
        if (document != null) {
            // Only new documents are announced to DRM, and only when readerHolder is set; the
            // document must be a BookInfos.
            if (document.isNew() && readerHolder != null) {
                AndroidLibDataManager manager = readerHolder.library;
                BookInfos bookInfos = (BookInfos) document;
                manager.drmRegistry.drmSystemFor(bookInfos.getDrm()).onBookImported(bookInfos);
            }

            ((DocumentSynchroDao) documentStore).updateDocument(document);
            // After the store update, the document's metadata is handled in a MergeMetadataTask
            // transaction; a null document is returned unchanged.
            updateDocument(document);
        }
        return document;
    }

    /**
     * Sets and stores the document's state, keeps its synchro record present, and updates the
     * state of all its metadata.
     */
    public void setSynchroState(T document, SynchroState synchroState) {
        Document2 document2 = (Document2) document;
        SynchroState updateState = document2.getSynchroState();
        // REMOTE to PENDING_SYNC is the one case that calls onAdded and saves the full document
        // rather than updating its record.
        if (updateState == SynchroState.REMOTE && synchroState == SynchroState.PENDING_SYNC) {
            documentStore.onAdded(document);
            document2.syncState = synchroState;
            ((DocumentSynchroDao) documentStore).save(document2, SynchroAction.NOP, true);
        } else {
            DocumentSynchroDao store = (DocumentSynchroDao) documentStore;
            SynchroState previousState = document2.getSynchroState();
            document2.syncState = synchroState;
            store.updateRecord(document2, false);
            if (synchroState == SynchroState.PENDING_SYNC && previousState == SynchroState.REMOTE) {
                store.onAdded(document2);
            }
            // A document that is not local and has no synchro record gets one with action UPDATE,
            // so it is picked up by sync.
            if (store.synchroDao.findByLocalId(document2.getId(), store.syncType) == null) {
                if (document2.getSynchroState().notLocal()) {
                    store.synchroDao.insertSynchro(document2, store.syncType, SynchroAction.UPDATE);
                }
            }
        }

        // Every metadata of the document has its state updated, in both branches.
        for (Metadata2 metadata2 : document2.getAllMetadata()) {
            metadataDao.updateMetadataState(metadata2);
        }
    }

    /**
     * Hands the PENDING_SYNC task to the store's submit, whereas scheduleStateChange runs its task
     * in a transaction directly.
     */
    public final void scheduleSync(Collection<T> documents) {
        SynchroState state = SynchroState.PENDING_SYNC;
        ((SyncDaoBase) documentStore).submit(new SetStateTask(this, documents, state));

    }

    /**
     * All documents get the given state inside one transaction.
     */
    public void scheduleStateChange(final Collection<T> documents, final SynchroState synchroState) {
        ((SqliteTemplate) ((SyncDaoBase) documentStore).database).runInTransaction(new SetStateTask(this, documents, synchroState));
    }

    /**
     * All documents go through one ArchiveTask inside one transaction.
     */
    public void scheduleUpdate(final Collection<T> documents) {
        ((SqliteTemplate) ((SyncDaoBase) documentStore).database).runInTransaction(new ArchiveTask(this, documents));
    }

    /**
     * Only a stored state that is neither local nor pending is recomputed, via isSynced, to SYNC
     * or REMOTE.
     */
    public SynchroState computeSynchroState(T document) {
        SynchroState synchroState = document.getSynchroState();
        boolean updateState = synchroState.notLocal() && synchroState.notPendingState();

        if (updateState) {
            if (isSynced(document)) {
                synchroState = SynchroState.SYNC;
            } else {
                synchroState = SynchroState.REMOTE;
            }
        }

        boolean changed = synchroState != document.getSynchroState();
        boolean computedSync = (document.getSynchroState().pendingState()) && synchroState == SynchroState.SYNC;

        // The new state is written to the document and the store only when it differs from the
        // stored one.
        if (changed && !computedSync) {
            document.setSynchroState(synchroState);
            ((DocumentSynchroDao) documentStore).updateDocument(document);
        }

        switch (synchroState) {
            case SYNC:
            case REMOTE: {
                DocumentSynchroDao store = (DocumentSynchroDao) documentStore;
                Synchro synchro = store.synchroDao.findByLocalId(document.getId(), store.syncType);
                boolean pending = true;
                // With no synchro record or a NOP one, the document is pending only when some link
                // to a metadata, both having non-zero uuids, has an action other than NOP.
                if (synchro == null || synchro.action == SynchroAction.NOP) {
                    // pending only if some of the document's links still have an action to sync
                    String sql = metadataDao.resolveSql("SELECT count(l.uuid) " +
                            " FROM @@document_metadata@@ l " +
                            " JOIN @@document@@ d " +
                            " ON d.id = document_id " +
                            " JOIN @@metadata@@ m " +
                            " ON m.id = metadata_id " +
                            " WHERE document_id = ?2 AND d.uuid != 0 AND m.uuid != 0 AND action != ?1");
                    // Example: a SYNC document with a NOP record and two links marked UPDATE gives
                    // a count of 2, so the pending form of SYNC is returned.
                    Integer count = ((SqliteTemplate) metadataDao.database).queryForInteger(sql, SynchroAction.NOP.id, document.getId());
                    pending = count.intValue() > 0;
                }
                if (pending) {
                    // The pending form is only returned, never stored on the document.
                    synchroState = synchroState.getPendingSynchroState();
                }

                break;
            }
            case PENDING_SYNC:
                synchroState = SynchroState.PENDING_SYNC;
                break;
            // Any other state, including LOCAL, is reported as LOCAL.
            case LOCAL:
            default:
                synchroState = SynchroState.LOCAL;
                break;
        }
        return synchroState;
    }

    /**
     * Decides between SYNC and REMOTE for documents whose state is neither local nor pending.
     */
    public abstract boolean isSynced(T document);

    /**
     * For each document, deletes its stored files, then removes the document itself.
     */
    public void removeDocuments(Collection<T> documents, DeleteMode deleteMode, boolean deleteLocalData, GenericDocumentService.Callback2<T> callback) {
        for (T document : documents) {
            List<CloudFileType> cloudFileTypes = new ArrayList<>(CloudFileType.getAllByDocumentType(document.getDocumentType()));
            Integer id = document.getId();
            List<StoredFile> storedFiles =
                    id != null ?
                            fileStore.storedFileDao.findByDocumentAndTypes(id.intValue(), cloudFileTypes) :
                            new ArrayList<StoredFile>();
            // With deleteLocalData false, BOOK and LOCAL_STORAGE files stay on disk while their
            // stored-file record is still deleted; all other types are removed from disk.
            final List<CloudFileType> createdFiles = Arrays.asList(CloudFileType.BOOK, CloudFileType.LOCAL_STORAGE);
            for (StoredFile storedFile : storedFiles) {
                File file = fileStore.getFile(storedFile);
                if (deleteLocalData || !createdFiles.contains(storedFile.type)) {
                    FileHelper.delete(file);
                }
                fileStore.delete(storedFile);
            }
            removeDocument(document, deleteMode, deleteLocalData);
            // The callback must be a StartableTask; once it reports started after a document, the
            // remaining documents are left untouched.
            if (callback != null) {
                callback.onResult(document);
                if (((StartableTask) callback).isStarted()) {
                    break;
                }
            }
        }
    }

    /**
     * Links, DRM notice and the subclass hook run only when the store reports the document
     * deleted.
     */
    public final boolean removeDocument(T document, DeleteMode deleteMode, boolean deleteLocalData) {
        boolean deleted = ((DocumentSynchroDao) documentStore).delete(document, deleteMode);
        if (deleted) {
            deleteDocument(document, deleteLocalData);
            onDocumentRemoved(document, deleteMode, deleteLocalData);
        }
        return deleted;
    }

    /**
     * Handle custom deletion.
     *
     * @param document        the deleted document
     * @param deleteMode      the deleted mode
     * @param deleteLocalData if local data should be deleted
     */
    public abstract void onDocumentRemoved(T document, DeleteMode deleteMode, boolean deleteLocalData);

    /**
     * Removes cache entry, synchro record, document row and links, but neither calls
     * onDocumentRemoved nor touches stored files.
     */
    public void deleteDocumentLocally(DocumentApi document) {
        DocumentSynchroDao store = (DocumentSynchroDao) documentStore;
        store.cache.remove(document);
        store.synchroDao.deleteByLocalId(document, store.syncType);
        store.deleteById(document.getId());
        deleteDocument((T) document, true);
    }

    /**
     * Schedule to apply a synchro action to the given set of documents.
     *
     * @param documents the involved documents
     * @param action    the action to schedule on them
     */
    public void scheduleAction(Collection<T> documents, SynchroAction action) {
        ((SqliteTemplate) ((SyncDaoBase) documentStore).database).runInTransaction(new DeleteTask(this, documents, action, false));
    }

    /**
     * Hook for linkMetadata: returning true makes it store the document after setting metadata of
     * that type.
     */
    public boolean affectsFilePath(TypeMetadata typeMetadata, Document2 document) {
        return false;
    }

    /**
     * Hook called by linkMetadata for FOLDER metadata; empty here.
     */
    public void updateFilePath(Document2 doc) {
    }

    /**
     * Called by the loader for each document it reads while no file is recorded; records the
     * document's files, as a change does.
     */
    @Override
    public void onStored(T document) {
        onDocumentChanged(document);
    }

    /**
     * Removes the document with its dependants; local data only when deleteFiles is set.
     */
    public void delete(Document2 document, boolean deleteFiles) {
        removeDocument((T) document, DeleteMode.WITH_DEPS, deleteFiles);
    }

    /**
     * Adding a document is saving it, which also stamps its uuid on its stored files.
     */
    public void add(Document2 document) {
        saveDocument((T) document);
    }

    public void add(SynchroEntity synchroEntity) {
        // The entity must be a Document2.
        add((Document2) synchroEntity);
    }

    /**
     * Delegates to the subclass hook, as onStored does.
     */
    public void notifyChanged(T document) {
        onDocumentChanged(document);
    }

    /**
     * Loads the document's metadata links into it.
     */
    public void ensureMetadata(Document2 document) {
        // Goes through linkMetadata, so unique types may lose extra links.
        linkMetadata((T) document);
    }

    /**
     * Document2 overload that casts and delegates; it may write a changed state.
     */
    public SynchroState getSynchroState(Document2 document) {
        return computeSynchroState((T) document);
    }

    /**
     * Same as updateSyncState; both cast and delegate to setSynchroState.
     */
    public void propagateState(Document2 document, SynchroState state) {
        setSynchroState((T) document, state);
    }

    public void updateSyncState(DocumentApi document, SynchroState syncState) {
        setSynchroState((T) document, syncState);
    }

    /**
     * Deletes from disk every stored file of the document; the stored_file rows stay.
     */
    public void deleteLocalFiles(Document2 document) {
        Integer id = document.getId();
        if (id != null) {
            List<CloudFileType> cloudFileTypes = new ArrayList<>(CloudFileType.getAllByDocumentType(document.getDocumentType()));
            for (StoredFile storedFile : fileStore.storedFileDao.findByDocumentAndTypes(id.intValue(), cloudFileTypes)) {
                FileHelper.delete(fileStore.getFile(storedFile));
            }
        }
    }

    public void deleteFiles(DocumentApi document) {
        // The document must be a Document2.
        deleteLocalFiles((Document2) document);
    }

    /**
     * Applies the delete action to this one document, as a DeleteTask does for a batch.
     */
    public void applyDeleteAction(Document2 document, SynchroAction synchroAction) {
        // The task is executed directly, outside the transaction that scheduleAction opens.
        new DeleteTask(this, Collections.singleton(document), synchroAction, false).execute();
    }

    /**
     * Documents without sub-items have nothing to delete.
     */
    public void deleteSubItems(DocumentApi document, SynchroAction synchroAction) {
    }

    /**
     * Subclass hook for a synchro action applied to a document.
     */
    public abstract void onDocumentAction(T document, SynchroAction actionSync, boolean b);

    /**
     * Reads one link row with its document and metadata uuids; an unknown uuid does nothing.
     */
    public void applyLinkByUuid(int metadataLinkUuid) {
        String sql = metadataDao.resolveSql("SELECT l.uuid as link_uuid, document_id, metadata_id, d.uuid as document_uuid, m.uuid as metadata_uuid, action " +
                " FROM @@document_metadata@@ l" +
                " JOIN @@document@@ d " +
                " ON d.id = document_id " +
                " JOIN @@metadata@@ m " +
                " ON m.id = metadata_id " +
                " WHERE l.uuid = ?1");
        SynchroMetadataLink link = (SynchroMetadataLink) ((SqliteTemplate) metadataDao.database)
                .queryForObject(sql, new SynchroLinkMapper(metadataDao), metadataLinkUuid);
        if (link != null) {
            // Passes the link's local ids on to linkDocumentToMetadata, which removes that link.
            linkDocumentToMetadata(link.documentId, link.metadataId);
        }
    }

    /**
     * Removes the link between the two, in the table, cache and document object; nothing happens
     * unless both are found in the caches.
     */
    public void linkDocumentToMetadata(int documentId, int metadataId) {
        DocumentApi document2 = ((DocumentSynchroDao) documentStore).findById(documentId);
        Metadata2 metadata2 = metadataDao.metadataCache.getMetadata(metadataId);
        if (document2 != null && metadata2 != null) {
            metadataDao.removeLink(document2.getId(), metadata2.id);
            // Metadata that may not live without documents is deleted once this link was its last.
            if (!metadata2.isOrphanAllowed()) {
                metadataDao.deleteIfOrphan(metadata2);
            }
            metadataDao.metadataCache.unlinkDocument(document2.getId(), metadata2);
            // now remove it from document
            document2.updateMetadata(metadata2);
        }
    }

    /**
     * A null metadata is logged and ignored.
     */
    public void deleteMetadata(Metadata2 metadata) {
        if (metadata == null) {
            Logger.error("Null metadata !", new IllegalArgumentException());
        } else {
            // Documents are refreshed first, before the metadata's links are deleted.
            updateDocumentsOfMetadata(metadata);
            MetadataDao<T> dao = this.metadataDao;
            dao.deleteLinksForMetadata(metadata.id);
            ((SqliteTemplate) dao.database).update(dao.documentMetadataTable,
                    dao.resolveSql("UPDATE @@document_metadata@@ SET action = ?2 WHERE metadata_id = ?1 "),
                    metadata.id, SynchroAction.DELETE_EVERYWHERE_WITHOUT_DEPS.id);
            dao.metadataCache.removeMetadata(metadata);
            dao.synchroDao.deleteEverywhere(metadata, dao.synchroType, true);
            // Exactly one deleted row counts as success; any other count is logged.
            boolean deleteResult = ((SqliteTemplate) dao.database)
                    .delete(dao.metadataTable, dao.resolveSql("DELETE FROM @@metadata@@ WHERE id = ?1"), metadata.id) == 1;
            if (!deleteResult) {
                Logger.error("deleteMetadata failed: " + metadata);
            }
        }
    }

    /**
     * Documents the store no longer finds are skipped.
     */
    public final void updateDocumentsOfMetadata(Metadata2 metadata) {
        List<Integer> documentIds = metadataDao.getDocumentIds(metadata);
        for (Integer docId : documentIds) {
            DocumentApi document = ((DocumentSynchroDao) documentStore).findById(docId);
            if (document != null) {
                document.updateMetadata(metadata);
            }
        }
    }

    public void deleteSynchro(Synchro synchro) {
        // A null synchro is ignored.
        if (synchro != null) {
            ((DocumentSynchroDao) documentStore).synchroDao.deleteById(synchro);
        }
    }


    /**
     * Empty hook.
     */
    public void onDocumentSaved(T document) {
    }

    /**
     * Subclass hook run by onStored and notifyChanged.
     */
    public abstract void onDocumentChanged(T document);

    /**
     * Deletes the document's link rows, then refreshes each of its stored files for the store's
     * cloud file types.
     */
    public void deleteLinksForDocument(T document, SynchroAction action) {
        MetadataDao<T> dao = this.metadataDao;
        ((SqliteTemplate) dao.database).delete(dao.documentMetadataTable, dao.resolveSql(MetadataDao.DELETE_DOCUMENT_LINKS_QUERY), ((Document2) document).getId());
        DocumentSynchroDao store = (DocumentSynchroDao) documentStore;
        List all = store.storedFileDao.findByDocumentAndTypes(((Document2) document).getId(), Arrays.asList(store.getCloudFileTypes()));
        for (StoredFile storedFile : (List<StoredFile>) all) {
            store.storedFileDao.updateFile(storedFile);
        }
    }

    public void resetSynchroData() {
        // REMOTE documents are collected before any reset, while their states are still intact.
        List<T> deletedDocuments = new ArrayList<T>();
        List<T> allDocuments = getAllDocuments();
        for (T document : allDocuments) {
            if (document.getSynchroState() == SynchroState.REMOTE) {
                deletedDocuments.add(document);
            }
        }

        // Discussions on notes owned by other accounts are deleted, the rest reset, and discussion
        // synchro records dropped.
        DiscussionDao discussions = daoHolder.discussionDao;
        ((SqliteTemplate) discussions.database).delete("discussion",
                "DELETE FROM discussion WHERE documentId IN(SELECT id FROM note WHERE owner != ?1)", AccountSession.INSTANCE.accountId);
        ((SqliteTemplate) discussions.database).update("discussion", DiscussionDao.resetDiscussionSql);
        discussions.synchroDao.deleteByType(discussions.type);
        // Comments whose discussion no longer exists are deleted before the remaining ones are
        // reset.
        CommentDao comments = daoHolder.commentDao;
        ((SqliteTemplate) comments.database).delete("comment",
                "DELETE FROM comment WHERE discussionId NOT IN(SELECT id FROM discussion)");
        ((SqliteTemplate) comments.database).update("comment", CommentDao.resetCommentSql);
        comments.synchroDao.deleteByType(SynchroType.COMMENT);
        // Flushes the store before metadata is reset.
        documentStore.flush();

        // Only the links of the REMOTE documents are deleted here; the documents stay.
        for (T document : deletedDocuments) {
            metadataDao.deleteForDocument(document.getId());
        }
        MetadataDao<T> dao = this.metadataDao;
        // the cached metadata loses its uuid and revision, as the rows below do
        for (int i = 0; i < dao.metadataCache.metadataById.size(); i++) {
            Metadata2 cached = dao.metadataCache.metadataById.valueAt(i);
            cached.setUuid(0);
            cached.versionable = new app.synchro.entity.Revision(0);
        }
        ((SqliteTemplate) dao.database).update(dao.metadataTable, dao.resolveSql("UPDATE @@metadata@@ SET uuid = 0, revision = 0"));
        ((SqliteTemplate) dao.database).update(dao.documentMetadataTable, dao.resolveSql(MetadataDao.RESET_LINKS_QUERY));
        // With uuids and revisions zeroed, the metadata synchro records are dropped as well.
        dao.synchroDao.deleteByType(dao.synchroType);
    }
}
