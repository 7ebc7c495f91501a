/*
 * Handles the link records of the chunk part selected by the services' link type. It extends
 * ProcessChunkTask directly, so SyncLinkGuid items do not get the record merge step that typed
 * tasks offer.
 */
package app.sync.task;

import androidx.annotation.NonNull;

import app.library.document.DocumentApi;
import app.sync.model2.SyncDocumentBase;
import app.sync.model2.SyncLinkGuid;
import app.sync.service.SyncManager;
import app.sync2.Callback2;
import app.sync2.SynchroComponents;

import com.hw.cookie.synchro.model.SynchroType;
import com.ixrovel.sync.model.SyncChunk;

import java.util.Collection;
import java.util.Collections;

public class ProcessMetadataLinkFromChunkTask<T extends DocumentApi, SyncT extends SyncDocumentBase<T>> extends ProcessChunkTask<T, SyncT, SyncLinkGuid> {

    public ProcessMetadataLinkFromChunkTask(SyncManager manager,
                                            SynchroComponents<T, SyncT> services) {
        super(manager, services, services.linkType);
    }

    @NonNull
    @Override
    public Callback2<SyncLinkGuid> createProcessor(@NonNull SynchroComponents<T, SyncT> services) {
        // Same split as the metadata task: a BOOK task with bookInfos gets the shared
        // NoOpLinkCallback, and every other case gets the link callback built with this task and
        // the services.
        if ((bookInfos != null) && (services.documentType == SynchroType.BOOK)) {
            return NoOpLinkCallback.INSTANCE;
        } else {
            return new ProcessMetadataLinkFromChunkCallback(this, services);
        }
    }

    @Override
    public String getName() {
        return new StringBuilder("ProcessMetadataLinkFromChunkTask[").append(synchroType).append("]").toString();
    }

    @Override
    public Collection<SyncLinkGuid> getRemoteItems(@NonNull SyncChunk.TypedChunk<T, SyncT> chunk) {
        // Read-only view over chunk.links.
        return Collections.unmodifiableList(chunk.links);
    }

}
