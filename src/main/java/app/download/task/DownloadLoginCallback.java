/*
 * Login callback for a protected download: on login it sets the Adobe DRM fulfilment pass hash
 * from the two strings and runs the download again with the same file and a success result; on
 * cancel it lets the task finish if required.
 */
package app.download.task;

import app.book.open.DialogHost;
import app.collection.ui.LoginCallbackBase;
import app.io.Pair2;
import app.network.DownloadResult;

import com.hw.cookie.ebookreader.engine.adobe.AdobeDRM;

import java.io.File;

public class DownloadLoginCallback extends LoginCallbackBase {
    public final File file;
    public final DownloadBookTask downloadTask;
    public final DialogHost host;

    public DownloadLoginCallback(final DownloadBookTask downloadTask, final File file, final DialogHost host) {
        super();
        this.downloadTask = downloadTask;
        this.file = file;
        this.host = host;
    }

    @Override
    public void performLogin(final String s, final String s2) {
        AdobeDRM.nativeSetFulfillPasshash(s, s2);
        this.downloadTask.runDownload(new Pair2<File, DownloadResult>(this.file, DownloadResult.success()), this.host);
    }

    @Override
    public void onCancel() {
        this.downloadTask.finishIfRequired(this.host.getContext());
    }
}
