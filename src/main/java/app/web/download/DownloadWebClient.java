/*
 * Decides, for each link the web view is about to load, whether the app handles it instead of the
 * page. The URL is matched against a pending-download list that is refreshed in the background
 * from the license store. A match whose md5 is already in the library asks the user before
 * downloading again, and any other match downloads at once. ACSM or LCPL links go to their
 * listeners. Every handled download triggers a fresh refresh of the pending list.
 */
package app.web.download;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import app.book.open.DialogHost;
import app.concurrent.BackgroundTasks;
import app.documents.tasks.BookImporter;
import app.documents.tasks.BookRequest;
import app.eula.AppUtils;
import app.io.zip.StringUtils;
import app.partners.DownloadSource;
import app.ui.util.RunnableConsumer;
import app.ui.util.RunnableConsumerAlt;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.partners.DownloadBook;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A web view client which intercepts book, ACSM and LCPL links and starts their download.
 */
public class DownloadWebClient extends DownloadPageClient {

    public interface AcsmListener {
        void onAcsmClicked(String url);
    }

    public interface LcplListener {
        void onLcplClicked(String url);
    }

    /**
     * When null, ACSM links are left for the web view to load.
     */
    public AcsmListener acsmListener;
    public LcplListener lcplListener;

    interface DownloadMarker {
    }

    private final BookImporter downloadManager;
    public final BookariApplication application;
    private final DialogHost dialogManager;
    private final Context context;
    public final DownloadSource source;
    private final DownloadMarker noOpCallback;
    /**
     * Starts empty, so lookups before the first refresh find nothing; DownloadListRefresher later
     * replaces the whole list from a background thread.
     */
    public List<DownloadBook> pendingDownloads;

    public DownloadWebClient(final DialogHost dialogManager, DownloadSource feedbackBookstore) {
        this.dialogManager = dialogManager;
        this.context = dialogManager.getContext();
        this.application = BookariApplication.instance;
        this.source = feedbackBookstore;
        this.noOpCallback = new NoOpCallback();
        this.pendingDownloads = new ArrayList<>();
        this.downloadManager = application.bookImporter;
    }



    /**
     * Starts downloading the book at the given url.
     */
    public final void startDownload(final String url, final BookInfos foundBook) {
        final Uri uri = Uri.parse(url);
        // For …/files/book.epub?id=3 the segment is "book.epub"; if the importer knows no mimetype
        // for it, the request carries neither a file name nor a mimetype.
        String filename = uri.getLastPathSegment();
        String mimetype = downloadManager.getMimetypeFromFilename(filename);
        if (mimetype == null) {
            filename = null;
        }
        BookRequest bookRequest = BookRequest.create(url, mimetype);
        bookRequest.filename = filename;
        // foundBook is passed through so the task can remove the existing library copy while
        // preparing its dialog.
        new BookDownloadTask(application, source, bookRequest, foundBook, uri).fetchAndImport(dialogManager);
    }

    public void refreshDownloads() {
        // The list is swapped only when the executor runs the refresher, so an immediately
        // following lookup may still see the old list.
        BackgroundTasks.EXECUTOR.execute(new DownloadListRefresher(this));
    }

    /**
     * Displays a dialog describing the SSL error and lets the user cancel or continue.
     */
    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        StringBuilder message = new StringBuilder();
        Resources resources = view.getResources();
        // Adds one line for each of the four SSL problem flags that is set; with none set, the
        // message holds only the header.
        message.append(resources.getString(R.string.ssl_warningsHeader)).append("\n\n");
        if (error.hasError(SslError.SSL_UNTRUSTED)) {
            message.append(" - ").append(resources.getString(R.string.ssl_untrusted)).append("\n");
        }
        if (error.hasError(SslError.SSL_IDMISMATCH)) {
            message.append(" - ").append(resources.getString(R.string.ssl_id_mismatch)).append("\n");
        }
        if (error.hasError(SslError.SSL_EXPIRED)) {
            message.append(" - ").append(resources.getString(R.string.ssl_expired)).append("\n");
        }
        if (error.hasError(SslError.SSL_NOTYETVALID)) {
            message.append(" - ").append(resources.getString(R.string.ssl_not_yet_valid)).append("\n");
        }
        // The action passed with the cancel label cancels the load, and the one passed with the
        // continue label lets it proceed.
        Runnable okAction = handler::cancel;
        Runnable cancelAction = () -> handler.proceed();
        AppUtils.Helpers.showConsumerDialog(dialogManager, R.string.ssl_warningsHeader, message.toString(), R.string.cancel_label, new RunnableConsumer(okAction), R.string.continue_label, new RunnableConsumerAlt(cancelAction));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView page, String url) {
        // Looks in the library for the book of the first pending download matching the url
        BookInfos foundBook = null;
        for (DownloadBook pendingDownload : pendingDownloads) {
            if (StringUtils.isNotBlank(pendingDownload.md5) && StringUtils.areEqual(url, pendingDownload.url)) {
                for (BookInfos bookInfos : application.libraryManager.bookSynchronizer.getAllDocuments()) {
                    if (StringUtils.areEqual("md5://" + pendingDownload.md5, bookInfos.md5)) {
                        foundBook = bookInfos;
                        break;
                    }
                }
                // The outer loop stops after that first URL match even when no library book has
                // its md5.
                break;
            }
        }
        if (foundBook == null) {
            DownloadBook downloadBook = null;
            // This second pass ignores md5, so any pending download with the same URL starts a
            // direct download.
            for (DownloadBook pendingDownload : pendingDownloads) {
                if (StringUtils.areEqual(url, pendingDownload.url)) {
                    downloadBook = pendingDownload;
                    break;
                }
            }
            if (downloadBook != null) {
                startDownload(url, null);
                refreshDownloads();
                return true;
            }
            // contains is used, so the extension may appear anywhere in the URL, including the
            // query.
            if (acsmListener != null && url.contains(".acsm")) {
                acsmListener.onAcsmClicked(url);
                return true;
            }
            if (lcplListener != null && url.contains(".lcpl")) {
                lcplListener.onLcplClicked(url);
                return true;
            }
            if (!url.equals(url)) {
                page.loadUrl(url);
                return true;
            }
            // Returning false lets the web view load the URL itself.
            return false;
        }
        final BookInfos foundBookFinal = foundBook;
        // The download starts only if the user confirms, while the pending list is refreshed
        // either way.
        AppUtils.Helpers.showYesNoDialog(dialogManager, "", context.getString(R.string.duplicate_book_download_message), new Runnable() {
            @Override
            public void run() {
                startDownload(url, foundBookFinal);
            }
        });
        refreshDownloads();
        return true;
    }

    static class NoOpCallback implements DownloadMarker {
        NoOpCallback() {
        }
    }
}
