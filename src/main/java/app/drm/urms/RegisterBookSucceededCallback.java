package app.drm.urms;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.util.network.MnoHttpClient;
import com.seldero.urms.android.task.ISucceededCallback;
import com.seldero.urms.android.task.IUrmsTask;

/**
 * The book is registered and its file written at its destination: the listener gets the file
 * name and a complete progress.
 */
public final class RegisterBookSucceededCallback implements ISucceededCallback {
    public final UrmsDrmSystem drmSystem;
    public final BookInfos bookInfos;
    public final MnoHttpClient.DownloadListener2 httpProgressListener;

    public RegisterBookSucceededCallback(UrmsDrmSystem drmSystem, BookInfos bookInfos, MnoHttpClient.DownloadListener2 httpProgressListener) {
        this.drmSystem = drmSystem;
        this.bookInfos = bookInfos;
        this.httpProgressListener = httpProgressListener;
    }

    @Override
    public final void onSucceeded(IUrmsTask task, Object result) {
        httpProgressListener.onFilename(new java.io.File(bookInfos.getAbsolutePath2()).getName());
        httpProgressListener.onProgress(100, 1, 1);
    }
}
