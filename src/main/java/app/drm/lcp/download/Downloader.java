/*
 * Holds the context, source URL and destination path of one download, and offers failWith, which
 * completes a listener with an IOException carrying the given message and no file.
 */
package app.drm.lcp.download;

import android.content.Context;

import java.io.IOException;

public class Downloader {

    public final Context context;
    public final String url;
    public String dstPath;

    public Downloader(Context context, String url, String dstPath) {
        this.context = context;
        this.url = url;
        this.dstPath = dstPath;
    }

    public interface Listener {

    }

    public static void failWith(Downloader downloader, DefaultAcquisitionCallback listener, String s) {
        listener.complete(new IOException(s), null);
    }
}
