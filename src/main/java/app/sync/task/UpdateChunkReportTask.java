/*
 * Adds the item count of one typed chunk part to the pending changes. For a real chunk, it also
 * saves the chunk's maxVersion as the starting point of the next download.
 */
package app.sync.task;

import app.sync.service.SyncManager;
import app.sync.tasks.BaseSyncTask;

import com.hw.cookie.synchro.model.SynchroType;
import com.ixrovel.sync.model.SyncChunk;

import java.util.Collections;

/**
 * A task that records the chunk item counts and the last received version.
 */
public class UpdateChunkReportTask extends BaseSyncTask {
    public final SynchroType type;

    public UpdateChunkReportTask(SyncManager syncManager, SynchroType synchroType) {
        super(syncManager);
        this.type = synchroType;
    }

    @Override
    public void execute() throws Exception {
        SyncChunk syncChunk = syncStore.lastChunk;

        SyncChunk.TypedChunk<?, ?> chunk = syncChunk.getChunk(type);

        // Comments and discussions are not counted here. Example: 2 metadatas, 1 replacement, 5
        // objects and 3 links give 11.
        int count = Collections.unmodifiableList(chunk.metadatas).size();
        count += Collections.unmodifiableList(chunk.expungedDocuments).size();
        count += Collections.unmodifiableList(chunk.replacements).size();
        count += chunk.getObjects().size();
        count += Collections.unmodifiableList(chunk.expungedMetadatas).size();
        count += Collections.unmodifiableList(chunk.links).size();

        syncStore.pendingChanges.addObjects(type, count);

        // With the SyncChunk.INSTANCE sentinel, the counts are still added but no version is
        // saved; otherwise the version goes both to the token store and to the per-account map.
        if (syncChunk != SyncChunk.INSTANCE) {
            settings.tokenDao.setLastUpdateCount(syncChunk.maxVersion);
            syncStore.versionsByUser.put(syncStore.subscription.getAccountUuid(), syncChunk.maxVersion);
        }
    }

    @Override
    public String getName() {
        return new StringBuilder("UpdateChunkReportTask[").append(type).append("]").toString();
    }
}
