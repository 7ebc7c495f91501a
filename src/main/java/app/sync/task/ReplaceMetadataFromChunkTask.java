/*
 * Applies the replacement records of the chunk part selected by the services' metadata type
 * through an UpdateHandlerCallback built from this task alone, in batches of the default size.
 */
package app.sync.task;

import androidx.annotation.NonNull;

import app.library.document.DocumentApi;
import app.sync.model2.SyncDocumentBase;
import app.sync.model2.SyncTargetGuid;
import app.sync.service.SyncManager;
import app.sync2.Callback2;
import app.sync2.SynchroComponents;

import com.ixrovel.sync.model.SyncChunk;

import java.util.Collection;
import java.util.Collections;

public class ReplaceMetadataFromChunkTask<T extends DocumentApi, SyncT extends SyncDocumentBase<T>>
        extends ProcessChunkTask<T, SyncT, SyncTargetGuid> {

    public ReplaceMetadataFromChunkTask(SyncManager manager,
                                        SynchroComponents<T, SyncT> services) {
        // Shares the metadata sync type with the metadata task, so both read the same typed chunk
        // part.
        super(manager, services, services.metadataType);
    }

    @NonNull
    @Override
    public Callback2<SyncTargetGuid> createProcessor(@NonNull SynchroComponents<T, SyncT> services) {
        return new UpdateHandlerCallback(this);
    }

    @Override
    public String getName() {
        return new StringBuilder("ReplaceMetadataFromChunkTask[").append(synchroType).append("]").toString();
    }

    @Override
    public Collection<SyncTargetGuid> getRemoteItems(@NonNull SyncChunk.TypedChunk<T, SyncT> chunk) {
        // Read-only view over chunk.replacements.
        return Collections.unmodifiableList(chunk.replacements);
    }
}
