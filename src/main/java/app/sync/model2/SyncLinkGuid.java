/*
 * Links a document guid to a metadata guid for sync and turns that pair into a local
 * SynchroMetadataLink. toLink resolves both guids to local ids through the given services and
 * returns null when either is unknown. The SynchroMetadataLink constructor goes the other way,
 * taking the link's uuid side and setting localId to 0.
 */
package app.sync.model2;

import android.util.Log;

import app.document.service.ServiceBase;
import app.library.document.DocumentApi;
import app.metadata.model.Metadata2;
import app.metadata.model.SynchroMetadataLink;

import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroType;

public class SyncLinkGuid extends SyncGuid {

    public final int docId;
    public int localId;
    public final int metadataId;

    public SyncLinkGuid(int localId, int guid, int docGuid, int metadataGuid, SynchroType type, SynchroAction action, int maxRevision) {
        super(guid, type, action);
        this.localId = localId;
        // docGuid and metadataGuid are stored as docId and metadataId; both are guids, not local
        // ids.
        this.docId = docGuid;
        this.metadataId = metadataGuid;
    }

    /**
     * Generate a SynchroLink from the guid world to a local one
     *
     * @param documentServices   the document provider/cache
     * @param metadataServices the metadata provider/cache
     * @return the local link, or null if the document or the metadata has no local id
     */
    public <T extends DocumentApi> SynchroMetadataLink toLink(ServiceBase<T> documentServices, ServiceBase<Metadata2> metadataServices) {
        SynchroMetadataLink link = new SynchroMetadataLink(uuid, docId, metadataId);

        // Both lookups run before the null check, so the warning can show which side failed to
        // resolve.
        Integer realDocId = documentServices.getIdForUuid(docId);
        Integer realMetadataId = metadataServices.getIdForUuid(metadataId);
        if (realDocId == null || realMetadataId == null) {
            Log.w("SyncLinkGuid", "Link error for document " + docId + " (local: " + realDocId + "), metadata " + metadataId + " (local: " + realMetadataId + ")");
            return null;
        }
        // The guid ids given to the link's constructor are followed by local ids here; action and
        // type come from the inherited SyncGuid fields.
        link.documentId = realDocId;
        link.metadataId = realMetadataId;
        link.action = action;
        link.type = type;

        return link;
    }

    @Override
    public String toString() {
        // The text is labelled SyncGuid and leaves out uuid and localId.
        return "SyncGuid [docId=" + docId + ", metadataId=" + metadataId + ", type=" + type + "]";
    }

    public SyncLinkGuid(SynchroMetadataLink link) {
        super(link.uuid, link.type, link.action);
        // localId is set to 0 here, since the link supplies no local row id.
        localId = 0;
        docId = link.documentUuid;
        metadataId = link.metadataUuid;
    }
}
