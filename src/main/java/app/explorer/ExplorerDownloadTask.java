package app.explorer;

import app.documents.tasks.BookRequest;
import app.download.task.DownloadBookTask;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.util.network.MnoHttpClient;

/**
 * Imports a book chosen in the explorer (a local file or a link) with the shared HTTP client.
 */
public class ExplorerDownloadTask extends DownloadBookTask {
    public ExplorerDownloadTask(BookariApplication application, BookRequest bookRequest) {
        super(application, MnoHttpClient.getInstance(), bookRequest);
    }
}
