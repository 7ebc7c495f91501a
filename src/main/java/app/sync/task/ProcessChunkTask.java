/*
 * Runs one sync type's share of the downloaded chunk through a processor supplied by the subclass.
 * execute reads the typed chunk for synchroType from syncStore.lastChunk, then asks the subclass
 * for the remote items and a Callback2. It applies the items in batches, each inside its own
 * storage transaction, with a progress broadcast before each batch. Afterwards the pending-change
 * count for services.documentType grows by the number of items, whether or not every batch
 * succeeded. Because lastChunk is shared state, this task has to run after the chunk has been
 * downloaded.
 */
package app.sync.task;

import androidx.annotation.NonNull;

import app.eula.AppUtils;
import app.library.document.DocumentApi;
import app.reader3.ReaderController;
import app.database.SqliteTemplate;
import app.sync.listener.BaseSyncListener;
import com.ixrovel.cloud.services.SyncNotification;
import app.sync.model2.SyncDocumentBase;
import app.sync.service.SyncManager;
import app.sync.tasks.BaseSyncTask;
import app.sync2.Callback2;
import app.sync2.SynchroComponents;

import com.hw.cookie.synchro.model.SynchroType;
import com.ixrovel.sync.model.SyncChunk;

import java.util.Collection;
import java.util.List;

public abstract class ProcessChunkTask<T extends DocumentApi, SyncT extends SyncDocumentBase<T>, REMOTE> extends BaseSyncTask {

    public final ReaderController.Marker storage;
    public final SynchroComponents<T, SyncT> services;
    public final SynchroType synchroType;

    public ProcessChunkTask(SyncManager manager,
                            SynchroComponents<T, SyncT> services,
                            SynchroType synchroType) {
        super(manager);
        this.storage          = manager.storage;
        this.services         = services;
        this.synchroType      = synchroType;
    }

    public abstract Collection<REMOTE> getRemoteItems(@NonNull SyncChunk.TypedChunk<T, SyncT> allChunk);

    /**
     * Items per transaction; subclasses may override it, as the document task does with 10.
     */
    public int getBatchSize() {
        return 20;
    }

    @NonNull
    public abstract Callback2<REMOTE> createProcessor(@NonNull SynchroComponents<T, SyncT> services);

    @Override
    public final void execute() throws Exception {
        SyncChunk.TypedChunk<T, SyncT> allChunk = getTypedChunk();
        final Collection<REMOTE> items = getRemoteItems(allChunk);
        Callback2<REMOTE> processor = createProcessor(services);
        processList(services, getBatchSize(), processor, items);

        // update pending counts
        syncStore.pendingChanges.addObjects(services.documentType, items.size());
    }

    public SyncChunk.TypedChunk<T, SyncT> getTypedChunk() {
        return syncStore.lastChunk.<T, SyncT>getChunk(synchroType);
    }

    private void processList(SynchroComponents<T, SyncT> services, int batchSize, Callback2<REMOTE> processor, Collection<REMOTE> allItems) {
        // An empty collection returns before any broadcast or transaction.
        if (allItems.size() == 0) return;

        List<List<REMOTE>> itemsGroup = AppUtils.Helpers.partitionList(allItems, batchSize);

        for (int i = 0; i < itemsGroup.size(); i++) {
            List<REMOTE> items = itemsGroup.get(i);

            // Progress is the share of batches already started, so 4 batches broadcast 0, 0.25,
            // 0.5 and 0.75, and never 1.
            float percentProgress = i / (float) itemsGroup.size();

            ((BaseSyncListener) listener).broadcastNotification(SyncNotification.PROCESS_ALL, percentProgress, ((BaseSyncListener) listener).getSyncTypeName(synchroType));

            // storage must be a SqliteTemplate; CallbackRunner hands this batch to the processor
            // inside the transaction.
            try {
                ((SqliteTemplate) this.storage).runInTransaction(new CallbackRunner(items, processor));
            } catch (Exception ex) {
                // a failed batch does not stop the remaining ones
            }
        }
    }
}
