/*
 * Snapshot of a sharing as seen from the other party: that user's id, a book id chosen by the
 * relation, and the revision, with null ids turned into 0.
 */
package app.sharing;

import com.ixrovel.cloud.share.ShareRelation;

public class BookSharingStatus {
    public final Integer userBookId;
    public final int userId;
    public final int userRevision;

    public BookSharingStatus(BookSharing sharing) {
        Integer localUserId;
        Integer localBookId;
        int revision;
        Integer userId = sharing.getOtherUserId();
        if (userId == null) {
            localUserId = 0;
        } else {
            localUserId = userId;
        }
        // SharedWithMe picks originalUuid and any other relation picks copyUuid, while both take
        // the same revision; for example, SharedWithMe with originalUuid 42 and copyUuid 7 gives
        // userBookId 42.
        if (sharing.relation == ShareRelation.SharedWithMe) {
            localBookId = sharing.originalUuid;
            revision = sharing.revision;
        } else {
            localBookId = sharing.copyUuid;
            revision = sharing.revision;
        }
        // A null id from either branch, such as an unset copy uuid, becomes 0.
        if (localBookId == null) {
            localBookId = 0;
        }
        this.userId = localUserId.intValue();
        this.userBookId = localBookId;
        this.userRevision = revision;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("BookSharingStatus");
        b.append(" [");
        b.append("userId");
        b.append("=");
        b.append(this.userId);
        b.append(", ");
        b.append("userBookId");
        b.append("=");
        b.append(this.userBookId);
        b.append(", ");
        b.append("userRevision");
        b.append("=");
        b.append(this.userRevision);
        b.append("]");
        return b.toString();
    }
}
