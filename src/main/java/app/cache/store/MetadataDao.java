/*
 * Stores metadata entities and their links to documents in three tables, whose names resolveSql
 * substitutes for the @@ placeholders. Writes to metadata and links also update the shared
 * MetadataCache. Changes meant for synchronisation are recorded through a SynchroDao as entries
 * keyed by local id and this DAO's synchroType. Links of local documents are deleted at once,
 * while links of synced documents are first marked with a SynchroAction. Lookups by name or uuid
 * return the cached instance when there is one.
 */
package app.cache.store;

import android.util.Log;

import app.database.ColumnCursor;
import app.database.SqliteTemplate;
import app.document.service.DocumentObserver;
import app.io.Pair2;
import app.io.zip.StringUtils;
import app.library.document.DocumentApi;
import app.metadata.model.Metadata2;
import app.metadata.model.SynchroMetadataLink;
import app.query.AbstractRowMapper;
import app.query.Executable;
import app.query.Filter2;
import app.query.GeneratedKeys;
import app.query.RowMapper;
import app.synchro.dao.SynchroDao;
import app.synchro.entity.Revision;
import app.synchro.entity.RevisionRowMapper;
import app.synchro.entity.Synchro;
import app.util.text.StringHelpers;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroState;
import com.hw.cookie.synchro.model.SynchroType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class MetadataDao<T extends DocumentApi> extends SyncDaoBase {
    /**
     * Deletes the links of one metadata (?1) that belong to documents in LOCAL state; the state id
     * is written into the SQL text when the class is loaded.
     */
    public static final String DELETE_LOCAL_LINKS_QUERY = StringHelpers.appendIntString(StringHelpers.newBuilder("DELETE FROM @@document_metadata@@ WHERE metadata_id = ?1 AND document_id IN (SELECT id FROM @@document@@ WHERE state = "), SynchroState.LOCAL.id, ") ");
    /**
     * Selects metadata without any link row, for which the LEFT JOIN leaves l.metadata_id NULL.
     * Types listed in ALLOW_ORPHAN_TYPES_IDS are left out, since they may exist without documents.
     */
    public static final String ORPHAN_METADATA_QUERY = StringHelpers.newBuilder("SELECT  m.id as id,  m.type as type, m.name as name, m.icon as icon,  m.created as created, m.uuid as uuid, m.revision as revision, m.state as state  FROM @@metadata@@ m LEFT JOIN @@document_metadata@@ l ON m.id = l.metadata_id WHERE m.type NOT IN(").append(StringUtils.join(TypeMetadata.ALLOW_ORPHAN_TYPES_IDS, ", ")).append(") AND l.metadata_id IS NULL ").toString();
    /** Removes every metadata link of one document (?1). */
    public static final String DELETE_DOCUMENT_LINKS_QUERY = "DELETE FROM @@document_metadata@@ WHERE document_id = ?1";
    public static final String RESET_LINKS_QUERY = StringHelpers.newBuilder("UPDATE @@document_metadata@@ SET uuid = 0, action = ").append(SynchroAction.NOP.id).toString();
    public static final String RESET_LINKS_BY_DOCUMENT_QUERY = StringHelpers.concatStrings(RESET_LINKS_QUERY, " WHERE document_id = ?1");
    private static final String TAG = "MetadataDao";
    public RowMapper<Metadata2> metadataMapper;
    public boolean loaded;
    public final MetadataCache metadataCache;
    public final String metadataTable;
    public final String documentMetadataTable;
    public final String documentTable;
    /**
     * Resolved once in the constructor and passed to the template as the table argument of each
     * write.
     */
    public final String resolvedDocumentMetadataTable;
    public final String resolvedMetadataTable;
    public final SynchroDao synchroDao;
    public final SynchroType synchroType;

    /**
     * Makes sure a metadata is stored and has a pending synchro entry; without an id it is looked
     * up by type and name or created. When no entry exists, a metadata not yet in SYNC state is
     * switched to SYNC and saved, which upserts an UPDATE entry. One already in SYNC gets an
     * UPDATE entry inserted directly.
     */
    public void syncMetadata(Metadata2 metadata2) {
        if (metadata2.id == null) {
            metadata2 = findOrCreate(metadata2);
        }
        if (getSynchroChange(metadata2) == null) {
            if (metadata2.synchroState != SynchroState.SYNC) {
                metadata2.synchroState = SynchroState.SYNC;
                updateMetadata(metadata2, SynchroAction.UPDATE);
            } else {
                if (metadata2.synchroState.notLocal()) {
                    this.synchroDao.insertSynchro(metadata2, this.synchroType, SynchroAction.UPDATE);
                }
            }
        }
        getSynchroChange(metadata2);
    }

    /**
     * Removes link rows whose document_id no longer exists in the document table, one delete per
     * pair; the cache is not touched.
     */
    public final void removeDanglingLinks() {
        for (Pair2 pair2 : ((SqliteTemplate) this.template).queryList(resolveSql("SELECT dm.document_id as document_id, dm.metadata_id as metadata_id FROM @@document_metadata@@ dm where dm.document_id not in (SELECT id FROM @@document@@)"), IdPairMapper.INSTANCE)) {
            removeLink((Integer) pair2.first, (Integer) pair2.second);
        }
    }

    /**
     * Deletes the database row only; callers such as detachMetadata update the cache themselves.
     */
    public final void removeLink(Integer documentId, Integer metadataId) {
        ((SqliteTemplate) this.template).update(this.resolvedDocumentMetadataTable, resolveSql("DELETE FROM @@document_metadata@@ WHERE document_id = ?1 AND metadata_id = ?2"), new Object[]{documentId, metadataId});
    }

    /**
     * For a local document, or one without uuid, the link row is deleted at once. Otherwise the
     * row is kept and marked DELETE_EVERYWHERE_WITHOUT_DEPS so synchronisation can remove it
     * remotely. Either way, a metadata whose type may not be orphaned is deleted once no link row
     * remains, and the cache and the document are updated at the end.
     */
    public void detachMetadata(T document, Metadata2 metadata2) {
        if (document.getSynchroState().local() || !document.hasUuid()) {
            removeLink(document.getId(), metadata2.id);
            if (!metadata2.isOrphanAllowed()) {
                deleteIfOrphan(metadata2);
            }
        } else {
            ((SqliteTemplate) this.template).executeUpdate(this.resolvedDocumentMetadataTable, resolveSql("UPDATE @@document_metadata@@ SET action = ?1 WHERE document_id = ?2 AND metadata_id = ?3"), new Object[]{SynchroAction.DELETE_EVERYWHERE_WITHOUT_DEPS.id, document.getId(), metadata2.id});
            if (!metadata2.isOrphanAllowed()) {
                // When no remaining link of a non-local metadata has a uuid other than 0 or NULL,
                // nothing links it remotely. Its uuid is then cleared and it is saved with
                // DELETE_FROM_CLOUD_WITHOUT_DEPS while still non-local, then set to LOCAL and
                // saved again with NOP.
                if (metadata2.synchroState.notLocal() && ((SqliteTemplate) this.template).queryForInteger(resolveSql("SELECT count(l.uuid) FROM @@document_metadata@@ l WHERE l.metadata_id = ?1 AND (l.uuid != 0 AND l.uuid IS NOT NULL)"), new Object[]{metadata2.id}).intValue() == 0) {
                    String message = "unsyncMetadata: " + metadata2;
                    metadata2.uuid = 0;
                    saveWithAction(metadata2, SynchroAction.DELETE_FROM_CLOUD_WITHOUT_DEPS);
                    metadata2.synchroState = SynchroState.LOCAL;
                    saveWithAction(metadata2, SynchroAction.NOP);
                }
                // The link marked above still exists here. If its uuid is not NULL, as insertLink
                // always writes it, the count includes it and the metadata is kept.
                deleteIfOrphan(metadata2);
            }
        }
        this.metadataCache.unlinkDocument(document.getId(), metadata2);
        document.updateMetadata(metadata2);
    }

    public final void deleteIfOrphan(Metadata2 metadata2) {
        // count(l.uuid) counts only rows whose uuid is not NULL.
        if (((SqliteTemplate) this.template).queryForInteger(resolveSql("SELECT count(l.uuid) FROM @@document_metadata@@ l WHERE l.metadata_id = ?1"), new Object[]{metadata2.id}).intValue() == 0) {
            String message = "deleteLocalMetadataIfOrphan: " + metadata2;
            deleteMetadata(metadata2);
        }
    }

    /**
     * Link rows, the cache entry and synchro entries go first, then the metadata row; the result
     * is true only when exactly one metadata row was deleted.
     */
    public boolean deleteMetadata(Metadata2 metadata2) {
        deleteLinksForMetadata(metadata2.id);
        this.metadataCache.removeMetadata(metadata2);
        this.synchroDao.deleteByLocalId(metadata2, this.synchroType);
        return ((SqliteTemplate) this.template).update(this.resolvedMetadataTable, resolveSql("DELETE FROM @@metadata@@ WHERE id = ?1"), new Object[]{metadata2.id}) == 1;
    }

    /**
     * Deletes every link row of the document, then unlinks each metadata the cache lists for it,
     * which also updates their documentCount.
     */
    public void deleteForDocument(Integer id) {
        ((SqliteTemplate) this.template).update(this.resolvedDocumentMetadataTable, resolveSql("DELETE FROM @@document_metadata@@ WHERE document_id = ?1"), new Object[]{id});
        int intValue = id.intValue();
        for (Metadata2 metadata : this.metadataCache.metadataByDocId.find(intValue)) {
            this.metadataCache.unlinkDocument(intValue, metadata);
        }
    }

    /**
     * Works on the database only; the cache keeps its links until the caller changes it, as
     * deleteMetadata and replaceMetadata do.
     */
    public final void deleteLinksForMetadata(Integer metadataId) {
        ((SqliteTemplate) this.template).update(this.resolvedDocumentMetadataTable, resolveSql("DELETE FROM @@document_metadata@@ WHERE metadata_id = ?1 "), new Object[]{metadataId});
    }

    // Replaces the table placeholders with the configured table names.
    public final String resolveSql(String sql) {
        return sql.replace("@@document@@", this.documentTable).replace("@@metadata@@", this.metadataTable).replace("@@document_metadata@@", this.documentMetadataTable);
    }

    /**
     * Returns only links whose document and metadata both have a uuid other than 0, each mapped by
     * SynchroLinkMapper.
     */
    public final List<SynchroMetadataLink> findLinksByAction(SynchroAction synchroAction) {
        return ((SqliteTemplate) this.template).queryForList(resolveSql("SELECT l.uuid as link_uuid, document_id, metadata_id, d.uuid as document_uuid, m.uuid as metadata_uuid, action  FROM @@document_metadata@@ l  JOIN @@document@@ d  ON d.id = document_id  JOIN @@metadata@@ m  ON m.id = metadata_id  WHERE d.uuid != 0 AND m.uuid != 0 AND action = ?1"), new SynchroLinkMapper(this), new Object[]{synchroAction.id});
    }

    public List<Integer> getDocumentIds(Metadata2 metadata2) {
        // Returns a new list, so callers can change it without touching the cache index.
        return new ArrayList(this.metadataCache.docIdsByMetadata.get(metadata2));
    }

    public Metadata2 findByName(TypeMetadata typeMetadata, String name) {
        // The name match ignores case through LOWER on both sides and is limited to one type.
        String sql = resolveSql("SELECT  m.id as id,  m.type as type, m.name as name, m.icon as icon,  m.created as created, m.uuid as uuid, m.revision as revision, m.state as state  FROM @@metadata@@ m  WHERE LOWER(m.name) = LOWER(?1) AND m.type = ?2");
        SqliteTemplate sqliteTemplate = (SqliteTemplate) this.template;
        RowMapper<Metadata2> rowMapper = this.metadataMapper;
        if (rowMapper == null) {
            rowMapper = new CachedMetadataMapper();
            this.metadataMapper = rowMapper;
        }
        return sqliteTemplate.queryForObject2(sql, rowMapper, new Object[]{name, typeMetadata.id});
    }

    public Metadata2 findByUuid(int uuid) {
        String sql = resolveSql("SELECT  m.id as id,  m.type as type, m.name as name, m.icon as icon,  m.created as created, m.uuid as uuid, m.revision as revision, m.state as state  FROM @@metadata@@ m  WHERE m.uuid = ?1");
        SqliteTemplate sqliteTemplate = (SqliteTemplate) this.template;
        RowMapper<Metadata2> rowMapper = this.metadataMapper;
        if (rowMapper == null) {
            rowMapper = new CachedMetadataMapper();
            this.metadataMapper = rowMapper;
        }
        return sqliteTemplate.queryForObject2(sql, rowMapper, new Object[]{Integer.valueOf(uuid)});
    }

    public Synchro getSynchroChange(Metadata2 metadata2) {
        return this.synchroDao.findByLocalId(metadata2.id, this.synchroType);
    }

    /**
     * Sets created to now, inserts the row and takes the generated key as id; without a key it
     * returns false and the id stays null. Only types that may be orphaned get a synchro entry
     * here; other types get one through updateMetadata when linked to a non-local document.
     */
    public final boolean insertMetadata(Metadata2 metadata2, SynchroAction synchroAction) {
        GeneratedKeys generatedKeys = new GeneratedKeys();
        Revision revision = metadata2.versionable;
        metadata2.setCreated(new Date());
        ((SqliteTemplate) this.template).updateWithKey(this.resolvedMetadataTable, resolveSql("INSERT INTO @@metadata@@ (name, type, icon, created, uuid, revision, state)  VALUES (?1, ?2, ?3, ?4, ?5, ?6, ?7)"), generatedKeys, new Object[]{metadata2.name, metadata2.type.id, metadata2.iconUrl, new Date(metadata2.created.getTime()), metadata2.uuid, revision.value, metadata2.synchroState.id});
        if (generatedKeys.getKey() == null) {
            return false;
        }
        metadata2.id = StringHelpers.getIntValue(generatedKeys);
        this.metadataCache.addMetadata(metadata2);
        if (metadata2.isOrphanAllowed()) {
            this.synchroDao.upsert(metadata2, this.synchroType, synchroAction);
        }
        return true;
    }

    /**
     * Follows a state change of a linked document, with the rule attachMetadata applies to a new
     * link: a metadata without a uuid that a non-local document uses is switched to SYNC and saved
     * with UPDATE. Metadata used only by local documents is left as it is.
     */
    public void updateMetadataState(Metadata2 metadata2) {
        if (metadata2.id == null || metadata2.hasUuid()) {
            return;
        }
        // Counts links from documents whose state is not LOCAL; one such link is enough to switch
        // the metadata to SYNC.
        Integer nonLocal = ((SqliteTemplate) this.template).queryForInteger(resolveSql("SELECT count(*) FROM @@document_metadata@@ l JOIN @@document@@ d ON d.id = l.document_id WHERE l.metadata_id = ?1 AND d.state != ?2"), new Object[]{metadata2.id, SynchroState.LOCAL.id});
        if (nonLocal != null && nonLocal.intValue() > 0) {
            metadata2.synchroState = SynchroState.SYNC;
            updateMetadata(metadata2, SynchroAction.UPDATE);
        }
    }

    /**
     * The metadata must already be stored, since its id is unboxed for the link. Links of
     * non-local documents get action UPDATE and those of local documents NOP, both with uuid 0.
     */
    public void attachMetadata(T document, Metadata2 metadata2) {
        SynchroAction synchroAction;
        if (document.getSynchroState().notLocal()) {
            synchroAction = SynchroAction.UPDATE;
        } else {
            synchroAction = SynchroAction.NOP;
        }
        insertLink(0, document.getId(), metadata2.id, synchroAction);
        // A metadata without uuid that is linked to a non-local document is switched to SYNC and
        // saved with UPDATE, which also upserts its synchro entry.
        if (document.getSynchroState().notLocal() && !metadata2.hasUuid()) {
            metadata2.synchroState = SynchroState.SYNC;
            updateMetadata(metadata2, SynchroAction.UPDATE);
        }
    }

    /**
     * Returns the argument when it has an id, else the stored metadata of the same type and name.
     * A new one is built from type and name only, so other fields of the argument such as the icon
     * are not carried over, and it is inserted with action UPDATE.
     */
    public final Metadata2 findOrCreate(Metadata2 metadata2) {
        if (metadata2.id != null) {
            return metadata2;
        }
        TypeMetadata typeMetadata = metadata2.type;
        String name = metadata2.name;
        Metadata2 found = findByName(typeMetadata, name);
        if (found == null) {
            found = Metadata2.create(typeMetadata, name);
            insertMetadata(found, SynchroAction.UPDATE);
        }
        return found;
    }

    /**
     * The stored entity for a document's metadata: itself when it has an id, else the stored one
     * of the same type and name, else itself (still without id, inserted by the caller).
     */
    public Metadata2 convertEntity(Metadata2 metadata2) {
        if (metadata2.id != null) {
            return metadata2;
        }
        Metadata2 found = findByName(metadata2.type, metadata2.name);
        return found != null ? found : metadata2;
    }

    /**
     * Merges oldMetadata into newMetadata. Documents linked only to the old one are linked to the
     * new one, first in the cache and then in the database in one transaction with action NOP. The
     * old links, synchro entries and row are then removed, and fromSync selects how the synchro
     * entries are handled.
     */
    public void replaceMetadata(final Metadata2 oldMetadata, final Metadata2 newMetadata, boolean fromSync) {
        MetadataCache metadataCache = this.metadataCache;
        Collection oldDocumentIds = metadataCache.docIdsByMetadata.get(oldMetadata);
        Collection newDocumentIds = metadataCache.docIdsByMetadata.get(newMetadata);
        final List<Integer> addedDocumentIds = new ArrayList();
        Iterator it = oldDocumentIds.iterator();
        while (it.hasNext()) {
            Integer documentId = (Integer) it.next();
            // Documents already linked to the new metadata are skipped, so no link is added twice.
            if (!newDocumentIds.contains(documentId)) {
                metadataCache.linkMetadataToDocument(documentId, newMetadata);
                addedDocumentIds.add(documentId);
            }
        }
        metadataCache.removeMetadata(oldMetadata);
        if (addedDocumentIds.size() > 0) {
            Executable linkTask = new Executable() {
                @Override
                public void execute() {
                    for (Integer documentId : addedDocumentIds) {
                        MetadataDao.this.insertLink(0, documentId.intValue(), newMetadata.id.intValue(), SynchroAction.NOP);
                    }
                    MetadataDao.this.deleteLinksForMetadata(oldMetadata.id);
                }
            };
            ((SqliteTemplate) this.template).runInTransaction(linkTask);
        }
        // Runs even when no link was added, so the old metadata's link rows are always removed.
        deleteLinksForMetadata(oldMetadata.id);
        // When the change came from synchronisation, the old metadata's entries are dropped and
        // the new one gets a NOP entry.
        if (fromSync) {
            this.synchroDao.deleteByLocalId(oldMetadata, this.synchroType);
            this.synchroDao.upsert(newMetadata, this.synchroType, SynchroAction.NOP);
        } else {
            // Point pending synchro entries of the old metadata to the new one.
            SynchroDao synchroDao = this.synchroDao;
            int newId = newMetadata.id;
            // An old metadata with a uuid and non-local state gets an UPDATE entry if it had none.
            // An existing entry becomes a REPLACE entry carrying the old uuid and revision, with
            // documentUuid set to the new local id. Without a uuid there is nothing remote to
            // replace, so its entries are just deleted.
            if (oldMetadata.hasUuid()) {
                if (oldMetadata.synchroState.notLocal()) {
                    Synchro synchro = synchroDao.findByLocalId(oldMetadata.id, this.synchroType);
                    if (synchro == null) {
                        synchroDao.insertSynchro(oldMetadata, this.synchroType, SynchroAction.UPDATE);
                    } else {
                        synchro.documentUuid = newId;
                        synchro.action = SynchroAction.REPLACE;
                        synchro.uuid = oldMetadata.uuid;
                        synchro.revision = oldMetadata.versionable.value;
                        synchroDao.updateSynchro(synchro);
                    }
                }
            } else if (oldMetadata.id != null) {
                synchroDao.deleteByLocalId(oldMetadata, this.synchroType);
            }
            ((SqliteTemplate) synchroDao.database).executeUpdate("synchro", "UPDATE synchro SET target_local_id = ?1 WHERE type = ?2 AND target_local_id = ?3 AND action = ?4", new Object[]{newId, this.synchroType.id, oldMetadata.id, SynchroAction.REPLACE.id});
        }
        ((SqliteTemplate) this.template).update(this.resolvedMetadataTable, resolveSql("DELETE FROM @@metadata@@ WHERE id = ?1"), new Object[]{oldMetadata.id});
        this.metadataCache.removeMetadata(oldMetadata);
    }

    public Metadata2 save(Metadata2 metadata2) {
        return saveWithAction(metadata2, SynchroAction.UPDATE);
    }

    /**
     * Rejects a null metadata or a null name with IllegalArgumentException. A metadata without id
     * is inserted unless one of the same type and name exists. In that case the stored instance is
     * returned unchanged and the argument's fields are not written, so callers must use the
     * returned object.
     */
    public Metadata2 saveWithAction(Metadata2 metadata2, SynchroAction synchroAction) {
        if (metadata2 == null || metadata2.name == null) {
            throw new IllegalArgumentException("Metadata cannot be null or empty !");
        }
        if (metadata2.id == null) {
            Metadata2 existing = findByName(metadata2.type, metadata2.name);
            if (existing == null) {
                insertMetadata(metadata2, synchroAction);
            } else {
                metadata2 = existing;
            }
        } else {
            updateMetadata(metadata2, synchroAction);
        }
        return metadata2;
    }

    /**
     * Writes name, icon, uuid, revision and state by id, leaving type and created as they were.
     * The synchro entry is upserted even when no row matched; the result is true only when exactly
     * one row changed.
     */
    public final boolean updateMetadata(Metadata2 metadata2, SynchroAction synchroAction) {
        Revision revision = metadata2.versionable;
        boolean updated = ((SqliteTemplate) this.template).executeUpdate(this.resolvedMetadataTable, resolveSql("UPDATE @@metadata@@ SET name = ?1, icon = ?2, uuid = ?3, revision = ?4, state = ?5 WHERE id = ?6"), new Object[]{metadata2.name, metadata2.iconUrl, metadata2.uuid, revision.value, metadata2.synchroState.id, metadata2.id}) == 1;
        this.synchroDao.upsert(metadata2, this.synchroType, synchroAction);
        return updated;
    }

    /**
     * INSERT OR REPLACE writes the row, then the cache links by metadata id. If that id is not
     * cached, a warning is logged and only the database holds the link.
     */
    public final void insertLink(int uuid, int documentId, int metadataId, SynchroAction synchroAction) {
        ((SqliteTemplate) this.template).updateRows(this.resolvedDocumentMetadataTable, resolveSql("INSERT OR REPLACE INTO @@document_metadata@@ (document_id, metadata_id, action, uuid) VALUES (?1, ?2, ?3, ?4)"), new Object[]{Integer.valueOf(documentId), Integer.valueOf(metadataId), synchroAction.id, Integer.valueOf(uuid)});
        this.metadataCache.linkDocument(documentId, metadataId);
    }

    /**
     * The three table fields are set before resolveSql is used, since it reads them to build the
     * resolved names; the SynchroDao works on the same template.
     */
    public MetadataDao(SynchroType synchroType, Filter2 template, String metadataTable, String documentTable, String documentMetadataTable) {
        super(template);
        this.metadataTable = metadataTable;
        this.documentTable = documentTable;
        this.documentMetadataTable = documentMetadataTable;
        this.metadataCache = new MetadataCache();
        this.resolvedMetadataTable = resolveSql("@@metadata@@");
        this.resolvedDocumentMetadataTable = resolveSql("@@document_metadata@@");
        this.synchroDao = new SynchroDao(template);
        this.synchroType = synchroType;
    }

    // Returns the cached instance for a row; optionally caches rows that are missing.
    public class CachedMetadataMapper extends MetadataRowMapper {
        public final boolean addToCache;

        public CachedMetadataMapper() {
            super(null);
            this.addToCache = false;
        }

        @Override
        public Metadata2 map(ColumnCursor cursor) throws Exception {
            // A hit returns the cached object without reading the row's other columns into it.
            Metadata2 metadata = MetadataDao.this.metadataCache.getMetadata(cursor.getInt("id"));
            if (metadata != null) {
                return metadata;
            }
            if (this.addToCache) {
                Metadata2 created = super.map(cursor);
                MetadataDao.this.metadataCache.addMetadata(created);
                return created;
            }
            // Without addToCache, a miss is logged with a stack trace and a new instance is
            // returned without being cached.
            Log.w(TAG, StringHelpers.newBuilder("Metadata ").append(cursor.getInt("id")).append(" not found in cache").toString(), new IllegalStateException());
            return super.map(cursor);
        }

        public CachedMetadataMapper(DocumentObserver observer, boolean addToCache) {
            super(observer);
            this.addToCache = addToCache;
        }

        public CachedMetadataMapper(boolean addToCache) {
            super(null);
            this.addToCache = addToCache;
        }
    }

    /**
     * Builds a Metadata2 from type and name, then fills revision, id, uuid, icon, created and
     * state from the same row. When a listener is set, it is told about each mapped record through
     * onRecordSynced.
     */
    public static class MetadataRowMapper extends AbstractRowMapper<Metadata2> {
        public final RevisionRowMapper revisionMapper = new RevisionRowMapper();
        public final DocumentObserver<?> listener;

        public MetadataRowMapper(DocumentObserver<?> listener) {
            this.listener = listener;
        }

        @Override
        public Metadata2 map(ColumnCursor cursor) throws Exception {
            Metadata2 metadata = Metadata2.create(TypeMetadata.from(cursor.getInt("type")), cursor.getString("name"));
            if (metadata != null) {
                metadata.versionable = this.revisionMapper.map(cursor);
                metadata.id = cursor.getInt("id");
                metadata.uuid = cursor.getInt("uuid");
                metadata.iconUrl = cursor.getString("icon");
                metadata.setCreated(cursor.getDateByName("created"));
                metadata.synchroState = SynchroState.from(cursor.getInt("state"));
            }
            if (this.listener != null) {
                this.listener.onRecordSynced(metadata);
            }
            return metadata;
        }
    }
}
