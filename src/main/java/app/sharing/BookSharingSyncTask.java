/*
 * Writes a batch of sharings into book_sharing, one at a time in list order. A sharing that
 * already has a localId is updated in place by that id. One without it is matched against stored
 * rows with the same sharer, recipient and original uuid. The first match absorbs it and any
 * further matches are deleted; with no match, a new row is inserted and its generated id is
 * written back into the sharing.
 */
package app.sharing;

import app.query.Executable;
import app.query.GeneratedKeys;
import app.database.SqliteTemplate;

import java.util.List;

public final class BookSharingSyncTask implements Executable {
    public final CloudShareService store;
    public final List<BookSharing> sharings;

    public BookSharingSyncTask(CloudShareService store, List<BookSharing> sharings) {
        this.store = store;
        this.sharings = sharings;
    }

    @Override
    public final void execute() {
        for (BookSharing sharing : this.sharings) {
            BookSharingDao sharingDao = this.store.sharingDao;
            if (sharing.localId == null) {
                BookSharing similarSharing = null;
                // SQL equality never matches NULL, so if sharedBy, sharedTo or originalUuid is
                // null nothing is found and the sharing is inserted as a new row.
                List<BookSharing> existingSharings = ((SqliteTemplate) sharingDao.template).queryForList("SELECT s.id, s.uuid, s.shared_by, s.shared_to, s.shared_to_email, s.original_uuid, s.copy_uuid, s.unique_book_id, s.synchro_type, s.revision, s.relation FROM book_sharing s  WHERE shared_by = ?1 AND shared_to = ?2 AND original_uuid = ?3", sharingDao.getRowMapper(), sharing.sharedBy, sharing.sharedTo, sharing.originalUuid);
                if (existingSharings.size() > 0) {
                    similarSharing = existingSharings.get(0);
                }
                // With no ORDER BY, the kept row is whichever the query returns first; for
                // example, three matches keep that one and delete the other two.
                if (existingSharings.size() > 1) {
                    for (int i = 1; i < existingSharings.size(); i++) {
                        sharingDao.delete(existingSharings.get(i));
                    }
                }
                if (similarSharing != null) {
                    // The merged values are saved under the stored row's id.
                    similarSharing.updateFrom(sharing);
                    sharingDao.update(similarSharing);
                } else {
                    GeneratedKeys keys = new GeneratedKeys();
                    ((SqliteTemplate) sharingDao.template).updateWithKey("book_sharing", "INSERT INTO book_sharing (shared_by, shared_to, shared_to_email, original_uuid, copy_uuid, unique_book_id, synchro_type, revision, relation, uuid) VALUES (?1, ?2, ?3, ?4, ?5, ?6, ?7, ?8, ?9, ?10)", keys, sharing.sharedBy, sharing.sharedTo, sharing.sharedToEmail, sharing.originalUuid, sharing.copyUuid, sharing.uniqueBookId, sharing.synchroType.id, sharing.revision, sharing.relation.id, sharing.uuid);
                    // localId stays null when no generated key comes back.
                    if (keys.getKey() != null) {
                        sharing.localId = keys.getKey().intValue();
                    }
                }
            } else {
                sharingDao.update(sharing);
            }
        }
    }
}
