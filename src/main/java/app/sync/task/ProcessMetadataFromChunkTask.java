/*
 * Applies the metadata records of the chunk part selected by the services' metadata type, choosing
 * the processor from the document type and whether bookInfos is set.
 */
package app.sync.task;

import androidx.annotation.NonNull;

import app.library.document.DocumentApi;
import app.metadata.model.Metadata2;
import app.sync.model2.SyncDocumentBase;
import app.sync.model2.SyncMetadata;
import app.sync.service.SyncManager;
import app.sync2.Callback2;
import app.sync2.SynchroComponents;

import com.hw.cookie.synchro.model.SynchroType;
import com.ixrovel.sync.model.SyncChunk;

import java.util.Collection;
import java.util.Collections;

public class ProcessMetadataFromChunkTask<T extends DocumentApi, SyncT extends SyncDocumentBase<T>>
        extends ProcessTypedChunkTask<T, SyncT, Metadata2, SyncMetadata> {

    public ProcessMetadataFromChunkTask(SyncManager syncManager,
                                        SynchroComponents<T, SyncT> services) {
        super(syncManager, services, services.metadataType);
    }

    @NonNull
    @Override
    public Callback2<SyncMetadata> createProcessor(@NonNull SynchroComponents<T, SyncT> services) {
        // A BOOK task with bookInfos uses the shared NoOpCallback.INSTANCE; execute still adds
        // every metadata item to the pending count.
        if (bookInfos != null && services.documentType == SynchroType.BOOK) {
            return NoOpCallback.INSTANCE;
        } else {
            return new ApplyLinkCallback(this, services);
        }
    }

    @Override
    public String getName() {
        return new StringBuilder("ProcessMetadataFromChunkTask[").append(synchroType).append("]").toString();
    }

    @Override
    public Collection<SyncMetadata> getRemoteItems(@NonNull SyncChunk.TypedChunk<T, SyncT> chunk) {
        // Read-only view over chunk.metadatas.
        return Collections.unmodifiableList(chunk.metadatas);
    }
}
