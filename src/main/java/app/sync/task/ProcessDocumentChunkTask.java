/*
 * Uses the services' document type as its sync type, so the typed chunk it reads is the one
 * holding the document records themselves.
 */
package app.sync.task;

import androidx.annotation.NonNull;

import app.library.document.DocumentApi;
import app.sync.model2.SyncDocumentBase;
import app.sync.service.SyncManager;
import app.sync2.Callback2;
import app.sync2.SynchroComponents;

import com.hw.cookie.synchro.model.SynchroType;
import com.ixrovel.sync.model.SyncChunk;

import java.util.Collection;

/**
 * A task that applies chunk data to local objects.
 *
 * @param <T> the type of local documents
 * @param <SyncT> the type of synchronized documents
 */
public class ProcessDocumentChunkTask<T extends DocumentApi, SyncT extends SyncDocumentBase<T>> extends ProcessTypedChunkTask<T, SyncT, T, SyncT> {

    public ProcessDocumentChunkTask(SyncManager syncManager,
                                    SynchroComponents<T, SyncT> services) {
        super(syncManager, services, services.documentType);
    }

    @NonNull
    @Override
    public Callback2<SyncT> createProcessor(@NonNull SynchroComponents<T, SyncT> services) {
        // Only a BOOK task with bookInfos set gets ApplyDocumentCallback; every other case,
        // including a BOOK task without bookInfos, gets ApplyGroupCallback.
        if ((services.documentType == SynchroType.BOOK) && (bookInfos != null)) {
            return new ApplyDocumentCallback(this, services);
        } else {
            return new ApplyGroupCallback(this, services);
        }
    }

    @Override
    public String getName() {
        return new StringBuilder("ProcessDocumentChunkTask[").append(synchroType).append("]").toString();
    }

    @Override
    public Collection<SyncT> getRemoteItems(@NonNull SyncChunk.TypedChunk<T, SyncT> chunk) {
        // Unlike the sibling tasks, this returns the chunk's object collection as is, without a
        // read-only wrapper.
        return chunk.getObjects();
    }

    @Override
    public int getBatchSize() {
        // Ten items per transaction instead of the default 20.
        return 10;
    }
}
