package app.invite.handlers;

import app.documents.tasks.BookRequest;
import app.download.task.DownloadBookTask;
import app.reader.model3.BookStore;

import com.ixrovel.android.appinvite.model.DownloadFile;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.MnoActivity;

import io.reactivex.rxjava3.internal.functions.Functions;

import java.util.List;

/**
 * Downloads and imports each file of a sign-in with the library's download task, on the sign-in's
 * own thread, so the reply's next items (its action) come once the files are in the library; the
 * DRM system of the downloaded file takes over when the file is imported.
 */
public class BaseDownloadHandler<T> {
    public final BookariApplication application;
    public final MnoActivity activity;
    public final BookStore store;

    public BaseDownloadHandler(BookariApplication application, MnoActivity activity, BookStore store) {
        this.application = application;
        this.activity = activity;
        this.store = store;
    }

    public void downloadFiles(List<DownloadFile> files) {
        if (files == null) {
            return;
        }
        for (DownloadFile file : files) {
            BookRequest request = BookRequest.create(file.getUrl(), null);
            request.title = file.getTitle();
            request.refInStore = file.getRefInStore();
            request.store = store;
            new DownloadBookTask(application, request).fetchBookInfos(activity.getDialogManager(), Functions.emptyConsumer());
        }
    }
}
