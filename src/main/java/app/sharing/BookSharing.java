/*
 * A sharing record for one book, adding the book's id and its share relation to the fields
 * inherited from Sharing, with a one-line string form of all of them.
 */
package app.sharing;

import com.ixrovel.cloud.share.ShareRelation;

public class BookSharing extends Sharing {
    public Integer uniqueBookId;
    public ShareRelation relation;

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("BookSharing");
        b.append(" [");
        b.append("id");
        b.append("=");
        // The label id prints localId, the row key, while uuid is printed separately after it.
        b.append(this.localId);
        b.append(", ");
        b.append("uuid");
        b.append("=");
        b.append(this.uuid);
        b.append(", ");
        b.append("sharedBy");
        b.append("=");
        // The sharedBy slot prints sharedToEmail whenever sharedBy is null, so a row with no
        // sharer id still shows an address under the same label.
        Object obj = this.sharedBy;
        if (obj == null) {
            obj = this.sharedToEmail;
        }
        b.append(obj);
        b.append(", ");
        b.append("sharedTo");
        b.append("=");
        b.append(this.sharedTo);
        b.append(", ");
        b.append("originalUuid");
        b.append("=");
        b.append(this.originalUuid);
        b.append(", ");
        b.append("copyUuid");
        b.append("=");
        b.append(this.copyUuid);
        b.append(", ");
        b.append("synchroType");
        b.append("=");
        b.append(this.synchroType);
        b.append(", ");
        b.append("revision");
        b.append("=");
        b.append(this.revision);
        b.append(", ");
        b.append("relation");
        b.append("=");
        b.append(this.relation);
        b.append("]");
        return b.toString();
    }
}
