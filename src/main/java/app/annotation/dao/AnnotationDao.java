/*
 * Stores annotations such as bookmarks, highlights and positions in the SQLite note table and
 * keeps them in a DocumentCache through the synchronizing base class. Rows are read through the
 * loader from createReader, which builds the matching Annotation subtype and records its content
 * hash in modifiedHashes. insertRecord and updateRecord compare against that hash to decide
 * whether to refresh the edit time, write the row, then store the new hash. flush drops cached and
 * stored notes of other accounts and moves the session account's notes to owner 0, and the sketch
 * hooks mark their cloud files as downloaded or uploading.
 */
package app.annotation.dao;

import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import app.reader.model3.BookNoteCount;
import app.document.service.DocumentObserver;
import app.cache.store.AbstractDocumentLoader;
import app.cache.store.DocumentCache;
import app.cache.store.DocumentSynchroDao;
import app.database.ColumnCursor;
import app.database.SqliteTemplate;
import app.query.Filter2;
import app.query.GeneratedKeys;
import app.query.RowMapper;
import app.synchro.dao.StoredFileDao;
import app.synchro.dao.SynchroDao;
import app.synchro.entity.Revision;
import app.synchro.entity.RevisionRowMapper;
import app.sync.account.AccountSession;

import com.hw.cookie.document.model.DocumentType;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.AnnotationKind;
import com.hw.cookie.ebookreader.model.Bookmark;
import com.hw.cookie.ebookreader.model.Highlight;
import com.hw.cookie.ebookreader.model.HighlightStyle;
import com.hw.cookie.notebook.model.BackgroundType;
import com.hw.cookie.notebook.model.ContentType;
import com.hw.cookie.synchro.model.CloudFileType;
import com.hw.cookie.synchro.model.SynchroState;
import com.hw.cookie.synchro.model.SynchroType;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import codec.NoteCodec;

import java.util.Date;
import java.util.List;

public class AnnotationDao extends DocumentSynchroDao<Annotation> implements AnnotationService {

    /**
     * The note table is the shared columns from createTableSql plus the annotation columns;
     * fk_reply_to points back into note itself.
     */
    public static final String createTableSql2 = "CREATE TABLE IF NOT EXISTS note ( "
            + createTableSql +
            "kind int NOT NULL default 0, " +
            "content_type int NOT NULL default 0, " +
            "background_type int NOT NULL default 0, " +
            "ade_uuid varchar(255) default NULL, " +
            "start_pos varchar(64) default NULL, " +
            "end_pos varchar(64) default NULL, " +
            "text_snippet text default NULL, " +
            "color int default NULL, " +
            "highlight_style int default 0, " +
            "page_num float default 0, " +
            "content text default NULL, " +
            "owner int default NULL, " +
            "fk_document_id int default NULL, " +
            "fk_dictionary_id int default NULL, " +
            "fk_display_options int default NULL, " +
            "fk_reply_to int default NULL, " +
            "FOREIGN KEY (fk_document_id) REFERENCES document (id), " +
            "FOREIGN KEY (fk_dictionary_id) REFERENCES dictionary (id), " +
            "FOREIGN KEY (fk_display_options) REFERENCES display_options (id), " +
            "FOREIGN KEY (fk_reply_to) REFERENCES note (id)" +
            ")";

    public final DisplayOptionsDao displayOptionsDao;
    /**
     * A row is visible when its content is not EMPTY or it is a highlight, so an empty highlight
     * is still listed while an empty bookmark is not.
     */
    public static final String visibleFilter = " (content_type != " + ContentType.EMPTY.id + " OR kind = " + AnnotationKind.HIGHLIGHT.id + ") ";
    public static final String selectAllSql = "SELECT a.id, a.title, a.created, a.last_access, a.last_edit, a.kind, a.content_type, a.background_type, a.ade_uuid, a.start_pos, a.end_pos, a.text_snippet, a.color, a.highlight_style, a.page_num, a.content, a.uuid, a.owner, a.state, a.revision, a.fk_document_id, a.fk_dictionary_id, a.fk_display_options, " +
            "a.fk_reply_to, a.reader_sdk " +
            "FROM note a WHERE " + visibleFilter;
    /**
     * Rows with no fk_document_id are left out here, so each group maps to a real document id.
     */
    public static final String countByDocumentSql = "SELECT fk_document_id, COUNT(id) as count FROM note WHERE fk_document_id IS NOT NULL AND " + visibleFilter + " GROUP BY fk_document_id";
    /**
     * The statement stops after "IN ( ", so a caller must append the owner values and the closing
     * parenthesis before running it.
     */
    public static final String countByOwnerSql = "SELECT fk_document_id, COUNT(id) as count FROM note WHERE " + visibleFilter + " AND owner IN ( ";
    public final CountRowMapper countRowMapper;
    /**
     * Keyed by annotation id, it holds the computeHashCode value last read or written for that
     * row; a missing key reads as 0.
     */
    public final SparseIntArray modifiedHashes = new SparseIntArray();
    /**
     * Deletes the synchro rows of annotation type whose local_id is a note of document ?1 owned by
     * ?2.
     */
    public static final String deleteSynchroSql = "DELETE FROM synchro WHERE id IN (SELECT s.id FROM synchro s INNER JOIN note n ON s.type = " + SynchroType.ANNOTATION.id + " AND s.local_id = n.id AND n.fk_document_id = ?1 AND n.owner = ?2)";

    public AnnotationDao(Filter2 template,
                         DisplayOptionsDao displayOptionsDao,
                         SynchroDao synchroDao,
                         StoredFileDao storedFileDao) {
        super(template, SynchroType.ANNOTATION, synchroDao, storedFileDao);
        this.displayOptionsDao = displayOptionsDao;
        this.countRowMapper = new CountRowMapper();
    }

    /**
     * Returns the most recently edited POSITION annotation for the book and reader engine, or
     * whatever queryForObject2 yields when none matches.
     */
    public Annotation findLastPosition(int bookId, ReaderSDK readerSDK) {
        return (Annotation) ((SqliteTemplate) template).queryForObject2("SELECT a.id, a.title, a.created, a.last_access, a.last_edit, a.kind, a.content_type, a.background_type, a.ade_uuid, a.start_pos, a.end_pos, a.text_snippet, a.color, a.highlight_style, a.page_num, a.content, a.uuid, a.owner, a.state, a.revision, a.fk_document_id, a.fk_dictionary_id, a.fk_display_options, " +
                "a.fk_reply_to, a.reader_sdk" +
                " FROM note a WHERE a.fk_document_id = ?1 AND a.kind = ?2 AND a.reader_sdk = ?3 ORDER BY a.last_edit DESC LIMIT 1", openReader(), bookId, AnnotationKind.POSITION.id, readerSDK.id);
    }

    /**
     * Sets lastUpdate to now when the change is local, the annotation has an id, and its hash
     * differs from the stored one or none is stored. For example, a hash of 42 against a stored 42
     * leaves the date alone, while 43 against 42 refreshes it. Sync writes never touch the date.
     */
    public final void updateTimestampIfChanged(Annotation annotation, boolean fromSync) {
        int hashCode = annotation.computeHashCode();
        if (!fromSync && annotation.documentId != null) {
            int old = modifiedHashes.get(annotation.documentId);
            if (old == 0 || hashCode != old) {
                annotation.lastUpdate = new Date();
            }
        }
    }

    /**
     * Once a note has no attachment files any more (its sketch content was cleared), its stored
     * files are scheduled for deletion everywhere.
     */
    public void scheduleFileDeletes(Annotation note) {
        // Returns early when the note was never saved or its content type still carries attachment
        // files.
        if (note.getId() == null || note.getContentType().hasAttachmentFiles()) {
            return;
        }
        for (app.synchro.entity.StoredFile file : storedFileDao.findByDocumentAndTypes(note.getId(), listCloudFileTypes())) {
            file.synchroAction = com.hw.cookie.synchro.model.SynchroAction.DELETE_EVERYWHERE_WITHOUT_DEPS;
            storedFileDao.save(file);
        }
    }

    /**
     * Moves an annotation with a uuid to SYNC unless it is a sketch or already synced; sketches
     * keep whatever state they have.
     */
    public final void markSynced(Annotation annotation) {
        if (annotation.hasUuid() && !ContentType.SKETCH.equals(annotation.getContentType()) && SynchroState.SYNC != annotation.getSynchroState()) {
            annotation.syncState = SynchroState.SYNC;
        }
    }

    @Override
    public void flush(){
        int unsetUuid = AccountSession.INSTANCE.accountId;

        for (Annotation annotation : listCached()) {
            Integer accountUuid = annotation.accountUuid;
            // Evicts every cached annotation whose owner is set, non-zero and differs from the
            // session's account.
            if (accountUuid != null && accountUuid.intValue() != 0 && unsetUuid != accountUuid.intValue()) {
                ((DocumentCache) cache).remove(annotation);
            }
        }

        // Rows with no owner, owner 0 or the session's account survive.
        String deleteAnnotationsSql = "DELETE FROM note WHERE (owner IS NOT NULL) AND (owner != 0) AND (owner != ?1)";
        ((SqliteTemplate) template).update("note", deleteAnnotationsSql, unsetUuid);

        // Both reads come before any owner is rewritten, so this update only touches the session's
        // own rows.
        int logggedOutAccountUuid = AccountSession.INSTANCE.accountId;
        // Rows still held by the session's account become owner 0. The cached copies below are patched
        // to the same value so cache and table agree before super.flush runs.
        String sql = "UPDATE note SET owner = 0 WHERE owner = ?1";
        ((SqliteTemplate) template).executeUpdate("note", sql, logggedOutAccountUuid);
        for (Annotation annotation : listCached()) {
            Integer accountUuid = annotation.accountUuid;
            if (accountUuid != null && logggedOutAccountUuid == accountUuid.intValue()) {
                annotation.accountUuid = 0;
            }
        }
        // The base flush runs last, after the table and cache have been brought to the same
        // owners.
        super.flush();
    }

    @Override
    public void onAdded(Annotation annotation) {
        // Only sketches that already have a uuid have their background and sketch files marked as
        // downloaded; the thumbnail is not marked.
        if (annotation.hasUuid() && annotation.getContentType() == ContentType.SKETCH) {
            markDownloaded(annotation, CloudFileType.NOTE_BACKGROUND);
            markDownloaded(annotation, CloudFileType.NOTE_SKETCH);
        }
    }

    @Override
    public void onRemoved(Annotation annotation) {
        // When a synced sketch is removed, its sketch and thumbnail files are marked for upload;
        // the background is included only when it is an image.
        if (annotation.hasUuid() && annotation.getContentType() == ContentType.SKETCH) {
            if (annotation.getBackgroundType() == BackgroundType.IMAGE) {
                markUploading(annotation, CloudFileType.NOTE_BACKGROUND);
            }
            markUploading(annotation, CloudFileType.NOTE_SKETCH);
            markUploading(annotation, CloudFileType.NOTE_THUMBNAIL);
        }
    }

    @Override
    public DocumentCache<Annotation> createCache() {
        return new AnnotationCache();
    }

    @Override
    public AbstractDocumentLoader createReader(final DocumentObserver listener) {
        // Each loader shares this DAO's cache and stores, and every row it builds refreshes
        // modifiedHashes.
        return new AbstractDocumentLoader<Annotation>(cache, listener, this.listener, storedFiles()) {
            public final RevisionRowMapper revisionRowMapper = new RevisionRowMapper();

            @NonNull
            @Override
            public Annotation createDocument(ColumnCursor columnCursor) throws Exception {
                // The three enum lookups come first so the content type can pick the subclass and
                // both values can be copied onto the result.
                AnnotationKind kind = AnnotationKind.fromId(columnCursor.getInt("kind"));
                ContentType contentType = ContentType.fromId(columnCursor.getInt("content_type"));
                BackgroundType backgroundType = BackgroundType.fromId(columnCursor.getInt("background_type"));
                Annotation annotation = null;
                // dispatch on the kind's declaration order
                switch (kind.ordinal()) {
                    case 0:
                        annotation = new Bookmark();
                        break;
                    case 1:
                        Highlight highlight = new Highlight();
                        // The alpha byte is forced to full, so a stored 0x00FF0000 becomes
                        // 0xFFFF0000 and a stored 0 becomes opaque black.
                        highlight.color = columnCursor.getInt("color") | 0XFF000000;
                        highlight.style = HighlightStyle.from(columnCursor.getInt("highlight_style"));
                        annotation = highlight;
                        break;
                    case 3:
                        annotation = NoteCodec.fromContentType(contentType);
                        break;
                    default:
                        annotation = NoteCodec.fromKind(kind);
                        break;
                }
                // The row id becomes documentId, which is the key used in modifiedHashes and in
                // the UPDATE's WHERE clause.
                annotation.documentId = columnCursor.getInt("id");
                annotation.syncData = revisionRowMapper.map(columnCursor);
                annotation.extra = columnCursor.getString("ade_uuid");
                annotation.setStartPosition(columnCursor.getString("start_pos"));
                annotation.endPosition = columnCursor.getString("end_pos");
                // The page number is read straight from the raw cursor as a float because the
                // column is declared float.
                annotation.pageNumber = columnCursor.cursor.getFloat(columnCursor.columnIndexes.get("page_num").intValue());
                annotation.contentText = columnCursor.getString("content");
                // readInteger is used for the nullable integer columns so a SQL NULL can stay null
                // instead of becoming 0.
                annotation.accountUuid = readInteger(columnCursor, "owner");
                annotation.text = columnCursor.getString("text_snippet");
                annotation.pageIndex = readInteger(columnCursor, "fk_document_id");
                annotation.endPageIndex = readInteger(columnCursor, "fk_dictionary_id");
                annotation.contentType = contentType;
                annotation.backgroundType = backgroundType;
                // startPageIndex stays null when fk_display_options is NULL, which deleteDocument
                // relies on to skip the display_options delete.
                if (!columnCursor.isNull("fk_display_options")) {
                    annotation.startPageIndex = columnCursor.getInt("fk_display_options");
                }
                // The hash is taken only after every field is set, so it matches what a later save
                // compares against.
                int hash = annotation.computeHashCode();
                modifiedHashes.put(annotation.documentId, hash);
                return annotation;
            }

            @Override
            public boolean isAcceptable(Annotation a) {
                // Every row the query returns is accepted.
                return true;
            }
        };
    }

    @Override
    public CloudFileType[] getCloudFileTypes() {
        // These three file types are the ones the sketch hooks mark.
        return new CloudFileType[]{CloudFileType.NOTE_BACKGROUND, CloudFileType.NOTE_SKETCH, CloudFileType.NOTE_THUMBNAIL};
    }

    @Override
    public DocumentType getDocumentType() {
        return DocumentType.ANNOTATION;
    }

    @Override
    public String getTableName() {
        return "note";
    }

    @Override
    public boolean deleteDocument(Annotation annotation) {
        // The linked display_options row is removed before the note itself; the method reports
        // true whatever the base delete did.
        if (annotation.startPageIndex != null) {
            ((SqliteTemplate) displayOptionsDao.template).update("display_options", "DELETE FROM display_options WHERE id = ?1", annotation.startPageIndex.intValue());
        }
        super.deleteDocument(annotation);
        return true;
    }

    @Override
    public List<Annotation> loadAll(DocumentObserver observer) {
        // Only rows that pass visibleFilter are loaded.
        return ((SqliteTemplate) template).queryList(selectAllSql, createReader(observer));
    }

    @Override
    public Annotation loadById(Integer documentId) {
        return (Annotation) ((SqliteTemplate) template).queryForObject2("SELECT a.id, a.title, a.created, a.last_access, a.last_edit, a.kind, a.content_type, a.background_type, a.ade_uuid, a.start_pos, a.end_pos, a.text_snippet, a.color, a.highlight_style, a.page_num, a.content, a.uuid, a.owner, a.state, a.revision, a.fk_document_id, a.fk_dictionary_id, a.fk_display_options, " +
                "a.fk_reply_to, a.reader_sdk" +
                " FROM note a WHERE a.id = ?1", openReader(), documentId);
    }

    @Override
    public Annotation loadFresh(Integer uuid) {
        return (Annotation) ((SqliteTemplate) template).queryForObject2("SELECT a.id, a.title, a.created, a.last_access, a.last_edit, a.kind, a.content_type, a.background_type, a.ade_uuid, a.start_pos, a.end_pos, a.text_snippet, a.color, a.highlight_style, a.page_num, a.content, a.uuid, a.owner, a.state, a.revision, a.fk_document_id, a.fk_dictionary_id, a.fk_display_options, " +
                "a.fk_reply_to, a.reader_sdk" +
                " FROM note a WHERE a.uuid = ?1", openReader(), uuid);
    }

    @Override
    public List<Annotation> loadChangedSince(Date start) {
        // A row counts as changed when it was created or edited at or after start; visibleFilter
        // is not applied here.
        return ((SqliteTemplate) template).queryForList("SELECT a.id, a.title, a.created, a.last_access, a.last_edit, a.kind, a.content_type, a.background_type, a.ade_uuid, a.start_pos, a.end_pos, a.text_snippet, a.color, a.highlight_style, a.page_num, a.content, a.uuid, a.owner, a.state, a.revision, a.fk_document_id, a.fk_dictionary_id, a.fk_display_options, " +
                "a.fk_reply_to, a.reader_sdk" +
                " FROM note a WHERE a.created >= ?1 OR a.last_edit >= ?1", openReader(), start);
    }

    @Override
    public boolean insertRecord(Annotation annotation, boolean fromSync) {
        GeneratedKeys generatedKeys = new GeneratedKeys();
        // A last access time of 0 ms is treated as unset and replaced by the current time.
        if (annotation.getLastAccess().getTime() == 0) {
            annotation.setLastAccess(new Date());
        }
        // The timestamp check runs before markSynced and before the write, so the edit time stored
        // in the row already reflects the change.
        updateTimestampIfChanged(annotation, fromSync);
        markSynced(annotation);
        Revision revision = annotation.syncData;
        // A missing ade_uuid value is filled with a freshly created uuid before the insert.
        if (annotation.extra == null) {
            annotation.extra = annotation.createUuid();
        }
        int lines = ((SqliteTemplate) template).updateWithKey(
                "note","INSERT INTO note (title, created, last_access, last_edit, kind, content_type, background_type, ade_uuid, start_pos, end_pos, text_snippet, color, highlight_style, page_num, content, uuid, owner, state, revision, fk_document_id, fk_dictionary_id, fk_display_options, fk_reply_to, reader_sdk) " +
                        "VALUES (?1, ?2, ?3, ?4, ?5, ?6, ?7, ?8, ?9, ?10, ?11, ?12, ?13, ?14, ?15, ?16, ?17, ?18, ?19, ?20, ?21, ?22, ?23, ?24)",
                generatedKeys,
                annotation.title,
                annotation.getCreated(),
                annotation.getLastAccess(),
                annotation.getLastUpdate(),
                annotation.kind.id,
                annotation.getContentType().id,
                annotation.getBackgroundType().id,
                annotation.extra,
                annotation.startPosition,
                annotation.endPosition,
                annotation.text,
                annotation.getColor(),
                annotation.getHighlightStyle().id,
                annotation.pageNumber,
                annotation.contentText,
                annotation.uuid,
                annotation.accountUuid,
                annotation.getSynchroState().id,
                revision.value,
                annotation.pageIndex,
                annotation.endPageIndex,
                annotation.startPageIndex,
                null,
                annotation.getReaderSdk().id);
        // The insert counts as done only when a key came back and exactly one row was written; the
        // new id and its hash are stored either way once a key exists.
        boolean inserted = false;
        if (generatedKeys.getKey() != null) {
            annotation.documentId = generatedKeys.getKey().intValue();
            modifiedHashes.put(annotation.documentId, annotation.computeHashCode());
            inserted = lines == 1;
        }
        return inserted;
    }

    @Override
    public boolean updateRecord(Annotation annotation, boolean fromSync) {
        Revision revision = annotation.syncData;
        // Local updates refresh the last access time; sync updates keep the incoming one.
        if (!fromSync) {
            annotation.setLastAccess(new Date());
        }
        updateTimestampIfChanged(annotation, fromSync);
        markSynced(annotation);

       // The kind, created time and ade_uuid columns are not part of the update, so they keep
       // their inserted values.
       int affectedLines = ((SqliteTemplate) template).executeUpdate(
               "note",
               "UPDATE note SET title = ?1, content = ?2, last_access = ?3, last_edit = ?4, start_pos = ?5, end_pos = ?6, text_snippet = ?7, color = ?8, highlight_style = ?9, page_num = ?10, content_type = ?11, background_type = ?12, uuid = ?13, owner = ?14, state = ?15, revision = ?16, fk_document_id = ?17, fk_dictionary_id = ?18, fk_display_options = ?19, fk_reply_to = ?20, reader_sdk = ?21 " +
                       "WHERE id = ?22",
                annotation.title,
                annotation.contentText,
                annotation.getLastAccess(),
                annotation.getLastUpdate(),
                annotation.startPosition,
                annotation.endPosition,
                annotation.text,
                annotation.getColor(),
                annotation.getHighlightStyle().id,
                annotation.pageNumber,
                annotation.getContentType().id,
                annotation.getBackgroundType().id,
                annotation.uuid,
                annotation.accountUuid,
                annotation.getSynchroState().id,
                revision.value,
                annotation.pageIndex,
                annotation.endPageIndex,
                annotation.startPageIndex,
                null,
                annotation.getReaderSdk().id,
                annotation.documentId);
        // The new hash replaces the old one even when no row was affected, so the next save
        // compares against this state.
        modifiedHashes.put(annotation.documentId, annotation.computeHashCode());
        return affectedLines == 1;
    }

    public static class CountRowMapper implements RowMapper {
        @Override
        public Object map(ColumnCursor columnCursor) throws Exception {
            // A NULL document id is kept as null instead of 0, since countByOwnerSql does not
            // filter such rows out.
            Integer documentId = columnCursor.isNull("fk_document_id") ? null : Integer.valueOf(columnCursor.getInt("fk_document_id"));
            int count = columnCursor.getInt("count");
            return new BookNoteCount(documentId, count);
        }
    }
}
