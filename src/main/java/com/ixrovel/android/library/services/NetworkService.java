/*
 * Queues StoredFileAction requests and downloads stored book files. START adds an action to
 * pendingActions unless an equal one is already queued, then runs a StartNetworkThread through
 * execute, and CANCEL clears the queue. downloadStoredFile handles only book actions: URMS-locked
 * books go to the DRM system when the registry can open them, books without a uuid are skipped,
 * and the rest are fetched by the downloader using the stored-file record for the action, which is
 * created when missing. DownloadCallback turns download events into progress and failure
 * broadcasts.
 */
package com.ixrovel.android.library.services;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.cloud.client.CloudHttpClient;
import app.documents.tasks.StartNetworkThread;
import app.documents.tasks.StoredFileProcessor;
import app.eula.AppUtils;
import app.library.document.DocumentApi;
import app.sync2.FileDownloader;
import app.synchro.entity.StoredFile;
import app.synchro.files.StoredFileManager;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.CloudFileType;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.util.network.MnoHttpClient;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import timber.log.Timber;

public class NetworkService extends MnoService {
    public static final int INITIAL_STATE;
    public ExecutorService executor;
    /**
     * Because StoredFileAction equality ignores percent, a request for a transfer already queued
     * is recognized even after its progress changed.
     */
    public final BlockingQueue<StoredFileAction> pendingActions = new LinkedBlockingQueue<>();
    public FileDownloader downloader;
    public CloudHttpClient session;
    public Thread thread;


    public static void notifyProgress(Context ctx, StoredFileAction action, int progress, int current, int total) {
        // A broadcast is skipped only when the stored percent passes checkRange for 0 to 99 and
        // already equals progress, so repeats are suppressed: a stored 40 with progress 40 sends
        // nothing, while progress 41 updates the action and sends.
        if (!AppUtils.Helpers.checkRange(action.getPercent(), 0, 99) || action.getPercent() != progress) {
            action.setPercent(progress);
            Intent i = new Intent("INTENT_STORED_FILE_PROGRESS_NOTIFY");
            i.putExtra("STORED_FILE_PROGRESS", new StoredFileProgress(action, progress, current, total));
            ctx.sendBroadcast(i);
        }
    }

    public final void downloadStoredFile(StoredFileAction action, DocumentApi doc) {
        // Actions for any other file type are ignored.
        if (action.getType() == CloudFileType.BOOK) {
            DownloadCallback downloadCallback;
            BookInfos infos = (BookInfos) doc;
            BookariApplication.instance.getBookCollection();
            if (infos.isUrmsLocked()) {
                Timber.d("in downloadStoredFile, book CCID: " + infos.drmKey, new Object[0]);
                // A locked book the DRM registry cannot open is skipped without any broadcast.
                if (this.app().library.drmRegistry.canOpenBook(infos)) {
                    this.app().library.drmRegistry.drmSystemFor(infos.getDrm()).downloadBook(infos, new DownloadCallback(action, infos, null));
                    return;
                }
                return;
            } else if (infos.uuid == null) {
                Timber.w("downloadSynchronizedBook: bookInfos is null or bookInfos.uuid is null: " + infos, new Object[0]);
                return;
            } else {
                try {
                    FileDownloader fileDownloader = this.downloader;
                    CloudHttpClient ixrovelHttpSession = this.session;
                    File targetFile = infos.getFile();
                    // Reuses the stored-file record for this type, document and identifier, or
                    // creates one for the book's target file when none exists.
                    StoredFile storedFile = this.getDownloadHelper().findByDocumentId(action.getType(), action.getDocumentId(), action.getIdentifier());
                    if (storedFile == null) {
                        storedFile = this.getDownloadHelper().saveWithMimetype(infos, action.getType(), targetFile, null);
                    }
                    downloadCallback = new DownloadCallback(action, infos, null);
                    fileDownloader.downloadFile(ixrovelHttpSession, storedFile, downloadCallback);
                    return;
                } catch (Exception e) {
                    Timber.e(e, "downloadSynchronizedBook failed: " + e.getMessage(), new Object[0]);
                    AppUtils.Helpers.reportThrowable(e);
                    return;
                }
            }
        }
    }

    public final StoredFileManager getDownloadHelper() {
        return this.app().library.storedFileManager;
    }

    @Override
    public void onCreate() {
        Timber.d("onCreate", new Object[0]);
        super.onCreate();
        // Fixed pool of 10 threads, created here so that it exists before any start command
        // arrives.
        this.executor = Executors.newFixedThreadPool(10);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        Timber.d("onStartCommand action: " + action, new Object[0]);
        if ("CANCEL".equals(action)) {
            Timber.d("CANCEL requested");
            this.pendingActions.clear();
        } else if ("START".equals(intent.getAction())) {
            final StoredFileAction storedFileAction = (StoredFileAction) intent.getParcelableExtra("STORED_FILE_ACTION");
            boolean found = false;
            for (StoredFileAction existingAction : this.pendingActions) {
                if (com.google.common.base.Objects.equal(existingAction, storedFileAction)) {
                    found = true;
                }
            }
            // The action is queued and a network thread started only when Objects.equal matched no queued
            // action.
            if (!found) {
                this.pendingActions.add(storedFileAction);
                execute(new StartNetworkThread(this));
            }
        }
        // 2 is START_NOT_STICKY, so a service that has been killed is not restarted until a new
        // start intent arrives.
        return 2;
    }

    public final void threadDownload() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    static {
        INITIAL_STATE = 0;
    }

    public class DownloadCallback implements MnoHttpClient.DownloadListener2 {
        public final StoredFileAction action;
        public final BookInfos bookInfos;

        public DownloadCallback(StoredFileAction action, BookInfos bookInfos, StoredFileProcessor fp) {
            this.action = action;
            this.bookInfos = bookInfos;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public void onError(String title, String message, String errCode) {
            // Broadcasts the failure title, message and error code, keyed by the book's document
            // id.
            Intent intent = new Intent("DOWNLOAD_BOOK_FAILED");
            intent.putExtra("BOOK_ID", this.bookInfos.documentId);
            intent.putExtra("FAILURE_TITLE", title);
            intent.putExtra("FAILURE_MESSAGE", message);
            intent.putExtra("FAILURE_ERRCODE", errCode);
            NetworkService.this.sendBroadcast(intent);
        }

        // Sizes are reported in kilobytes.
        @Override
        public void onProgress(int progress, int current, int total) {
            NetworkService networkService = NetworkService.this;
            // Integer division truncates: 2,560,000 bytes become 2500 KB, and any size under 1024
            // bytes becomes 0.
            int currentKb = current / 1024;
            int totalKb = total / 1024;
            NetworkService.notifyProgress(networkService, this.action, progress, currentKb, totalKb);
        }

        @Override
        public void onError(String str) {
        }

        @Override
        public void onFilename(String str) {
        }

        @Override
        public void onStarted() {
        }
    }
}
