package com.seldero.urms.android.task;

// Stand-in for the URMS (Marlin) SDK, which cannot be had here. The DRM engine is not rebuilt:
// a task given no work (one that needs the URMS server) fails with UrmsError type 2; a task of the
// SDK's own profile store does its work and reports its result.

import android.os.Handler;
import android.os.Looper;

import com.seldero.urms.android.UrmsError;

import java.util.concurrent.Callable;

/**
 * A task of the stand-in SDK: it runs its work, or fails when it has none. Callbacks are the
 * succeeded or failed one, then the post-execute one (on the main thread for executeAsync, on
 * the calling thread for executeSync when runCallbacks is true).
 */
public class UrmsTask implements IUrmsTask {
    private final String api;
    private final Callable<Object> work;
    private Object result;
    private ISucceededCallback succeededCallback;
    private IFailedCallback failedCallback;
    private IPostExecuteCallback postExecuteCallback;
    private ICancelledCallback cancelledCallback;
    private UrmsTaskStatus status = UrmsTaskStatus.Pending;

    public UrmsTask(String api) {
        this(api, null);
    }

    public UrmsTask(String api, Callable<Object> work) {
        this.api = api;
        this.work = work;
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
        final UrmsError error = run();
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
        UrmsError error = run();
        if (runCallbacks) {
            report(error);
        }
        return error;
    }

    private UrmsError run() {
        try {
            if (work != null) {
                result = work.call();
                status = UrmsTaskStatus.Succeeded;
                return new UrmsError(0, "", api);
            }
        } catch (Exception e) {
            status = UrmsTaskStatus.Failed;
            return new UrmsError(UrmsError.FAILED, "URMS-001", api);
        }
        status = UrmsTaskStatus.Failed;
        return UrmsError.notAvailable(api);
    }

    private void report(UrmsError error) {
        if (error.isError() && failedCallback != null) {
            failedCallback.onFailed(this, status, error);
        } else if (!error.isError() && succeededCallback != null) {
            succeededCallback.onSucceeded(this, result);
        }
        if (postExecuteCallback != null) {
            postExecuteCallback.onPostExecute(this);
        }
    }
}
