package app.download.task;

import com.ixrovel.library.services.readerengines.ReaderSDK;

public class DownloadState {
    public String message;
    public int errorCode;
    public boolean success;
    /**
     * Open the book as soon as it is imported (at message, with readerSdk).
     */
    public boolean openBookAfterImport;
    /**
     * Match the downloaded book to a library book by its location.
     */
    public boolean matchOnLocation;
    public boolean finished;
    /**
     * Set when the download has been started for a caller that waits on it.
     */
    public boolean started;
    /**
     * With true, a file already present at the download path is matched to its book instead of
     * being imported again.
     */
    public boolean reuseExisting;
    /**
     * Id of the book the download is for, null for a new book.
     */
    public Integer bookId;
    /**
     * Starts as UNKNOWN until a reader SDK is assigned.
     */
    public ReaderSDK readerSdk = ReaderSDK.UNKNOWN;
}
