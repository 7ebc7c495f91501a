/*
 * Passes each remote group record to the document task's mergeRemote, along with the shared
 * document service and document sync handler.
 */
package app.sync.task;

import app.sync2.Callback2;
import app.sync2.SynchroComponents;
import app.sync.model2.SyncDocumentBase;

import java.util.Objects;

public final class ApplyGroupCallback implements Callback2 {
    public final ProcessDocumentChunkTask processor;
    public final SynchroComponents task;

    @Override
    public final void onResult(Object o) {
        // A result that is not a SyncDocumentBase throws ClassCastException here, so nothing is
        // merged.
        SyncDocumentBase group = (SyncDocumentBase) o;
        Objects.requireNonNull(this.processor);
        this.processor.mergeRemote(
                group, this.task.documentService, this.task.documentSync);
    }

    public ApplyGroupCallback(ProcessDocumentChunkTask processor, SynchroComponents task) {
        super();
        this.processor = processor;
        this.task = task;
    }
}
