/*
 * Processes the expunged guids of one synchro type from a typed chunk. getRemoteItems picks one
 * expunged list by the ordinal of the synchro type, and createProcessor hands out an
 * ExpungeCallback that forwards each guid to the SyncTarget given at construction.
 */
package app.sync.task;

import androidx.annotation.NonNull;

import app.sync2.Callback2;
import app.sync2.SyncTarget;
import app.sync2.SynchroComponents;
import app.sync.model2.SyncDocumentBase;
import app.sync.model2.SyncGuid;
import app.sync.service.SyncManager;
import app.library.document.DocumentApi;
import app.util.text.StringHelpers;
import codec.NoteCodec;

import com.ixrovel.sync.model.SyncChunk;

import java.util.Collection;
import java.util.Collections;
import java.util.Objects;

public class ExpungeTask<T extends DocumentApi, SyncT extends SyncDocumentBase<T>> extends ProcessChunkTask<T, SyncT, SyncGuid> {

    public final SyncTarget syncService;

    public ExpungeTask(SyncManager context, SyncTarget expungeSyncService, SynchroComponents<T, SyncT> documentServices) {
        // The synchro type is taken from the expunge target rather than from documentServices.
        super(context, documentServices, expungeSyncService.getSynchroType());
        this.syncService = expungeSyncService;
    }

    @Override
    @NonNull
    public Callback2<SyncGuid> createProcessor(@NonNull SynchroComponents<T, SyncT> services) {
        // services is ignored; each call returns a new callback bound to this task and its
        // syncService.
        return new ExpungeCallback(this);
    }

    @Override
    public String getName() {
        return StringHelpers.newBuilder("ExpungeTask[").append(synchroType).append("]").toString();
    }

    @Override
    public Collection<SyncGuid> getRemoteItems(@NonNull SyncChunk.TypedChunk<T, SyncT> documentChunk) {
        Collection<SyncGuid> expungedObjects;
        // the expunged guids are kept in one list per synchro type
        switch (synchroType.ordinal()) {
            // Ordinals share lists in pairs: 0 and 3 both read expungedDocuments, just as 1 and 4
            // read expungedMetadatas and 2 and 5 read expungedLinks.
            case 0:
            case 3:
                // unmodifiableList is a read-only view, not a copy, so later changes to the
                // chunk's list remain visible through it.
                expungedObjects = Collections.unmodifiableList(documentChunk.expungedDocuments);
                break;
            case 1:
            case 4:
                expungedObjects = Collections.unmodifiableList(documentChunk.expungedMetadatas);
                break;
            case 2:
            case 5:
                expungedObjects = Collections.unmodifiableList(documentChunk.expungedLinks);
                break;
            case 7:
                expungedObjects = Collections.unmodifiableList(documentChunk.expungedDiscussions);
                break;
            case 8:
                expungedObjects = Collections.unmodifiableList(documentChunk.expungedComments);
                break;
            // Ordinal 6, and any ordinal above 8, gives an empty set, so nothing is expunged for
            // those types.
            default:
                expungedObjects = Collections.emptySet();
                break;
        }
        StringHelpers.newBuilder("expungedObjects[").append(synchroType).append("]: ").append(expungedObjects.size()).toString();
        Objects.requireNonNull(NoteCodec.logger);
        return expungedObjects;
    }
}
