/*
 * Downloads every stored file record whose action is DOWNLOAD, as returned by the stored-file DAO,
 * through the FileDownloader. The downloader is opened before the loop and closed in a finally
 * block, so it is closed even if a download throws. When no records are pending, open is never
 * called. If coversCleared is true after the loop, setFullscreen(true) runs once and the flag is
 * cleared.
 */
package app.sync.tasks;

import app.cloud.client.CloudHttpClient;
import app.sync2.FileDownloader;
import app.sync2.SyncEvent;
import app.sync.service.SyncManager;
import app.synchro.entity.StoredFile;
import codec.NoteCodec;

import com.hw.cookie.synchro.model.SynchroAction;

import java.util.Collection;
import java.util.Objects;

public class DownloadPendingFilesTask extends BaseSyncTask {

    public final FileDownloader downloadManager;

    public DownloadPendingFilesTask(SyncManager context) {
        super(context);
        downloadManager = context.metadataSync;
    }

    @Override
    public void execute() throws Exception {
        FileDownloader fileDownloader = downloadManager;
        CloudHttpClient httpClient = requestExecutor;
        SyncEvent callbacks = listener;
        Collection<StoredFile> storedFiles = fileDownloader.storedFileManager.storedFileDao
                .findByAction(SynchroAction.DOWNLOAD);
        int countDownloadItems = storedFiles.size();
        Objects.requireNonNull(NoteCodec.logger);
        // A count of zero skips open, close and the cover check.
        if (countDownloadItems != 0) {
            fileDownloader.open();
            try {
                fileDownloader.coversCleared = false;
                for (StoredFile storedFile : storedFiles) {
                    fileDownloader.downloadIfNeeded(httpClient, storedFile, callbacks);
                }
            } finally {
                fileDownloader.close();
            }
            // This is skipped if a download threw, because the exception leaves execute right
            // after close.
            if (fileDownloader.coversCleared) {
                fileDownloader.serviceProvider.setFullscreen(true);
                fileDownloader.coversCleared = false;
            }
        }
    }

    @Override
    public String getName() {
        return "DownloadPendingFilesTask";
    }
}
