/*
 * Passes each remote SyncDiscussion to the discussion task's mergeRemote, along with the shared
 * document service and note sync handler.
 */
package app.sync.task;

import app.sync2.Callback2;
import app.sync2.SynchroComponents;
import app.sync.model2.SyncDiscussion;

import java.util.Objects;

public final class ApplyFileCallback implements Callback2 {
    public final ProcessDiscussionFromChunkTask processor;
    public final SynchroComponents task;

    @Override
    public final void onResult(Object o) {
        // A result of any other type throws ClassCastException here, before any merge starts.
        SyncDiscussion discussion = (SyncDiscussion) o;
        Objects.requireNonNull(this.processor);
        this.processor.mergeRemote(
                discussion, this.task.documentService, this.task.noteSync);
    }

    public ApplyFileCallback(ProcessDiscussionFromChunkTask processor, SynchroComponents task) {
        super();
        this.processor = processor;
        this.task = task;
    }
}
