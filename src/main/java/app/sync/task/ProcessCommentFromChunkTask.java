/*
 * Applies the comments of the chunk's COMMENT part through an ApplyPersistCallback, using the
 * default batch size of 20, and names itself after the services' document type.
 */
package app.sync.task;

import androidx.annotation.NonNull;

import app.library.document.Comment;
import app.library.document.DocumentApi;
import app.sync.model2.SyncComment;
import app.sync.model2.SyncDocumentBase;
import app.sync.service.SyncManager;
import app.sync2.Callback2;
import app.sync2.SynchroComponents;

import com.hw.cookie.synchro.model.SynchroType;
import com.ixrovel.sync.model.SyncChunk;

import java.util.Collection;
import java.util.Collections;

public class ProcessCommentFromChunkTask<T extends DocumentApi, SyncT extends SyncDocumentBase<T>>
        extends ProcessTypedChunkTask<T, SyncT, Comment, SyncComment> {

    public ProcessCommentFromChunkTask(SyncManager syncManager,
                                       SynchroComponents<T, SyncT> services) {
        super(syncManager, services, SynchroType.COMMENT);
    }

    @NonNull
    @Override
    public Callback2<SyncComment> createProcessor(@NonNull SynchroComponents<T, SyncT> services) {
        // The callback receives this task and the services it was built with.
        return new ApplyPersistCallback(this, services);
    }

    @Override
    public String getName() {
        return new StringBuilder("ProcessCommentFromChunkTask[").append(services.documentType).append("]").toString();
    }

    @Override
    public Collection<SyncComment> getRemoteItems(@NonNull SyncChunk.TypedChunk<T, SyncT> chunk) {
        // A read-only view over the chunk's comment list, so the processor cannot alter the shared
        // chunk through it.
        return Collections.unmodifiableList(chunk.comments);
    }
}
