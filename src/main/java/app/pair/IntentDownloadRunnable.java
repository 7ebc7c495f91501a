/*
 * Imports the book referenced by the activity's intent data. A content URI is first copied to a
 * local file; then an ExplorerDownloadTask is configured from the activity's options and started.
 * Missing intent data shows an error toast and finishes the activity instead.
 */
package app.pair;

import android.net.Uri;
import android.widget.Toast;

import app.download.task.DownloadBookTask;
import app.download.task.DownloadState;
import app.documents.tasks.BookRequest;
import app.eula.AppUtils;
import app.explorer.ExplorerDownloadTask;
import app.io.zip.StringUtils;

import com.ixrovel.android.library.activities.DownloadActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.io.File;

public final class IntentDownloadRunnable implements Runnable {
    public final DownloadActivity activity;

    public IntentDownloadRunnable(DownloadActivity downloadActivity) {
        this.activity = downloadActivity;
    }

    @Override
    public final void run() {
        DownloadActivity downloadActivity = this.activity;
        // The intent's data URI is the only source of the book; when it is null, execution skips
        // to the error toast at the end.
        Uri data = downloadActivity.getIntent().getData();
        if (data != null) {
            // Content URIs become file URIs through a local copy. A null copy or any exception
            // shows an error toast and finishes the activity.
            if (StringUtils.isEqual(data.getScheme(), "content")) {
                try {
                    File copyUriToFile = AppUtils.Helpers.copyUriToFile(downloadActivity.getContentResolver(), data);
                    if (copyUriToFile == null) {
                        Toast.makeText(downloadActivity, downloadActivity.getString(R.string.downloading_error), Toast.LENGTH_LONG).show();
                        downloadActivity.finish();
                        return;
                    }
                    // From here on, data is a file URI for the local copy, so the request below
                    // never carries a content URI.
                    data = Uri.fromFile(copyUriToFile);
                } catch (Exception e) {
                    Toast.makeText(downloadActivity, downloadActivity.getString(R.string.downloading_error), Toast.LENGTH_LONG).show();
                    downloadActivity.finish();
                    return;
                }
            }
            // Pairs the URI string with the intent's MIME type, which is null when the intent sets
            // none.
            BookRequest create = BookRequest.create(data.toString(), downloadActivity.getIntent().getType());
            DownloadBookTask explorerDownloadTask = new ExplorerDownloadTask(downloadActivity.application, create);
            // state belongs to this task, so the values set below travel with it into
            // fetchAndImport.
            DownloadState downloadState = explorerDownloadTask.state;
            downloadState.success = true;
            // These options come straight from the activity: match on location, open the book
            // after import, the reader SDK, and the activity's location stored as message.
            downloadState.matchOnLocation = downloadActivity.tryMatchOnLocation;
            downloadState.openBookAfterImport = downloadActivity.openBookOnSuccess;
            downloadState.readerSdk = downloadActivity.readerSdk;
            downloadState.message = downloadActivity.location;
            // Returns right after starting the import, so the error path below runs only for null
            // intent data.
            explorerDownloadTask.fetchAndImport(downloadActivity);
            return;
        }
        // This path uses a short toast, while the copy failures above use a long one.
        Toast.makeText(downloadActivity, R.string.downloading_error, Toast.LENGTH_SHORT).show();
        downloadActivity.finish();
    }
}
