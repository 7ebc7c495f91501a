/*
 * Downloads changes as a series of chunks, starting at the stored last update count, and merges
 * them into one chunk that it leaves in syncStore.lastChunk for the tasks that run after it. When
 * the store is not synced, it stores the shared SyncChunk.INSTANCE and returns without making any
 * request. Each request passes the version reached so far together with the fixed starting
 * version. The loop ends once the full-sync flag is set or a chunk reports equal maxVersion and
 * maxTimestamp. A null chunk or the INSTANCE sentinel ends the task with a CloudApiException.
 */
package app.sync.task;

import app.sync.listener.BaseSyncListener;

import com.ixrovel.android.cloud.services.BackgroundSyncService;

import app.eula.AppUtils;
import app.io.StringProvider;
import app.sync.service.SyncManager;
import app.sync.tasks.BaseSyncTask;
import app.sync2.ResponseApiError;
import app.sync2.SyncOperation;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.cloud.exceptions.CloudApiException;
import com.ixrovel.cloud.services.SyncNotification;
import com.ixrovel.sync.model.SyncChunk;

/**
 * A task that sucks changes from the cloud server.
 */
public class GetSyncChunkTask extends BaseSyncTask {
    public final SyncOperation operation;
    public final StringProvider stringProvider;
    public final BookInfos book;

    public GetSyncChunkTask(SyncManager syncManager) {
        super(syncManager);
        operation = syncManager.bookFileStore;
        stringProvider = syncManager.cloudApi;
        book = syncManager.singleBook;
    }

    @Override
    public void execute() throws Exception {
        SyncChunk accumulateChunk = null;

        if (!syncStore.synced) {
            syncStore.lastChunk = SyncChunk.INSTANCE;
            return;
        }

        ((BaseSyncListener) listener).sendNotification(SyncNotification.DOWNLOADING_CHUNKS);

        // requestedVersion keeps the starting count for every request, while version moves forward
        // to each chunk's maxVersion.
        int requestedVersion = settings.getLastUpdateCount();
        int version = requestedVersion;
        while (true) {
            SyncChunk chunk = operation.getChunk(requestExecutor, version, requestedVersion, book);

            if (chunk == null) {
                throw new CloudApiException(ResponseApiError.connectionFailed(stringProvider));
            }
            boolean noop = chunk == SyncChunk.INSTANCE;
            if (noop) {
                break;
            }

            // The first chunk becomes the accumulator and later chunks are merged into it, so the
            // stored result is that first chunk object.
            if (accumulateChunk == null) {
                accumulateChunk = chunk;
            } else {
                accumulateChunk.merge(chunk);
            }

            // Example: starting at 100, a chunk with maxVersion 120 and maxTimestamp 150 sets
            // version to 120 and loops again; a chunk with both at 150 stores the accumulation and
            // returns.
            version = chunk.maxVersion;

            if ((listener != null && ((BackgroundSyncService.SyncErrorNotifier) listener).service.fullSyncPending) || version == chunk.maxTimestamp) {
                syncStore.lastChunk = accumulateChunk;
                return;
            }
        }

        // the empty chunk means the request or its parsing failed
        String message = new StringBuilder("Echec de la r\u00e9cup\u00e9ration du chunk, url: ")
                .append(operation.getChunkUrl(version, requestedVersion, book)).toString();
        // Reached only after the INSTANCE break, so chunks merged earlier in this call are dropped
        // and lastChunk is not set by this run.
        AppUtils.Helpers.reportThrowable(new Exception(message));
        throw new CloudApiException(ResponseApiError.connectionFailed(stringProvider));
    }

    @Override
    public String getName() {
        return "GetSyncChunkTask";
    }
}
