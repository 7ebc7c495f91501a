/*
 * Applies the cloud responses for one batch of link uploads, run through the storage's
 * executeWithResult. For each response without errors, the matching link takes the returned action
 * and remote id, is inserted through the metadata DAO, and is reported to the sending task. It
 * returns a pair of an error and a revision number for SendMetadataLinkTask to inspect.
 */
package app.sync.response;

import app.cloud.response.ChangeResponse;
import app.document.service.GenericDocumentService2;
import app.document.service.WritableDocumentService;
import app.io.Pair2;
import app.metadata.model.SynchroMetadataLink;
import app.reader3.ReaderController;
import app.sync2.ObjectRevision;
import app.sync2.ResponseApiError;

import com.ixrovel.sync.CloudAPIError;

import java.util.List;

public class UploadResultCallback extends ReaderController.ComputeTask {

    /**
     * Despite its name, this holds the document service whose metadataDao stores the links.
     */
    public final WritableDocumentService revisions;
    public final List results;
    public final List links;
    public final SendMetadataLinkTask task;

    public UploadResultCallback(final SendMetadataLinkTask task, final List results, final List links, final WritableDocumentService revisions) {
        this.task = task;
        this.results = results;
        this.links = links;
        this.revisions = revisions;
    }

    @Override
    public Object compute() {
        // Responses with no change object are skipped entirely.
        for (ChangeResponse response : (List<ChangeResponse>)this.results) {
            ObjectRevision revision = response.change;
            if (revision != null) {
                CloudAPIError apiError = response.getError();
                if (!response.hasErrors()) {
                    // revision.localId is the index assigned to the guid before sending, so it
                    // selects the link from the same batch.
                    SynchroMetadataLink sm = (SynchroMetadataLink) this.links.get(revision.localId);
                    sm.action = revision.action;
                    sm.uuid = revision.remoteId;
                    ((GenericDocumentService2) this.revisions).metadataDao.insertLink(sm.uuid, sm.documentId, sm.metadataId, sm.action);
                    this.task.notifyRevisionProcessed(response);
                } else if (apiError == CloudAPIError.UPDATE_FIRST) {
                    // The first UPDATE_FIRST response ends the loop. Later responses in the list
                    // are not applied, and the pair carries the first error and the revision
                    // number.
                    return new Pair2<ResponseApiError, Integer>(response.firstError(), revision.revision);
                }
            }
        }
        // NO_ERROR with -1 signals that no response asked for an update first. Responses with
        // other errors fall through to here as well.
        return new Pair2<ResponseApiError, Integer>(ResponseApiError.of(this.task.resources, CloudAPIError.NO_ERROR, ""), -1);
    }

}
