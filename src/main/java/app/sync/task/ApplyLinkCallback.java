/*
 * Passes each remote SyncMetadata to the metadata task's mergeRemote, along with the shared
 * document service and metadata sync handler.
 */
package app.sync.task;

import app.sync2.Callback2;
import app.sync2.SynchroComponents;
import app.sync.model2.SyncMetadata;

import java.util.Objects;

public final class ApplyLinkCallback implements Callback2 {
    public final ProcessMetadataFromChunkTask processor;
    public final SynchroComponents task;

    @Override
    public final void onResult(Object o) {
        // A result of any other type throws ClassCastException here, before mergeRemote is
        // reached.
        SyncMetadata link = (SyncMetadata) o;
        Objects.requireNonNull(this.processor);
        this.processor.mergeRemote(
                link, this.task.documentService, this.task.metadataSync);
    }

    public ApplyLinkCallback(ProcessMetadataFromChunkTask processor, SynchroComponents task) {
        super();
        this.processor = processor;
        this.task = task;
    }
}
