/*
 * Result of the background open-book check: the book, whether it must be downloaded, whether the
 * DRM login screen must open first, and whether a network connection was found.
 */
package app.book.open;

import com.hw.cookie.ebookreader.model.BookInfos;

public class OpenBookDecision {
    public final BookInfos book;
    public boolean mustDownload;
    public boolean mustOpenDrmLogin;
    /**
     * Probed only when a download is needed and no DRM login is due; in every other case it stays
     * false.
     */
    public boolean hasActiveInternetConnection;

    public OpenBookDecision(BookInfos book, boolean mustDownload, boolean mustOpenDrmLogin, boolean hasActiveInternetConnection) {
        this.book = book;
        this.mustDownload = mustDownload;
        this.mustOpenDrmLogin = mustOpenDrmLogin;
        this.hasActiveInternetConnection = hasActiveInternetConnection;
    }
}
