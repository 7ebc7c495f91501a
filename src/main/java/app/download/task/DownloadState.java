package app.download.task;

import com.ixrovel.library.services.readerengines.ReaderSDK;

public class DownloadState {
    public String message;
    public int errorCode;
    public boolean success;
    public boolean cancelled;
    public boolean finished;
    /**
     * Starts as UNKNOWN until a reader SDK is assigned.
     */
    public ReaderSDK readerSdk = ReaderSDK.UNKNOWN;
}
