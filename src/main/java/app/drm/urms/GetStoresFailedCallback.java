package app.drm.urms;

import com.seldero.urms.android.UrmsError;
import com.seldero.urms.android.task.IFailedCallback;
import com.seldero.urms.android.task.IUrmsTask;
import com.seldero.urms.android.task.UrmsTaskStatus;

/**
 * The stores could not be fetched: the cached vendor configs stay in use.
 */
public final class GetStoresFailedCallback implements IFailedCallback {
    public static final GetStoresFailedCallback INSTANCE = new GetStoresFailedCallback();

    @Override
    public final void onFailed(IUrmsTask task, UrmsTaskStatus status, UrmsError error) {
        timber.log.Timber.w("getStores failed: " + error);
    }
}
