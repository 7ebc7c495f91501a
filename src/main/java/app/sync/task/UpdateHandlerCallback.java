package app.sync.task;

import app.sync2.Callback2;
import app.sync.model2.SyncTargetGuid;

/**
 * Passes each SyncTargetGuid's uuid and target uuid to updateRevision on the metadata sync handler
 * of the ReplaceMetadataFromChunkTask's services.
 */
public final class UpdateHandlerCallback implements Callback2 {
    public final ReplaceMetadataFromChunkTask handler;

    @Override
    public final void onResult(Object o) {
        // A result of any other type throws ClassCastException before updateRevision is reached.
        SyncTargetGuid syncTargetGuid = (SyncTargetGuid) o;
        this.handler.services.metadataSync.updateRevision(
                syncTargetGuid.uuid, syncTargetGuid.targetUuid);
    }

    public UpdateHandlerCallback(ReplaceMetadataFromChunkTask handler) {
        super();
        this.handler = handler;
    }
}
