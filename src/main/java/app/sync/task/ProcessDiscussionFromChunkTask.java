/*
 * Applies the discussions of the chunk's DISCUSSION part, with DocumentInfo as the local type,
 * through an ApplyFileCallback in batches of the default size of 20; its name carries the
 * services' document type.
 */
package app.sync.task;

import androidx.annotation.NonNull;

import app.library.document.DocumentApi;
import app.library.document.DocumentInfo;
import app.sync.model2.SyncDiscussion;
import app.sync.model2.SyncDocumentBase;
import app.sync.service.SyncManager;
import app.sync2.Callback2;
import app.sync2.SynchroComponents;

import com.hw.cookie.synchro.model.SynchroType;
import com.ixrovel.sync.model.SyncChunk;

import java.util.Collection;
import java.util.Collections;

public class ProcessDiscussionFromChunkTask<T extends DocumentApi, SyncT extends SyncDocumentBase<T>>
        extends ProcessTypedChunkTask<T, SyncT, DocumentInfo, SyncDiscussion> {

    public ProcessDiscussionFromChunkTask(SyncManager syncManager,
                                          SynchroComponents<T, SyncT> services) {
        super(syncManager, services, SynchroType.DISCUSSION);
    }

    @NonNull
    @Override
    public Callback2<SyncDiscussion> createProcessor(@NonNull SynchroComponents<T, SyncT> services) {
        // The callback receives this task and the services it was built with.
        return new ApplyFileCallback(this, services);
    }

    @Override
    public String getName() {
        return new StringBuilder("ProcessDiscussionFromChunkTask[").append(services.documentType).append("]").toString();
    }

    @Override
    public Collection<SyncDiscussion> getRemoteItems(@NonNull SyncChunk.TypedChunk<T, SyncT> chunk) {
        // Returns a read-only view over chunk.discussions rather than the shared list itself.
        return Collections.unmodifiableList(chunk.discussions);
    }
}
