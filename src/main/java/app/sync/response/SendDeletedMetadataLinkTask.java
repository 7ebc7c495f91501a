/*
 * Sends deletions of document-to-metadata links to the cloud. Links are gathered from the metadata
 * DAO for every delete action. Each link is removed remotely through the deleteSync endpoint and
 * then applied locally by uuid. Successful responses are passed to notifyRevisionProcessed on the
 * RevisionResponseHandler created in the constructor.
 */
package app.sync.response;

import app.cache.store.MetadataDao;
import app.cloud.response.ChangeResponse;
import app.cloud.sync.json.SyncDeleter;
import app.document.service.GenericDocumentService2;
import app.document.service.WritableDocumentService;
import app.library.document.DocumentApi;
import app.metadata.model.SynchroMetadataLink;
import app.sync.model2.SyncDocumentBase;
import app.sync.model2.SyncLinkGuid;
import app.sync.service.SyncManager;
import app.sync2.SyncUrlBuilder;
import app.sync2.SynchroComponents;
import app.core.util.MultiValueMap;
import app.util.text.StringHelpers;

import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroType;

import java.util.Collection;

public class SendDeletedMetadataLinkTask<T extends DocumentApi, SyncT extends SyncDocumentBase<T>> extends SyncTaskWithListener {
    public final WritableDocumentService<T> metadataService;
    public final SynchroType syncType;
    public final SyncDeleter syncClient;

    public SendDeletedMetadataLinkTask(SyncManager context, SynchroComponents<T, SyncT> services) {
        super(context, new RevisionResponseHandler(context));
        this.metadataService = services.documentService;
        // Used only to build descriptive strings and the task name. It does not choose which links
        // are fetched.
        this.syncType = services.linkType;
        this.syncClient = context.coverStore;
    }

    @Override
    public void execute() throws Exception {
        MetadataDao metadataDao = ((GenericDocumentService2) this.metadataService).metadataDao;
        // Links are grouped per delete action, but allValues flattens them, so every delete action
        // is handled the same way below.
        MultiValueMap<SynchroAction, SynchroMetadataLink> links = MultiValueMap.create(SynchroAction.class);
        for (SynchroAction action : SynchroAction.getDeleteActions()) {
            links.putAll(action, metadataDao.findLinksByAction(action));
        }
        Collection<SynchroMetadataLink> deletedLinks = links.allValues();
        StringHelpers.newBuilder("sendDeletedObjects[").append(this.syncType).append("]: ").append(deletedLinks.size()).toString();
        for (SynchroMetadataLink synchro : deletedLinks) {
            long start = System.currentTimeMillis();
            StringHelpers.newBuilder("deleteLink type : ").append(synchro.type).append(", docId : ").append(synchro.documentId).append(" / ").append(synchro.documentUuid).append(", metadataId : ").append(synchro.metadataId).append(" / ").append(synchro.metadataUuid).toString();
            ChangeResponse response = null;
            // A remote delete is attempted only for a link with positive document and metadata ids
            // and a nonzero uuid. Otherwise response stays null. For example, documentId 5,
            // metadataId 0, uuid 7 sends nothing, and because uuid is nonzero the link is also
            // left alone below.
            if (synchro.documentId > 0 && synchro.metadataId > 0 && synchro.uuid != 0) {
                response = this.syncClient.deleteRevision(this.requestExecutor, SyncUrlBuilder.pathUrl("sync/sync/deleteSync"), new SyncLinkGuid(synchro), this.syncClient.revisionConverter);
            }
            if (response == null || response.hasErrors()) {
                // Only links never given a remote uuid reach linkDocumentToMetadata with their
                // ids. A link with a uuid whose request failed or returned errors is left as it
                // is.
                if (synchro.uuid == 0) {
                    ((GenericDocumentService2) this.metadataService).linkDocumentToMetadata(synchro.documentId, synchro.metadataId);
                }
            } else {
                ((GenericDocumentService2) this.metadataService).applyLinkByUuid(synchro.uuid);
                // The revision is reported only on success, after the local change above.
                notifyRevisionProcessed(response);
            }
            StringHelpers.newBuilder("delete ").append(synchro.type).append(" : ").append(System.currentTimeMillis() - start).append("ms").toString();
        }
    }

    @Override
    public String getName() {
        return "SendDeletedMetadataLinkTask";
    }
}
