/*
 * Success callback of a book deregistration task: it writes a debug log line that names the book
 * through its DrmInfo and changes no state of the DRM system or the book.
 */
package app.drm.urms;

import com.hw.cookie.drm.DrmInfo;
import com.seldero.urms.android.task.ISucceededCallback;
import com.seldero.urms.android.task.IUrmsTask;

public final class DeregisterBookSucceededCallback implements ISucceededCallback {
    public final UrmsDrmSystem drmSystem;
    public final DrmInfo drmInfo;

    public DeregisterBookSucceededCallback(UrmsDrmSystem drmSystem, DrmInfo drmInfo) {
        this.drmSystem = drmSystem;
        this.drmInfo = drmInfo;
    }

    @Override
    public final void onSucceeded(IUrmsTask task, Object result) {
        timber.log.Timber.d("deregisterBook DONE, CCID: " + drmInfo);
    }
}
