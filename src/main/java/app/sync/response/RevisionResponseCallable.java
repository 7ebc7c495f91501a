/*
 * Applies the server's answers for one batch of sent objects. SendSynchronizableTask builds it
 * with the ChangeResponse list and a SparseArray of the batch's local entities keyed by local id,
 * then runs compute through its storage's executeWithResult. Each successful change copies the
 * server's uuid and revision onto the matching entity and runs the owner's sync hooks and revision
 * listener. Failed changes are reported through the owner's listener. An UPDATE_FIRST error stops
 * the loop and is returned so the owner can throw.
 */
package app.sync.response;

import android.util.Log;
import android.util.SparseArray;

import app.reader3.ReaderController.ComputeTask;
import app.sync2.ObjectRevision;
import app.sync2.ResponseApiError;
import app.cloud.response.ChangeResponse;
import app.io.Pair2;
import app.synchro.entity.SynchroEntity;

import com.hw.cookie.synchro.model.SynchroState;
import com.ixrovel.android.cloud.services.BackgroundSyncService;
import com.ixrovel.sync.CloudAPIError;

import java.util.List;

public class RevisionResponseCallable extends ComputeTask {
    public final List revisions;
    /**
     * Consumed while matching: entries are removed as responses are read, so what is left
     * afterwards had no answer in this batch.
     */
    public final SparseArray objectsById;
    public final SendSynchronizableTask owner;

    public RevisionResponseCallable(final SendSynchronizableTask owner, final List revisions, final SparseArray objectsById) {
        this.owner = owner;
        this.revisions = revisions;
        this.objectsById = objectsById;
    }

    @Override
    public Object compute() {
        Pair2<ResponseApiError, Integer> update_first = null;
        for (ChangeResponse changeResponse : (List<ChangeResponse>) revisions) {
            ObjectRevision revision = changeResponse.change;
            final SynchroEntity dbObject = (SynchroEntity) objectsById.get(revision.localId);
            // Removed before the null check so each local id is matched once; a second response
            // for the same id finds nothing and is logged and skipped.
            objectsById.remove(revision.localId);
            if (dbObject == null) {
                Log.w("SendSynchronizableTask",
                        "Failed to find object with local id " + revision.localId);
                continue;
            }

            if (!changeResponse.hasErrors()) {
                // Read before setUuid below, which would otherwise make every object look already
                // known and skip onObjectHook.
                final boolean newObject = dbObject.hasUuid() == false;

                // Only LOCAL and PENDING_SYNC entities move to SYNC; any other state is kept as it
                // is.
                if (dbObject.getSynchroState() == SynchroState.LOCAL || dbObject.getSynchroState() == SynchroState.PENDING_SYNC) {
                    dbObject.setSynchroState(SynchroState.SYNC);
                }
                dbObject.setUuid(revision.remoteId);
                dbObject.getRevision().value = revision.revision;
                dbObject.setAccountUuid(owner.accountUuid2);
                dbObject.touch();
                owner.objectSyncService.onAfterApply(dbObject);
                if (newObject) {
                    owner.objectSyncService.onObjectHook(dbObject);
                }
                owner.notifyRevisionProcessed(changeResponse);
            } else {
                // Error happened during sync
                ResponseApiError error = changeResponse.firstError();
                final CloudAPIError cloudAPIError = changeResponse.getError();
                if (cloudAPIError == CloudAPIError.UPDATE_FIRST) {
                    // The pair carries the error and the server revision; the break leaves later
                    // responses of the batch unapplied.
                    update_first = new Pair2<>(error, revision.revision);
                    break;
                } else if (cloudAPIError == CloudAPIError.TOO_MANY_BOOKS || cloudAPIError == CloudAPIError.TOO_MANY_ANNOTATIONS
                        || cloudAPIError == CloudAPIError.FILE_STORAGE_EXCEEDED) {
                    // These three errors are reported through the listener, as any other error is,
                    // and hand the object to onDeleted.
                    ((BackgroundSyncService.SyncErrorNotifier) owner.listener).reportQuotaError(error, error.name);
                    owner.objectSyncService.onDeleted(dbObject);
                } else {
                    ((BackgroundSyncService.SyncErrorNotifier) owner.listener).reportQuotaError(error, error.name);
                }
            }
        }

        if (update_first != null) {
            return update_first;
        }
        // Returned when no UPDATE_FIRST was seen; the NO_ERROR error with -1 lets the owner's
        // check pass and go on to the next batch.
        return new Pair2<>(ResponseApiError.of(owner.accountContext, CloudAPIError.NO_ERROR, ""), -1);
    }
}
