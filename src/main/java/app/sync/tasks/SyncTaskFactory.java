/*
 * Builds sync tasks that share one SyncManager. createTask always returns a new
 * SendDeletedObjectTask for the given document service, synchro type and user uuid.
 */
package app.sync.tasks;

import app.process.Task2;
import app.sync.service.SyncManager;
import app.sync.response.SendDeletedObjectTask;
import app.library.document.DocumentApi;
import app.document.service.WritableDocumentService;

import com.hw.cookie.synchro.model.SynchroType;

public class SyncTaskFactory {

    public final SyncManager context;

    public SyncTaskFactory(SyncManager context) {
        this.context = context;
    }

    /**
     * Each call creates a separate task; the factory keeps no state other than the context.
     */
    public <T extends DocumentApi> Task2 createTask(WritableDocumentService<T> documentService, SynchroType synchroType, int userUuid) {
        return new SendDeletedObjectTask<>(context, documentService, synchroType, userUuid);
    }
}
