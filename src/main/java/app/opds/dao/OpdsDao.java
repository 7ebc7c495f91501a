/*
 * Persists catalog entries, held as DocumentReader, in the opds table through the inherited
 * template cast to SqliteTemplate. save inserts an entry that has no id, after a duplicate lookup
 * by store, uri and category, and updates by id otherwise. A successful insert writes the
 * generated key back into the entry, so a second save becomes an update. Every read goes through
 * one lazily built row mapper that copies each column onto a new DocumentReader.
 */
package app.opds.dao;

import app.cache.store.SyncDaoBase;
import app.database.ColumnCursor;
import app.database.SqliteTemplate;
import app.opds.model.DocumentReader;
import app.query.AbstractRowMapper;
import app.query.GeneratedKeys;
import app.query.DatabaseTemplate;
import app.query.RowMapper;
import app.synchro.entity.Revision;
import app.synchro.entity.RevisionRowMapper;
import app.util.text.StringHelpers;

import com.ixrovel.opds.model.OpdsType;

import java.util.Date;

public class OpdsDao extends SyncDaoBase {
    /**
     * Cached mapper, null until the first getRowMapper call builds it.
     */
    public RowMapper<DocumentReader> rowMapper;

    public OpdsDao(DatabaseTemplate template) {
        super(template);
    }

    /**
     * A null or zero storeId drops the store filter, so any row with that uri and category matches
     * whatever its store_id. save treats a null result as no existing entry.
     */
    public DocumentReader findByStoreUriCategory(Integer storeId, String url, OpdsType type) {
        if (storeId == null || storeId.intValue() == 0) {
            SqliteTemplate sqliteTemplate = (SqliteTemplate) this.template;
            return sqliteTemplate.queryForObject(
                    "SELECT id, title, subtitle, uri, image_url, category, created, last_access, uuid, revision, exclude_keys, priority, store_id, hidden FROM opds  WHERE uri = ?1 AND category = ?2",
                    getRowMapper(), url, type.id);
        }
        SqliteTemplate sqliteTemplate2 = (SqliteTemplate) this.template;
        return sqliteTemplate2.queryForObject(
                "SELECT id, title, subtitle, uri, image_url, category, created, last_access, uuid, revision, exclude_keys, priority, store_id, hidden FROM opds  WHERE store_id = ?1 AND uri = ?2 AND category = ?3",
                getRowMapper(), storeId, url, type.id);
    }

    /** Every saved catalog. */
    public java.util.List<DocumentReader> getAll() {
        return ((SqliteTemplate) this.template).queryForList(
                "SELECT id, title, subtitle, uri, image_url, category, created, last_access, uuid, revision, exclude_keys, priority, store_id, hidden FROM opds",
                getRowMapper());
    }

    /** Removes the catalog's row; true when one row went. */
    public boolean delete(DocumentReader opdsEntry) {
        // A null id returns false without running a query; otherwise the result is true only when
        // exactly one row was deleted.
        return opdsEntry.id != null && ((SqliteTemplate) this.template).executeDelete("opds", "DELETE FROM opds WHERE id = ?1", opdsEntry.id) == 1;
    }

    public final RowMapper<DocumentReader> getRowMapper() {
        // Built on the first call and reused for every later query.
        if (this.rowMapper == null) {
            this.rowMapper = new AbstractRowMapper() {
                public final RevisionRowMapper revisionRowMapper = new RevisionRowMapper();

                @Override
                public Object map(ColumnCursor columnCursor) throws Exception {
                    DocumentReader opdsEntry = new DocumentReader();
                    // The revision is read from the same cursor row before the plain columns.
                    opdsEntry.revision = this.revisionRowMapper.map(columnCursor);
                    opdsEntry.id = columnCursor.getInt("id");
                    opdsEntry.title = columnCursor.getString("title");
                    opdsEntry.subtitle = columnCursor.getString("subtitle");
                    opdsEntry.url = columnCursor.getString("uri");
                    opdsEntry.imageUrl = columnCursor.getString("image_url");
                    opdsEntry.setExcludeKeys(columnCursor.getString("exclude_keys"));
                    // The stored category integer is turned back into an OpdsType, the reverse of
                    // the type.id value written on insert and update.
                    opdsEntry.type = OpdsType.from(columnCursor.getInt("category"));
                    opdsEntry.created = columnCursor.getDateByName("created");
                    opdsEntry.setLastAccess(columnCursor.getDateByName("last_access"));
                    opdsEntry.uuid = columnCursor.getInt("uuid");
                    opdsEntry.priority = columnCursor.getInt("priority");
                    // A NULL store_id leaves storeId at its DocumentReader default instead of reading
                    // 0.
                    if (!columnCursor.isNull("store_id")) {
                        opdsEntry.storeId = columnCursor.getInt("store_id");
                    }
                    opdsEntry.hidden = columnCursor.getBoolean("hidden");
                    return opdsEntry;
                }
            };
        }
        return this.rowMapper;
    }

    /**
     * Returns true only when the single insert or update reports exactly one row. For an insert, a
     * generated key must also come back.
     */
    public boolean save(DocumentReader opdsEntry) {
        boolean success = true;
        if (opdsEntry.id == null) {
            // The duplicate check uses the same storeId rule, so with a null or zero storeId a
            // matching uri and category from any store blocks the insert.
            if (findByStoreUriCategory(opdsEntry.storeId, opdsEntry.url, opdsEntry.type) == null) {
                GeneratedKeys generatedKeys = new GeneratedKeys();
                // created is set to the current time just before insert, replacing any earlier
                // value on the entry.
                opdsEntry.created = new Date();
                if (((SqliteTemplate) this.template).updateWithKey("opds",
                        "INSERT INTO opds (title, subtitle, uri, image_url, category, editable, created, last_access, exclude_keys, priority, store_id, hidden) VALUES (?1, ?2, ?3, ?4, ?5, ?6, ?7, ?8, ?9, ?10, ?11, ?12)",
                        generatedKeys, opdsEntry.title, opdsEntry.subtitle, opdsEntry.url, opdsEntry.imageUrl, opdsEntry.type.id, opdsEntry.getEditable(), opdsEntry.getCreated(), opdsEntry.getLastAccess(), opdsEntry.excludeKeys, opdsEntry.priority, opdsEntry.storeId, opdsEntry.hidden) != 1) {
                    success = false;
                }
                // A returned key is stored in id even when the insert count was not 1. In that
                // case the entry gets an id but save still returns false.
                if (generatedKeys.getKey() != null) {
                    opdsEntry.id = StringHelpers.getIntValue(generatedKeys);
                    return success;
                }
                // without a generated key the insert is reported as failed
                return false;
            }
            // On a duplicate, the name and url are logged, id stays null and save returns false.
            StringHelpers.logBuilder(StringHelpers.newBuilder("Tried to reinsert ").append(opdsEntry.getName()).append(" - "), opdsEntry.url, "OpdsDao");
            return false;
        }
        // The update path reads revision.value, so revision must be non-null here. created and
        // editable are not rewritten.
        Revision revision = opdsEntry.revision;
        if (((SqliteTemplate) this.template).executeUpdate("opds",
                "UPDATE opds SET title = ?1, subtitle = ?2, uri = ?3, image_url = ?4, category = ?5, last_access = ?6, uuid = ?7, revision = ?8, exclude_keys = ?9, priority = ?10, store_id = ?11, hidden = ?12 WHERE id = ?13",
                opdsEntry.title, opdsEntry.subtitle, opdsEntry.url, opdsEntry.imageUrl, opdsEntry.type.id, opdsEntry.getLastAccess(), opdsEntry.uuid, revision.value, opdsEntry.excludeKeys, opdsEntry.priority, opdsEntry.storeId, opdsEntry.hidden, opdsEntry.id) != 1) {
            success = false;
        }
        return success;
    }
}
