/*
 * Uploads document-to-metadata links that carry the UPDATE action. The links are split into
 * batches, and a progress notification is broadcast for each batch. Each batch of SyncLinkGuid
 * objects goes to the link client. The responses are applied through an UploadResultCallback run
 * by the storage's executeWithResult. If that callback reports UPDATE_FIRST, the task throws a
 * CloudUpdateFirstException carrying the returned error and revision, stopping the remaining
 * batches.
 */
package app.sync.response;

import android.util.Log;

import app.cache.store.MetadataDao;
import app.cloud.response.ChangeResponse;
import app.cloud.sync.json.SyncSender;
import app.database.SqliteTemplate;
import app.document.service.GenericDocumentService2;
import app.document.service.WritableDocumentService;
import app.eula.AppUtils;
import app.io.Pair2;
import app.io.StringProvider;
import app.library.document.DocumentApi;
import app.reader3.ReaderController;
import app.sync.listener.BaseSyncListener;
import app.sync.model2.SyncDocumentBase;
import app.sync.model2.SyncLinkGuid;
import app.sync.service.SyncManager;
import app.sync2.ResponseApiError;
import app.sync2.SynchroComponents;
import app.metadata.model.SynchroMetadataLink;
import app.core.util.MultiValueMap;
import app.util.text.StringHelpers;

import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroType;
import com.ixrovel.cloud.exceptions.CloudUpdateFirstException;
import com.ixrovel.cloud.services.SyncNotification;
import com.ixrovel.sync.CloudAPIError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SendMetadataLinkTask<T extends DocumentApi, SyncT extends SyncDocumentBase<T>> extends SyncTaskWithListener {
    public final ReaderController.Marker storage;
    public final StringProvider resources;
    public final WritableDocumentService<T> documentService;
    public final SyncSender<SyncLinkGuid> linkClient;
    public final SynchroType syncType;

    public SendMetadataLinkTask(SyncManager parent, SynchroComponents<T, SyncT> service) {
        super(parent, new RevisionResponseHandler(parent));
        this.storage = parent.storage;
        this.resources = parent.cloudApi;
        this.documentService = service.documentService;
        this.linkClient = service.linkStore;
        this.syncType = service.linkType;
    }

    @Override
    public void execute() throws Exception {
        MetadataDao metadataDao = ((GenericDocumentService2) this.documentService).metadataDao;
        // Links are fetched for every update action, but only the UPDATE group is sent below.
        MultiValueMap<SynchroAction, SynchroMetadataLink> linksByAction = MultiValueMap.create(SynchroAction.class);
        for (SynchroAction action : SynchroAction.getUpdateActions()) {
            linksByAction.putAll(action, metadataDao.findLinksByAction(action));
        }
        Collection<SynchroMetadataLink> updateLinks = linksByAction.get(SynchroAction.UPDATE);
        // total is not read afterwards.
        int total = updateLinks.size();
        if (!updateLinks.isEmpty()) {
            List<SyncLinkGuid> linksGuid = new ArrayList<>();
            // linksGuid is built in the same order as updateLinks, so the two lists partition into
            // matching batches.
            for (SynchroMetadataLink synchro : updateLinks) {
                linksGuid.add(new SyncLinkGuid(synchro));
            }
            // Both lists are partitioned with the same size of 20, so batch i of links corresponds
            // to batch i of guids.
            List<List<SynchroMetadataLink>> serviceLinksList = AppUtils.Helpers.partitionList(updateLinks, 20);
            List<List<SyncLinkGuid>> guidsList = AppUtils.Helpers.partitionList(linksGuid, 20);
            for (int i = 0; i < serviceLinksList.size(); i++) {
                // pc is the fraction of batches already sent. With 3 batches it is 0, 0.333 and
                // 0.667. For ordinals 2 and 5 it is mapped into the upper half (0.5, 0.667,
                // 0.833), for 0 and 3 into the lower half (0, 0.167, 0.333). Other types keep the
                // raw value.
                float pc = ((float) i) / ((float) serviceLinksList.size());
                switch (this.syncType.ordinal()) {
                    case 2:
                    case 5:
                        pc = 0.5f + (pc * 0.5f);
                        break;
                    case 0:
                    case 3:
                        pc *= 0.5f;
                        break;
                }
                // This assumes the listener is a BaseSyncListener.
                BaseSyncListener syncListener = (BaseSyncListener) this.listener;
                syncListener.broadcastNotification(SyncNotification.SENDING_ALL, pc, syncListener.getSyncTypeName(this.syncType));
                List<SynchroMetadataLink> dlinks = (List) serviceLinksList.get(i);
                List<SyncLinkGuid> dguids = (List) guidsList.get(i);
                if (dlinks.size() != 0) {
                    int size = dlinks.size();
                    // Each guid's localId is its index within the batch. UploadResultCallback uses
                    // revision.localId to look up the matching link in dlinks, so that index must
                    // be kept.
                    for (int sl = 0; sl < dguids.size(); sl++) {
                        dguids.get(sl).localId = sl;
                    }
                    long start = System.currentTimeMillis();
                    // Sent with the account's current version from the sync store.
                    List<ChangeResponse> revisions = this.linkClient.sendObjects(this.requestExecutor, dguids, this.accountUuid, this.syncStore.getVersion(this.accountUuid));
                    if (revisions == null) {
                        // A null response only logs a warning. The loop moves on to the next
                        // batch, and this batch's links keep their UPDATE action.
                        Log.w("SendMetadataLinkTask", "Failed to send: null revisions");
                    } else {
                        Pair2<ResponseApiError, Integer> result = (Pair2) ((SqliteTemplate) this.storage).executeWithResult(new UploadResultCallback(this, revisions, dlinks, this.documentService));
                        // Only UPDATE_FIRST aborts the task. Other errors are ignored by the
                        // callback, and sending continues.
                        if (result.first.getCloudError() == CloudAPIError.UPDATE_FIRST) {
                            throw new CloudUpdateFirstException(result.first, result.second);
                        }
                    }
                }
            }
        }
    }

    @Override
    public String getName() {
        return StringHelpers.newBuilder("SendMetadataLinkTask[").append(this.syncType).append("]").toString();
    }

}
