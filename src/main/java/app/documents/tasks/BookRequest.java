/*
 * Carries what one book import needs: the source URL and MIME type, plus optional metadata, a
 * store reference and a passphrase. Callers build it with create or fromDownloadFile and then fill
 * the remaining public fields directly. No field is validated, so any of them may still be null or
 * zero when the request is used.
 */
package app.documents.tasks;

import app.reader.model3.BookStore;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.purchases.model.DownloadFileInfos;

import java.util.List;

public final class BookRequest {
    public String mimetype;
    public String url;
    public int contentLength;
    public String title;
    public String filename;
    public String coverUrl;
    public BookInfos bookInfos;
    public List<String> authors;
    public String description;
    public String publisher;
    public BookStore store;
    public String refInStore;
    public String contentId;
    public String passphrase;

    /**
     * Only url and mimetype are stored here; every other field starts as null or 0 until a caller
     * sets it.
     */
    public BookRequest(final String url, final String mimetype, final boolean importCover) {
        this.url = url;
        this.mimetype = mimetype;
    }

    /**
     * Copies the descriptive fields from the download record. filename, contentLength, bookInfos,
     * store and contentId are not copied, so they stay null or 0.
     */
    public static BookRequest fromDownloadFile(final DownloadFileInfos downloadFileInfos) {
        BookRequest result = BookRequest.create(downloadFileInfos.getUrl(), downloadFileInfos.getMimetype());
        result.title = downloadFileInfos.getTitle();
        result.authors = downloadFileInfos.getAuthors();
        result.description = downloadFileInfos.getDescription();
        result.publisher = downloadFileInfos.getPublisher();
        result.coverUrl = downloadFileInfos.getCoverUrl();
        result.refInStore = downloadFileInfos.getRefInStore();
        result.passphrase = downloadFileInfos.getPassphrase();
        return result;
    }

    /**
     * Shorthand that always passes true for importCover.
     */
    public static BookRequest create(final String url, final String mimetype) {
        return new BookRequest(url, mimetype, true);
    }

    @Override
    public String toString() {
        return "BookRequest{" + "url='" + url + '\'' + ", mimetype='" + mimetype + '\'' + ", importCover=" + true + ", title='" + title + '\'' + ", filename='" + filename + '\'' + ", coverUrl='" + coverUrl + '\'' + ", contentLength=" + contentLength + ", bookInfos=" + bookInfos + ", authors=" + authors + ", description='" + description + '\'' + ", publisher='" + publisher + '\'' + ", store=" + store + ", refInStore='" + refInStore + '\'' + ", passphrase='" + passphrase + '\'' + '}';
    }
}
