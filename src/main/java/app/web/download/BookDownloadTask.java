/*
 * Extends the generic download-and-import task for books chosen in a web page. After the parent
 * import returns, the query string of the download URL is handed to the DownloadSource search.
 * When the task prepares its dialog and a copy of the book already exists in the library, it
 * starts removing that copy through the same DialogHost.
 */
package app.web.download;

import android.net.Uri;

import app.book.open.DialogHost;
import app.documents.tasks.BookRemoveTask;
import app.documents.tasks.BookRequest;
import app.documents.tasks.DocumentSelection;
import app.documents.tasks.RemoveTaskInfo;
import app.download.task.DownloadBookTask;
import app.io.Pair2;
import app.network.DownloadResult;
import app.partners.DownloadSource;

import com.hw.cookie.drm.DRMException;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.io.File;
import java.util.Collections;

/**
 * Downloads a book picked in the web view and reports the download query to the bookstore.
 */
public class BookDownloadTask extends DownloadBookTask {
    /**
     * Receives the URL query only after the parent import returns without throwing.
     */
    private final DownloadSource feedbackStore;
    private final Uri uri;
    private final BookInfos foundBook;

    public BookDownloadTask(BookariApplication application, DownloadSource feedbackStore, BookRequest request, BookInfos foundBook, Uri uri) {
        super(application, request);
        this.feedbackStore = feedbackStore;
        this.foundBook = foundBook;
        this.uri = uri;
    }

    @Override
    public BookInfos doImportInBackground(Pair2<File, DownloadResult> fileAndresult, DialogHost dialogHost) throws DRMException {
        BookInfos bookInfos = super.doImportInBackground(fileAndresult, dialogHost);
        new StringBuilder().append("download url: ").append(uri).toString();
        uri.getQuery();
        // A URL without a query gives null from getQuery, and that null is passed to search
        // unchanged.
        feedbackStore.search(uri.getQuery());
        return bookInfos;
    }

    @Override
    public void onPrepareDialog(DialogHost dialogHost) {
        // DownloadWebClient passes a non-null book only after the user confirms downloading a book
        // already in the library; otherwise nothing is removed.
        if (foundBook != null) {
            RemoveTaskInfo removeTaskInfo = new RemoveTaskInfo<>(Collections.singleton(foundBook), application);
            DocumentSelection primarySelection = removeTaskInfo.syncedDocs;
            int primaryCount = primarySelection.count();
            // Each selection is labelled with the book plural for its own count, so the synced and
            // unsynced groups can get different plural forms.
            primarySelection.name = application.getResources().getQuantityString(R.plurals.plural_book, primaryCount);
            DocumentSelection secondarySelection = removeTaskInfo.unsyncedDocs;
            int secondaryCount = secondarySelection.count();
            secondarySelection.name = application.getResources().getQuantityString(R.plurals.plural_book, secondaryCount);
            new BookRemoveTask(null, removeTaskInfo).startRemoval(dialogHost);
        }
    }
}
