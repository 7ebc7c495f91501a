/*
 * Receives the outcome of one book download. A null BookInfos shows a download error message;
 * otherwise a success toast naming the book is posted to the service's handler. The download
 * source is searched with the URL's query before either branch.
 */
package app.documents.tasks;

import android.net.Uri;

import app.partners.DownloadSource;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.services.DownloadBooksServices;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public final class DownloadResultConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final DownloadBooksServices service;

    public final DownloadSource downloader;

    public final Uri uri;

    @Override
    public final void accept(Object arg) {
        DownloadBooksServices downloadBooksServices = this.service;
        DownloadSource downloadSource = this.downloader;
        Uri uri = this.uri;
        BookInfos bookInfos = (BookInfos) arg;
        downloadSource.search(uri.getQuery());
        if (bookInfos == null) {
            downloadBooksServices.showMessage(R.string.downloading_error);
            return;
        }
        String string = downloadBooksServices.getString(R.string.successful_book_download, bookInfos.getName2());
        // Posted through the handler rather than shown here, so the Toast is created on the
        // handler's thread.
        downloadBooksServices.handler.post(new ShowToastRunnable(downloadBooksServices, string));
    }

    public DownloadResultConsumer(DownloadBooksServices service, DownloadSource downloader, Uri uri) {
        this.service = service;
        this.downloader = downloader;
        this.uri = uri;
    }
}
