/*
 * Uploads local files to cloud storage with an HTTP PUT and records the server's revision for each
 * upload. uploadFile streams the file through ProgressFileEntity and ProgressOutputStream, which
 * report progress in kilobytes to the sync listener at most every 500 ms. It fails with
 * IOException on any status other than 200. handleRevisionResponse then takes the server's change
 * for the StoredFile, saves its remote id and revision, updates lastRevision and notifies the
 * UploadListener. It also deletes the local copy for some file types once their document is
 * REMOTE. The stores all come from the ReaderController given to the constructor.
 */
package app.sync2;

import android.net.TrafficStats;
import android.util.Log;

import androidx.annotation.NonNull;

import app.annotation.AnnotationServiceImpl;
import app.annotation.BookSynchronizer;
import app.cloud.client.CloudService;
import app.cloud.response.ChangeResponse;
import app.cloud.sync.json.SyncSender;
import app.cloud.sync3.HttpClientHolder;
import codec.NoteCodec;
import app.eula.AppUtils;
import app.io.StringProvider;
import app.library.document.DocumentApi;
import app.network.ThreadIdHolder;
import app.sync.listener.BaseSyncListener;
import app.sync.model.CloudFileRequest;
import app.sync.model.HttpHeader;
import app.sync.model2.SyncFile;
import app.synchro.entity.StoredFile;
import app.synchro.files.StoredFileManager;
import app.common.FileHelper;

import com.hw.cookie.synchro.model.SynchroState;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.FileEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import app.reader3.ReaderController;

public class FileUploader extends HttpClientHolder {

    public final BookSynchronizer dataStore;
    public final AnnotationServiceImpl annotationStore;
    public final StringProvider stringProvider;
    public final StoredFileManager storedFileManager;
    public final CloudService syncRepository;
    public final UploadListener uploadListener;
    public final SyncSender<SyncFile> storedFilesStore;
    public final SyncUrlBuilder urlBuilder;

    /**
     * Revision from the most recent error-free response; it keeps its previous value when the
     * server reports errors.
     */
    public int lastRevision;

    /**
     * Sync version sent with each uploaded file's record; UploadFilesTask sets it before a run.
     */
    public int version;

    public FileUploader(ReaderController serviceProvider, SyncSender<SyncFile> storedFilesStore, SyncUrlBuilder urlBuilder, UploadListener uploadListener) {
        this.storedFilesStore = storedFilesStore;

        this.urlBuilder = urlBuilder;
        this.uploadListener = uploadListener;
        this.dataStore = serviceProvider.getSortOrder();
        this.annotationStore = serviceProvider.getBookListModel();
        stringProvider = serviceProvider.getStringProvider();
        storedFileManager = serviceProvider.getReadingProgress();
        syncRepository = serviceProvider.getReaderSettings();
    }

    /**
     * On errors only a warning with the first error's message is logged; the record, lastRevision
     * and listener are left untouched.
     */
    public final void handleRevisionResponse(StoredFile storedFile, ChangeResponse response, SyncEvent syncListener) {
        if (response.hasErrors()) {
            Log.w("FileUploader", "Upload failed. Server responded \"" + response.firstError().getMessage() + "\"");
        } else {
            ObjectRevision change = response.change;
            storedFile.uuid = change.remoteId;
            storedFile.getRevision().value = change.revision;
            storedFileManager.store(storedFile);
            lastRevision = change.revision;
            uploadListener.onRevisionUploaded(response);
            DocumentApi document = storedFileManager.getDocument(storedFile);
            if (document != null) {
                // Books, note backgrounds and note sketches whose document is REMOTE have their
                // local file deleted after upload; other types keep their files.
                switch (storedFile.type) {
                    case BOOK:
                    case NOTE_BACKGROUND:
                    case NOTE_SKETCH:
                        if (document.getSynchroState() == SynchroState.REMOTE) {
                            NoteCodec.log.logd(new StringBuilder().append("Deleting uploaded file ").append(storedFile.type).append(" for ").append(document).toString());
                            FileHelper.delete(storedFileManager.getFile(storedFile));
                        }
                }

                // The backup broadcast is sent only for documents in SYNC state and carries the
                // document's type and id.
                if (document.getSynchroState() == SynchroState.SYNC) {
                    ((BaseSyncListener) syncListener).broadcastBackup(document.getDocumentType(), document.getId());
                }
            }
        }
    }

    /**
     * Returns true on success. Every failure instead leaves as an exception after being passed to
     * AppUtils.Helpers.reportThrowable, so callers never receive false.
     */
    public final boolean uploadFile(CloudFileRequest request, File file, SyncEvent syncListener) throws URISyntaxException, IOException {
        long transferStartTime = System.currentTimeMillis();

        HttpPut httpPut = new HttpPut(request.url.toURI());

        org.apache.http.HttpResponse resposne = null;
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        // Only the connection timeout of 3000 ms is set here; no read timeout is configured.
        HttpConnectionParams.setConnectionTimeout(params, 3000);
        httpPut.setParams(params);

        final ProgressFileEntity fileEntity = new ProgressFileEntity(file, request.mimeType, syncListener);

        try {
            fileEntity.setContentType(request.mimeType);
            httpPut.setEntity(fileEntity);
            for (HttpHeader httpHeader : request.headers) {
                httpPut.addHeader(httpHeader.name, httpHeader.value);
            }

            httpPut.addHeader("Content-Disposition", "attachment; filename=" + file.getName());

            // Opens the inherited client on first use.
            if (this.client == null) {
                open();
            }
            // The inherited request field holds the PUT while execute runs and is cleared once
            // execute returns.
            this.request = httpPut;
            // Tags this thread's network traffic with the current thread id for Android's traffic
            // statistics.
            TrafficStats.setThreadStatsTag(ThreadIdHolder.currentThreadId());
            resposne = this.client.httpClient.execute(httpPut);
            this.request = null;

            final int statusCode = resposne.getStatusLine().getStatusCode();
            if (statusCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("Failed to upload[statusCode: " + statusCode + "] " + request.toString());
            }

            HttpEntity entity = resposne.getEntity();
            if (entity != null) {
                // Consumes the response body so the underlying connection can be released.
                entity.consumeContent();
            }

            long transferEndTime = System.currentTimeMillis();

            long bytes;

            // Example: a 2,048,000-byte file sent in 1,000 ms gives bytes = 2000 and logs 2000 /
            // 1000 = 2 as the KB/s figure; both divisions are integer divisions.
            bytes = file.length() / 1024;

            String fileName = file.getName();
            NoteCodec.log.logd(new StringBuilder().append("File successfully transfered for : ").append(fileName).toString()//
                    + " in " + (transferEndTime - transferStartTime) + " ms" + " (" + (bytes / (transferEndTime - transferStartTime)) + " KB/s)"
            );
        } catch (Exception e) {
            AppUtils.Helpers.reportThrowable(e);
            throw e;
        }

        return true;
    }

    /**
     * Wraps the outgoing stream at write time, so every byte the superclass writes passes through
     * a ProgressOutputStream sized to the file's length.
     */
    public class ProgressFileEntity extends FileEntity {
        public final SyncEvent progressListener;
        public ProgressOutputStream progressStream;

        public ProgressFileEntity(File file, String mimeType, SyncEvent syncListener) {
            super(file, mimeType);
            progressListener = syncListener;
        }

        @Override
        public void writeTo(OutputStream outstream) throws IOException {
            progressStream = new ProgressOutputStream(outstream, progressListener, super.file.length());
            super.writeTo(progressStream);
        }
    }

    /**
     * Passes every write, flush and close through to targetStream while counting the bytes
     * written.
     */
    public class ProgressOutputStream extends OutputStream {
        public final SyncEvent progressListener;
        public final OutputStream targetStream;
        public final long totalLength;
        /**
         * Declared volatile so that a read from another thread sees the current count.
         */
        public volatile long bytesWritten = 0;
        public long lastReportTime;

        public ProgressOutputStream(OutputStream targetStream, SyncEvent progressListener, long totalLength) {
            this.targetStream = targetStream;
            this.progressListener = progressListener;
            this.totalLength = totalLength;
        }

        public final void reportProgress() {
            final long currentTime = System.currentTimeMillis();
            // lastReportTime starts at 0, so the first write always reports. After that, a report
            // is sent only once 500 ms have passed: for writes at T, T+200 and T+600, reports go
            // out at T and T+600.
            if (currentTime - lastReportTime >= 500) {
                ((BaseSyncListener) progressListener).broadcastProgress(bytesWritten / 1024, totalLength / 1024, false);
                lastReportTime = currentTime;
            }
        }

        @Override
        public void close() throws IOException {
            targetStream.close();
        }

        @Override
        public void flush() throws IOException {
            targetStream.flush();
        }

        @Override
        public void write(@NonNull byte[] buffer, int offset, int count) throws IOException {
            targetStream.write(buffer, offset, count);
            bytesWritten += count;
            reportProgress();
        }

        @Override
        public void write(@NonNull byte[] buffer) throws IOException {
            targetStream.write(buffer);
            bytesWritten += buffer.length;
            reportProgress();
        }

        @Override
        public void write(int oneByte) throws IOException {
            targetStream.write(oneByte);
            bytesWritten++;
            reportProgress();
        }
    }

    /**
     * Called by handleRevisionResponse after an error-free response has been stored.
     */
    public interface UploadListener {
        void onRevisionUploaded(ChangeResponse response);
    }
}
