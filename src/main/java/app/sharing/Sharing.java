/*
 * Describes one sharing of a book between two users. It covers who shared it, who received it, and
 * which book uuids are the original and the copy, along with sync bookkeeping such as localId and
 * revision.
 */
package app.sharing;

import codec.NoteCodec;

import com.hw.cookie.synchro.model.SynchroType;
import com.ixrovel.cloud.share.GroupMember;

public class Sharing {

    public GroupMember sharer;
    public Integer sharedBy;
    public Integer sharedTo;
    public String sharedToEmail;
    public Integer originalUuid;
    public Integer copyUuid;
    public Integer uuid;
    public Integer localId;
    public int revision;
    public SynchroType synchroType;

    /**
     * Returns whichever side is not the account. When neither side is the account, a group sharer
     * yields sharedTo and any other sharer yields sharedBy.
     */
    public Integer getOtherUserId() {
        if (GroupMember.isMe(sharedBy)) {
            return sharedTo;
        } else if (GroupMember.isMe(sharedTo)) {
            return sharedBy;
        } else if (sharer != null && sharer.isGroup()) {
            return sharedTo;
        } else {
            return sharedBy;
        }
    }

    public boolean isCopy() {
        return !isOriginal();
    }

    public boolean isOriginal() {
        return copyUuid == null;
    }

    /**
     * Compares only sharedTo and copyUuid and takes the remote values. A true result tells
     * mergeSharings that the local sharing must be saved.
     */
    public boolean updateFrom(BookSharing remoteBookSharing) {
        boolean modified = false;
        if (!NoteCodec.equal(sharedTo, remoteBookSharing.sharedTo)) {
            this.sharedTo = remoteBookSharing.sharedTo;
            modified = true;
        }
        if (!NoteCodec.equal(copyUuid, remoteBookSharing.copyUuid)) {
            this.copyUuid = remoteBookSharing.copyUuid;
            modified = true;
        }
        return modified;
    }
}
