/*
 * Consumer of the fetched BookInfos that ignores the value and only has the download task dismiss
 * its progress dialog on the given host.
 */
package app.download.task;

import app.book.open.DialogHost;

import com.hw.cookie.ebookreader.model.BookInfos;

public final class BookInfosConsumer implements io.reactivex.rxjava3.functions.Consumer<BookInfos> {
    public final DownloadBookTask task;
    public final DialogHost host;

    public BookInfosConsumer(DownloadBookTask task, DialogHost host) {
        this.task = task;
        this.host = host;
    }

    @Override
    public final void accept(BookInfos bookInfos) {
        task.dismissProgressDialog(host);
    }
}
