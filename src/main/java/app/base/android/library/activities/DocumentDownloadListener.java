/*
 * Web view download callback: takes the file name from the Content-Disposition filename parameter,
 * else from the URL's last path segment, fills in a missing MIME type from that name, builds a
 * BookRequest with the URL, name and length, and, when a book id is set, attaches that book's
 * library entry before DownloadBookTask fetches and imports it for the activity.
 */
package app.base.android.library.activities;

import android.net.Uri;
import android.webkit.DownloadListener;

import app.documents.tasks.BookRequest;
import app.download.task.DownloadBookTask;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.bookari.Mimetypes;

import org.apache.http.HeaderElement;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeaderValueParser;

/**
 * Downloads and imports the file a web page hands over. With a book id (BOOK_ID of the web view,
 * -1 for none) the download replaces that book's file instead of adding a new book.
 */
public class DocumentDownloadListener implements DownloadListener {
    public final MnoActivity activity;
    public final BookariApplication application;
    public final int bookId;

    public DocumentDownloadListener(MnoActivity activity, BookariApplication application, int bookId) {
        this.activity = activity;
        this.application = application;
        this.bookId = bookId;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        String fileName = null;
        if (contentDisposition != null) {
            HeaderElement elem = BasicHeaderValueParser.parseHeaderElement(contentDisposition, null);
            NameValuePair fileNameValue = elem.getParameterByName("filename");
            if (fileNameValue != null) {
                fileName = fileNameValue.getValue();
            }
        }
        // With neither a header name nor a path segment there is nothing to name the file by, so
        // the download is dropped without any message.
        if (fileName == null && (fileName = Uri.parse(url).getLastPathSegment()) == null) {
            return;
        }
        if (mimetype == null) {
            mimetype = Mimetypes.fromFilename(fileName).mimetype;
        }
        BookRequest bookRequest = BookRequest.create(url, mimetype);
        bookRequest.filename = fileName;
        bookRequest.contentLength = (int) contentLength;
        // Only a non-negative id looks the book up; with -1, bookInfos stays as BookRequest.create
        // left it.
        if (bookId >= 0) {
            bookRequest.bookInfos = application.libraryManager.bookSynchronizer.getDocumentById(bookId);
        }
        new DownloadBookTask(application, bookRequest).fetchAndImport(activity);
    }
}
