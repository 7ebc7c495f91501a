/*
 * A sync record linking one document to one metadata. The uuids are fixed at construction, the
 * local ids start at 0, and an action and a sync type are attached. Links sort by metadata id,
 * then by document id.
 */
package app.metadata.model;

import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroType;
import lib.lang.ComparisonUtils;

public class SynchroMetadataLink implements Comparable {

    public int uuid;
    public int documentId;
    public int metadataId;
    public final int documentUuid;
    public final int metadataUuid;
    public SynchroAction action;
    public SynchroType type;

    public SynchroMetadataLink(final int uuid, final int documentUuid, final int metadataUuid) {
        this.uuid = uuid;
        this.documentUuid = documentUuid;
        this.metadataUuid = metadataUuid;
        // The local ids are not known from the constructor arguments, so they start at 0 and are
        // assigned separately.
        documentId = 0;
        metadataId = 0;
    }

    @Override
    public int compareTo(final Object another) {
        // Comparing with any object that is not a link throws ClassCastException.
        final SynchroMetadataLink anotherLink = (SynchroMetadataLink) another;
        // For example, links with metadataId 2 and documentIds 5 and 9 tie on metadata, so
        // document 5 sorts first.
        if (anotherLink.metadataId != metadataId) {
            return ComparisonUtils.compare(metadataId, anotherLink.metadataId);
        }
        return ComparisonUtils.compare(documentId, anotherLink.documentId);
    }

    @Override
    public String toString() {
        return "SynchroDocumentMetadataLink{" +
                "uuid=" + uuid +
                ", documentId=" + documentId +
                ", metadataId=" + metadataId +
                ", documentUuid=" + documentUuid +
                ", metadataUuid=" + metadataUuid +
                ", action=" + action +
                ", type=" + type +
                '}';
    }
}
