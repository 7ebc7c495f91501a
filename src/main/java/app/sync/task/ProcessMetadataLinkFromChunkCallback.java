/*
 * Turns each remote SyncLinkGuid into a SynchroMetadataLink and saves it through the document
 * service of its SynchroComponents. That service must be a GenericDocumentService2, and toLink
 * resolves ids through two lookups built on it, one by model id and one by document uuid. A
 * failure while converting or saving is caught: it sends an ERROR notification and logs the
 * exception, so onResult returns normally.
 */
package app.sync.task;

import app.sync.listener.BaseSyncListener;
import app.sync2.Callback2;
import app.sync2.SyncEvent;
import app.sync2.SynchroComponents;
import app.sync.model2.SyncLinkGuid;
import app.metadata.model.SynchroMetadataLink;
import app.document.service.DocumentIdLookup;
import app.document.service.GenericDocumentService2;
import app.document.service.ModelIdLookup;
import app.document.service.WritableDocumentService;
import app.util.text.StringHelpers;

import com.ixrovel.cloud.services.SyncNotification;

import java.util.Objects;

public final class ProcessMetadataLinkFromChunkCallback implements Callback2 {
    public final ProcessMetadataLinkFromChunkTask task;
    public final SynchroComponents document;

    @Override
    public final void onResult(Object o) {
        SyncLinkGuid linkGuid = (SyncLinkGuid) o;
        Objects.requireNonNull(this.task);
        WritableDocumentService documentService = this.document.documentService;
        // The cast is outside the try, so a service of another type throws ClassCastException to
        // the caller instead of being reported as a sync error.
        GenericDocumentService2 documentService2 = (GenericDocumentService2) documentService;
        Objects.requireNonNull(documentService2);
        // Both lookups are built again for every link, over the same service.
        ModelIdLookup lookupById = new ModelIdLookup<>(documentService2);
        DocumentIdLookup lookupByUuid = new DocumentIdLookup<>(documentService2);
        try {
            SynchroMetadataLink link = linkGuid.toLink(
                    lookupById, lookupByUuid);
            // A null result from toLink is skipped with no notification.
            if (link != null) {
                ((GenericDocumentService2) documentService).updateLink(link);
            }
        } catch (Exception e) {
            // The listener is cast to BaseSyncListener to send the notification.
            SyncEvent listener = this.task.listener;
            SyncNotification error = SyncNotification.ERROR;
            ((BaseSyncListener) listener).sendNotification(error);
            StringBuilder append = new StringBuilder().append("Failed to persist link: ");
            String tag = "ProcessMetadataLinkFromChunkTask";
            StringHelpers.logException(e, append, tag, e);
        }
    }

    public ProcessMetadataLinkFromChunkCallback(ProcessMetadataLinkFromChunkTask task, SynchroComponents document) {
        super();
        this.task = task;
        this.document = document;
    }
}
