package com.seldero.urms.android.task;

// Stand-in for the URMS (Marlin) SDK, which cannot be had here. The DRM engine is not rebuilt:
// every task fails with UrmsError type 2 ("not initialized") and never reports a success.

import android.os.Handler;
import android.os.Looper;

import com.seldero.urms.android.UrmsError;

/**
 * A task of the stand-in SDK: it runs nothing and fails. Callbacks are the failed one, then the
 * post-execute one (on the main thread for executeAsync, on the calling thread for executeSync
 * when runCallbacks is true).
 */
public class UrmsTask implements IUrmsTask {
    private final String api;
    private ISucceededCallback succeededCallback;
    private IFailedCallback failedCallback;
    private IPostExecuteCallback postExecuteCallback;
    private ICancelledCallback cancelledCallback;
    private UrmsTaskStatus status = UrmsTaskStatus.Pending;

    public UrmsTask(String api) {
        this.api = api;
    }

    @Override
    public IUrmsTask setSucceededCallback(ISucceededCallback callback) {
        this.succeededCallback = callback;
        return this;
    }

    @Override
    public IUrmsTask setFailedCallback(IFailedCallback callback) {
        this.failedCallback = callback;
        return this;
    }

    @Override
    public IUrmsTask setPostExecuteCallback(IPostExecuteCallback callback) {
        this.postExecuteCallback = callback;
        return this;
    }

    @Override
    public IUrmsTask setCancelledCallback(ICancelledCallback callback) {
        this.cancelledCallback = callback;
        return this;
    }

    @Override
    public UrmsTaskStatus getStatus() {
        return status;
    }

    @Override
    public void executeAsync() {
        final UrmsError error = fail();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                report(error);
            }
        });
    }

    @Override
    public UrmsError executeSync() {
        return executeSync(false);
    }

    @Override
    public UrmsError executeSync(boolean runCallbacks) {
        UrmsError error = fail();
        if (runCallbacks) {
            report(error);
        }
        return error;
    }

    private UrmsError fail() {
        status = UrmsTaskStatus.Failed;
        return UrmsError.notAvailable(api);
    }

    private void report(UrmsError error) {
        if (failedCallback != null) {
            failedCallback.onFailed(this, status, error);
        }
        if (postExecuteCallback != null) {
            postExecuteCallback.onPostExecute(this);
        }
    }
}
