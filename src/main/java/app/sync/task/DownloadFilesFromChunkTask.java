/*
 * For each SyncFile in the subscription's last chunk, chooses between fetching the file through
 * the FileDownloader and only saving its updated record. The existing StoredFile is looked up by
 * type, document uuid and identifier, and a matching checksum avoids the download. The
 * downloader's coversCleared flag is cleared before the loop; if it is true afterwards,
 * setFullscreen(true) is called once and the flag is cleared again.
 */
package app.sync.task;

import app.cloud.client.CloudHttpClient;
import app.sync2.FileDownloader;
import app.sync2.SyncEvent;
import app.sync.model2.SyncFile;
import app.sync.service.SyncManager;
import app.sync.tasks.BaseSyncTask;
import app.synchro.entity.StoredFile;
import codec.NoteCodec;

import com.hw.cookie.synchro.model.CloudFileType;
import com.ixrovel.sync.model.SyncChunk;

import java.util.Collection;
import java.util.Objects;

/**
 * Downloads the files listed in the last chunk
 */
public class DownloadFilesFromChunkTask extends BaseSyncTask {

    public final FileDownloader downloadManager;

    public DownloadFilesFromChunkTask(SyncManager context) {
        super(context);
        downloadManager = context.metadataSync;
    }

    @Override
    public void execute() throws Exception {
        SyncChunk chunk = syncStore.lastChunk;
        FileDownloader fileDownloader = downloadManager;
        CloudHttpClient httpClient = requestExecutor;
        Collection<SyncFile> syncFiles = chunk.getObjects();
        SyncEvent eventCallbacks = listener;
        Objects.requireNonNull(fileDownloader);
        int countSyncFiles = syncFiles.size();
        Objects.requireNonNull(NoteCodec.logger);

        // An empty chunk leaves coversCleared untouched and makes no calls.
        if (countSyncFiles != 0) {
            fileDownloader.coversCleared = false;

            for (SyncFile syncFile : syncFiles) {
                boolean download = true;
                StoredFile storedFile = fileDownloader.storedFileManager.findByDocumentUuid(syncFile.type, syncFile.documentUuid, syncFile.identifier);
                // a cover whose local file is missing is always downloaded again
                if (storedFile != null && (storedFile.type != CloudFileType.COVER
                        || fileDownloader.storedFileManager.getFile(storedFile) == null
                        || fileDownloader.storedFileManager.getFile(storedFile).exists())) {
                    String checksum = storedFile.checksum;
                    // A stored record with no checksum, or with a different one, keeps download
                    // true, so the file is fetched again.
                    if (checksum != null && NoteCodec.sameChecksum(checksum, syncFile.checksum)) {
                        if (storedFile.versionable.value < syncFile.revision) {
                            Objects.requireNonNull(NoteCodec.logger);
                        }
                        download = false;
                    }
                }
                // The lookup result, which may be null when nothing is stored yet, is turned into
                // the record that is then downloaded or saved.
                StoredFile updatedFile = syncFile.updateStoredFile(storedFile);
                if (download) {
                    fileDownloader.downloadIfNeeded(httpClient, updatedFile, eventCallbacks);
                    continue;
                }
                // This is reached only when the checksums match, so only the record is saved and
                // the local file is kept.
                fileDownloader.storedFileManager.store(updatedFile);
            }
            // Checked once after the whole loop, so several cleared covers lead to a single
            // setFullscreen call.
            if (fileDownloader.coversCleared) {
                fileDownloader.serviceProvider.setFullscreen(true);
                fileDownloader.coversCleared = false;
            }
        }
    }

    @Override
    public String getName() {
        return "DownloadFilesFromChunkTask";
    }
}
