package app.core.drm;

import com.hw.cookie.drm.DrmFulfillmentProgress;
import com.hw.cookie.ebookreader.engine.adobe.DRMErrorType;

/**
 * What a client app of the reader API hears about a book download it asked for (relayed by
 * com.ixrovel.api.ProgressBroadCastReceiver from the reader's broadcasts).
 */
public interface DownloadProgressListener {
    void onDownloadStarting(String fileUri);

    void onFulfillmentStarting();

    void notifyProgress2(int currentProgress, int totalProgress, DrmFulfillmentProgress progress);

    void onFileDownloaded(String bookFilePath);

    void onDownloadFinished();

    void onFinishedWithoutFile();

    void onCancelFinished();

    void onDrmError(String bookFile, String mimetype, String message);

    void notifyError2(DRMErrorType error, String errorTitle, String errorMessage);

    void onProcessStarted();

    void onProcessEnded();
}
