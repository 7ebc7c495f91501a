/*
 * Receives the book list offered by the download source, drops those already in the library and
 * hands the rest to the download service. Library books are indexed by their md5 field; an offered
 * book with an md5 is kept only if that hash is not among the keys, while one with an empty md5 is
 * always kept since it cannot be matched. The remaining books go in one START intent together with
 * the source label.
 */
package app.library.background;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.book.open.DialogHost;
import app.document.service.GenericDocumentService2;
import app.io.zip.StringUtils;
import app.util.text.StringHelpers;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.services.DownloadBooksServices;
import com.ixrovel.android.partners.DownloadBook;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

final public class DownloadBooksConsumer implements io.reactivex.rxjava3.functions.Consumer {

    public final BookServiceContext owner;
    public final DialogHost dialogAware;

    public DownloadBooksConsumer(BookServiceContext owner, DialogHost dialogAware) {
        this.owner = owner;
        this.dialogAware = dialogAware;
    }

    @Override
    public void accept(Object o) {
        final BookServiceContext owner = this.owner;
        final DialogHost dialogAware = this.dialogAware;
        final List downloadBooks = (List) o;
        List downloadBooksToDownload = new ArrayList<>();
        // The cast requires owner.bookService to be a GenericDocumentService2 at runtime,
        // otherwise a ClassCastException ends the consumer.
        List allBooks = ((GenericDocumentService2) owner.bookService).getAllDocuments();
        // A set gives constant-time lookups for each offered book, and duplicate library hashes
        // collapse to one key.
        HashSet keys = new HashSet();
        final Iterator iterator = allBooks.iterator();
        while (iterator.hasNext()) {
            keys.add(((BookInfos) iterator.next()).md5);
        }
        final Iterator iterator2 = downloadBooks.iterator();
        while (iterator2.hasNext()) {
            DownloadBook downloadBook = (DownloadBook) iterator2.next();
            if (StringUtils.isEmpty(downloadBook.md5)) {
                Log.i("DownloadMultipleBooksTask", StringHelpers.newBuilder("download :").append(downloadBook.url).toString());
                downloadBooksToDownload.add(downloadBook);
            } else {
                if (keys.contains(StringHelpers.newBuilder("md5://").append(downloadBook.md5).toString())) {
                    continue;
                }
                downloadBooksToDownload.add(downloadBook);
            }
        }

        final Context context = dialogAware.getContext();
        String string = owner.bookstore.getLabel();
        // An empty list still produces an intent with an empty array, and the service is started
        // regardless.
        DownloadBook[] books = (DownloadBook[]) downloadBooksToDownload.toArray(new DownloadBook[0]);
        Intent intent = new Intent(context, DownloadBooksServices.class);
        intent.setAction("START");
        intent.putExtra("NOTIFY_URL", string);
        intent.putExtra("DOWNLOAD_URL_ARRAY", books);
        context.startService(intent);
    }
}
