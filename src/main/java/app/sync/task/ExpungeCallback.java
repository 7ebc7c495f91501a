/*
 * Hands each expunged SyncGuid's uuid and action to the owning ExpungeTask's SyncTarget through
 * applyAction.
 */
package app.sync.task;

import app.sync2.Callback2;
import app.sync.model2.SyncGuid;
import codec.NoteCodec;

import java.util.Objects;

public final class ExpungeCallback implements Callback2 {
    public final ExpungeTask task;

    @Override
    public final void onResult(Object o) {
        // A result that is not a SyncGuid throws ClassCastException here, so applyAction is not
        // called.
        SyncGuid syncGuid = (SyncGuid) o;
        Objects.requireNonNull(this.task);
        String message = "syncGuid: " + syncGuid;
        Objects.requireNonNull(NoteCodec.logger);
        this.task.syncService.applyAction(syncGuid.uuid, syncGuid.action);
    }

    public ExpungeCallback(ExpungeTask task) {
        this.task = task;
    }
}
