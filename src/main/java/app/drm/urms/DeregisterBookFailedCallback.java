/*
 * Only logs a warning, with the DrmInfo, task status and SDK error, when deregistering a book
 * fails. Nothing is retried and nothing is shown to the user.
 */
package app.drm.urms;

import com.hw.cookie.drm.DrmInfo;
import com.seldero.urms.android.UrmsError;
import com.seldero.urms.android.task.IFailedCallback;
import com.seldero.urms.android.task.IUrmsTask;
import com.seldero.urms.android.task.UrmsTaskStatus;

public final class DeregisterBookFailedCallback implements IFailedCallback {
    public final UrmsDrmSystem drmSystem;
    public final DrmInfo drmInfo;

    public DeregisterBookFailedCallback(UrmsDrmSystem drmSystem, DrmInfo drmInfo) {
        this.drmSystem = drmSystem;
        this.drmInfo = drmInfo;
    }

    @Override
    public final void onFailed(IUrmsTask task, UrmsTaskStatus status, UrmsError error) {
        timber.log.Timber.w("deregisterBook FAILED, CCID: " + drmInfo + ", status: " + status + ", error: " + error);
    }
}
