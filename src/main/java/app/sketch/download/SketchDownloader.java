/*
 * Downloads the cloud copies of a sketch annotation's files. Each download() call asks the cloud
 * API for a link to one file type, parses the JSON reply as a CloudFileLink and, when a download
 * is needed, writes the file to disk through MnoHttpClient, with EmitterDownloadListener turning
 * client progress into Progress items on the caller's emitter. progress and progressDialog are
 * shared, mutable state read and replaced by the dialog, progress, finish and error callbacks.
 */
package app.sketch.download;

import app.annotation.AnnotationServiceImpl;
import app.cloud.client.CloudHttpClient;
import app.cloud.client.CloudService;
import app.cloud.client.StringRequest;
import app.documents.tasks.StartableTask;
import app.reader.model3.AnnotationRenderData;
import app.reader.request.AppEnvironment;
import app.sync.model.CloudFileLink;
import app.sync2.ResponseApiError;
import app.sync2.SyncUrlBuilder;
import com.afollestad.materialdialogs.MaterialDialog;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.synchro.model.CloudFileType;
import com.ixrovel.cloud.exceptions.CloudApiException;
import com.ixrovel.cloud.model.EndUserSubscription;
import com.ixrovel.util.network.MnoHttpClient;

import java.io.File;

public class SketchDownloader extends StartableTask {

    public final Annotation annotation;
    public final AnnotationRenderData sketchNote;
    public final AnnotationServiceImpl annotationService;
    public final CloudService cloudService;
    /**
     * Dialog maximum in units of 1024; starts at 100 to match the dialog's initial maximum and is
     * replaced once a size is known.
     */
    public Integer progress = 100;
    /**
     * Created by DownloadDialogRunnable, replaced on each progress update and dismissed at the
     * end.
     */
    public MaterialDialog progressDialog;

    /**
     * Adapter from the HTTP client's download callbacks to the Rx emitter; only progress is
     * forwarded, and the other callbacks do nothing.
     */
    public final class EmitterDownloadListener implements MnoHttpClient.DownloadListener2 {
        public final SketchDownloader owner;
        public final io.reactivex.rxjava3.core.ObservableEmitter<Progress> subscriber;

        public EmitterDownloadListener(SketchDownloader owner, io.reactivex.rxjava3.core.ObservableEmitter<Progress> emitter) {
            this.owner = owner;
            this.subscriber = emitter;
        }

        @Override
        public void onProgress(int percent, int current, int total) {
            io.reactivex.rxjava3.core.ObservableEmitter<Progress> emitter = this.subscriber;
            // The percent argument is dropped; consumers use only current and total.
            Progress progress = new Progress(current, total);
            emitter.onNext(progress);
        }

        @Override
        public boolean isCancelled() {
            return this.owner.isStarted();
        }

        @Override
        public void onFilename(String filename) {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onError(String message) {
        }

        @Override
        public void onError(String title, String message, String errorCode) {
        }
    }

    public SketchDownloader(AnnotationRenderData sketchNote, AnnotationServiceImpl annotationService0, CloudService cloudService) {
        this.sketchNote = sketchNote;
        this.annotationService = annotationService0;
        this.cloudService = cloudService;
        this.annotation = sketchNote.annotation;
    }

    /**
     * Immutable snapshot of a download's current and total counts as reported by the HTTP client;
     * a current of -1 marks an unknown size.
     */
    public static class Progress {
        public final int current;
        public final int total;

        public Progress(int current, int total) {
            this.current = current;
            this.total = total;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("Progress{current=");
            sb.append(this.current);
            sb.append(", total=");
            sb.append(this.total);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Asks the cloud service for a download link and saves the linked file to the given path. A
     * failed link request throws CloudApiException; it returns without emitting anything when the
     * link needs no download.
     */
    public final void download(CloudFileType cloudFileType, File file, io.reactivex.rxjava3.core.ObservableEmitter<Progress> emitter) {
        MnoHttpClient client = MnoHttpClient.getInstance();
        SyncUrlBuilder urlbuilder = new SyncUrlBuilder(AppEnvironment.getInstance());
        Annotation annotation2 = this.sketchNote.annotation;
        // The link is requested per annotation uuid and file type, so one call fetches only one of
        // the annotation's files.
        String downloadUrl = urlbuilder.downloadUrl(annotation2.uuid, 0, cloudFileType);
        String execute;
        try {
            EndUserSubscription subscription = this.cloudService.getSubscription();
            // The client is built for the subscription's account and closed in finally, even when
            // the request throws.
            CloudHttpClient cloudHttpClient = new CloudHttpClient(subscription.getAccountUuid(), this.cloudService);
            try {
                execute = (String) cloudHttpClient.executeWithRetry(new StringRequest(cloudHttpClient, downloadUrl), 1);
            } finally {
                cloudHttpClient.closeClient();
            }
        } catch (CloudApiException cloudApiException) {
            throw cloudApiException;
        }
        // No reply means the request failed (a network or server error).
        if (execute == null) {
            throw new CloudApiException(ResponseApiError.connectionFailed(this.cloudService.stringProvider));
        }
        CloudFileLink response = CloudFileLink.fromJson(execute);
        StringBuilder sb = new StringBuilder();
        sb.append("Received url ");
        sb.append(response);
        if (!response.needsDownload(null)) {
            return;
        }
        EmitterDownloadListener downloadListener = new EmitterDownloadListener(this, emitter);
        MnoHttpClient.Request newRequest = client.newRequest(response.url);
        // The file goes straight to the given path, and the listener reports progress on the
        // emitter while download() runs.
        newRequest.outputPath = file.getAbsolutePath();
        newRequest.listener = downloadListener;
        newRequest.download();
        // After the download call returns, one more Progress with current and total -1 is emitted,
        // which ProgressConsumer treats as an unknown size and shows as indeterminate.
        downloadListener.onProgress(100, -1, -1);
    }
}
