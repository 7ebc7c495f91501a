/*
 * Reads and writes book_sharing rows for BookSharing objects through the inherited template, cast
 * to SqliteTemplate on each call. SELECT_SQL names the eleven columns that the lazily built row
 * mapper reads back by name, so any query using the mapper must select at least those columns. The
 * mapper also resolves the sharer through userLookup, so that field must be set before the first
 * query. runInTransaction lets callers group several writes into one transaction.
 */
package app.sharing;

import app.cache.store.SyncDaoBase;
import app.query.AbstractRowMapper;
import app.query.Executable;
import app.query.Filter2;
import app.query.RowMapper;
import app.database.ColumnCursor;
import app.database.SqliteTemplate;

import com.hw.cookie.synchro.model.SynchroType;
import com.ixrovel.cloud.share.ShareRelation;

import java.util.List;

public class BookSharingDao extends SyncDaoBase {
    public RowMapper<BookSharing> rowMapper;
    /**
     * Cast to CloudShareService inside the mapper, so any other implementation makes each mapped
     * row throw ClassCastException.
     */
    public ShareServiceHolder userLookup;

    public BookSharingDao(Filter2 dao) {
        super(dao);
    }

    /**
     * Rows are keyed by localId; a sharing that was never inserted has none, and then nothing is
     * deleted.
     */
    public void delete(BookSharing sharing) {
        Integer localId = sharing.localId;
        if (localId != null) {
            ((SqliteTemplate) this.template).update("book_sharing", "DELETE FROM book_sharing WHERE id = ?1", localId);
        }
    }

    /**
     * Built on the first call and kept, so every later query reuses the same mapper instance.
     */
    public final RowMapper<BookSharing> getRowMapper() {
        if (this.rowMapper == null) {
            this.rowMapper = new AbstractRowMapper<BookSharing>() {
                @Override
                public BookSharing map(ColumnCursor r) throws Exception {
                    BookSharing bookSharing = new BookSharing();
                    bookSharing.localId = r.getInt("id");
                    bookSharing.uuid = r.getInt("uuid");
                    bookSharing.sharedBy = readInteger(r, "shared_by");
                    // The sharer comes from the cached members, looked up by the same shared_by
                    // value stored in sharedBy.
                    bookSharing.sharer = ((CloudShareService) BookSharingDao.this.userLookup).getCachedMember(readInteger(r, "shared_by"));
                    bookSharing.sharedTo = readInteger(r, "shared_to");
                    ((CloudShareService) BookSharingDao.this.userLookup).getCachedMember(readInteger(r, "shared_to"));
                    bookSharing.sharedToEmail = r.getString("shared_to_email");
                    bookSharing.originalUuid = readInteger(r, "original_uuid");
                    bookSharing.copyUuid = readInteger(r, "copy_uuid");
                    bookSharing.uniqueBookId = readInteger(r, "unique_book_id");
                    bookSharing.revision = r.getInt("revision");
                    bookSharing.synchroType = SynchroType.from(readInt(r, "synchro_type"));
                    bookSharing.relation = ShareRelation.from(readInt(r, "relation"));
                    return bookSharing;
                }
            };
        }
        return this.rowMapper;
    }

    /**
     * Writes every column by localId and returns true only when exactly one row changed, so a
     * missing row gives false; synchroType and relation must be non-null because their ids are
     * read.
     */
    public final boolean update(BookSharing sharing) {
        return ((SqliteTemplate) this.template).executeUpdate("book_sharing", "UPDATE book_sharing SET shared_by = ?1, shared_to = ?2, shared_to_email = ?3, original_uuid = ?4, copy_uuid = ?5, unique_book_id = ?6, synchro_type = ?7, revision = ?8, relation = ?9, uuid = ?10 WHERE id = ?11", sharing.sharedBy, sharing.sharedTo, sharing.sharedToEmail, sharing.originalUuid, sharing.copyUuid, sharing.uniqueBookId, sharing.synchroType.id, sharing.revision, sharing.relation.id, sharing.uuid, sharing.localId) == 1;
    }

    public static final String SELECT_SQL = "SELECT id, uuid, shared_by, shared_to, shared_to_email, original_uuid, copy_uuid, unique_book_id, synchro_type, revision, relation FROM book_sharing";

    /**
     * The sharings of one book, found by its uuid as the original or as the copy.
     */
    public List<BookSharing> findSharings(Integer bookUuid) {
        // The single ?1 parameter is bound to both columns, so one argument matches the book
        // whether it is the original or the copy.
        return ((SqliteTemplate) this.template).queryForList(SELECT_SQL + " WHERE original_uuid = ?1 OR copy_uuid = ?1", getRowMapper(), bookUuid);
    }

    /**
     * Every stored sharing; a sharing that ends is deleted from the table, so every row is active.
     */
    public List<BookSharing> findAllActive() {
        return ((SqliteTemplate) this.template).queryForList(SELECT_SQL, getRowMapper());
    }

    public void runInTransaction(Executable job) {
        ((SqliteTemplate) this.template).runInTransaction(job);
    }
}
