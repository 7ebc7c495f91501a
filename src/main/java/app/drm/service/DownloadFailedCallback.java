/*
 * Handles a failed book registration task. It picks a title and message from the task status and
 * error type, then either ends the download or retries it. A final failure goes to the download
 * listener and the book file is deleted. Any other failure calls registerBook on the same
 * UrmsDrmSystem with the attempt number raised by one. Cancellation and the error types checked
 * explicitly end at once. Unlisted types keep retrying until the third attempt.
 */
package app.drm.service;

import app.drm.urms.UrmsDrmSystem;
import app.eula.AppUtils;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.util.network.MnoHttpClient;
import com.seldero.urms.android.UrmsError;
import com.seldero.urms.android.task.IFailedCallback;
import com.seldero.urms.android.task.IUrmsTask;
import com.seldero.urms.android.task.UrmsTaskStatus;

public class DownloadFailedCallback implements IFailedCallback {
    public UrmsDrmSystem urmsDrmSystem;
    public final MnoHttpClient.DownloadListener2 httpProgressListener;
    public final BookInfos bookInfos;
    /**
     * Number of this registration attempt. Unlisted error types retry while it is below 3:
     * attempts 1 and 2 retry, and attempt 3 reports the error.
     */
    public final int attempt;

    public DownloadFailedCallback(UrmsDrmSystem urmsDrmSystem, MnoHttpClient.DownloadListener2 httpProgressListener, BookInfos bookInfos, int attempt) {
        this.urmsDrmSystem = urmsDrmSystem;
        this.httpProgressListener = httpProgressListener;
        this.bookInfos = bookInfos;
        this.attempt = attempt;
    }

    @Override
    public void onFailed(IUrmsTask urmsTask, UrmsTaskStatus status, UrmsError urmsError) {
        timber.log.Timber.d("onFailed: status: " + status + ", error: api = " + urmsError.getApi() + ", erreurType: " + urmsError.getErrorType() + ", errorCode: " + urmsError.getErrorCode(), new Object[0]);
        String title = "";
        String message = "";
        boolean done;
        String errCode = urmsError.getErrorCode();

        // Cancellation is checked before the error type, so a cancelled task ends with only a
        // title and an empty message, whatever its error.
        if (status == UrmsTaskStatus.Cancelled) {
            done = true;
            title = BookariApplication.instance.getString(R.string.download_cancelled);
        } else if (urmsError.getErrorType() == 25 || urmsError.getErrorType() == 26) {
            done = true;
            title = BookariApplication.instance.getString(R.string.error);
            message = BookariApplication.instance.getString(R.string.network_error_dailog_message);
        } else if (urmsError.getErrorType() == 2) {
            done = true;
            title = BookariApplication.instance.getString(R.string.error);
            message = BookariApplication.instance.getString(R.string.urms_not_initialized_error_message);
            AppUtils.Helpers.reportThrowable(new Exception("UrmsError: UrmsNotInitialized(2)"));

        } else if (urmsError.getErrorType() == 97) {
            done = true;
            title = BookariApplication.instance.getString(R.string.error);
            message = BookariApplication.instance.getString(R.string.invalid_license);
        } else {
            title = BookariApplication.instance.getString(R.string.error);
            message = BookariApplication.instance.getString(R.string.downloading_error);
            done = attempt >= 3; // only display error after all attempts
        }


        if (status != UrmsTaskStatus.Cancelled) {
            timber.log.Timber.d("onFailed: " + title + ", " + message + ", errCode: " + errCode, new Object[0]);
        }
        if (done) {
            // On a final failure the listener first gets the error, then progress 100 with 1 of 1,
            // and then the book's file is deleted quietly.
            httpProgressListener.onError(title, message, errCode);
            httpProgressListener.onProgress(100, 1, 1);
            org.apache.commons.io.FileUtils.deleteQuietly(bookInfos.getFile());
        } else {
            // Retries with the same book and listener and the next attempt number; for example, a
            // failure on attempt 1 registers again as attempt 2.
            urmsDrmSystem.registerBook(bookInfos, httpProgressListener, attempt + 1);
        }
    }
}
