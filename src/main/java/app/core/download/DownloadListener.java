package app.core.download;

import com.hw.cookie.drm.DrmFulfillmentProgress;
import com.hw.cookie.ebookreader.engine.adobe.DRMErrorType;

/**
 * Told of each step of a book download: file name, start, DRM fulfilment, progress, save, end,
 * cancel and errors.
 */
public interface DownloadListener {

    void onFilenameReceived(String filename);

    void onDownloadCancelled();

    void onBookSaved(String bookFilePath);

    void onDownloadStarted();

    void onDownloadFinished();

    void onActivationRequired();

    void onFulfillmentStarted();

    void onFulfillmentFinished();

    void onDrmError(DRMErrorType error, String title, String message);

    void onDownloadError(String bookFile, String mimetype, String message);

    void onProgress(int currentProgress, int totalProgress, DrmFulfillmentProgress progress);
}
