/*
 * Passes each remote SyncComment to the comment task's mergeRemote, along with the shared document
 * service and discussion sync handler.
 */
package app.sync.task;

import app.sync2.Callback2;
import app.sync2.SynchroComponents;
import app.sync.model2.SyncComment;

import java.util.Objects;

public final class ApplyPersistCallback implements Callback2 {
    public final ProcessCommentFromChunkTask processor;
    public final SynchroComponents task;

    @Override
    public final void onResult(Object o) {
        // A result of any other type throws ClassCastException here, before mergeRemote is
        // reached.
        SyncComment comment = (SyncComment) o;
        Objects.requireNonNull(this.processor);
        this.processor.mergeRemote(
                comment, this.task.documentService, this.task.discussionSync);
    }

    public ApplyPersistCallback(ProcessCommentFromChunkTask processor, SynchroComponents task) {
        super();
        this.processor = processor;
        this.task = task;
    }
}
