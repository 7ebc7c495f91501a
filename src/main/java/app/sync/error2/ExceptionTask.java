/*
 * Adapts the process error callback into a sync task. onError records the exception, then runs the
 * subclass's execute, which reads it from the exception field.
 */
package app.sync.error2;

import android.util.Log;

import app.process.ProcessErrorHandler;
import app.sync.service.SyncManager;
import app.sync.tasks.BaseSyncTask;

public abstract class ExceptionTask extends BaseSyncTask implements ProcessErrorHandler {
    public Exception exception;

    public ExceptionTask(SyncManager context) {
        super(context);
    }

    @Override
    public final void onError(Exception exception) {
        this.exception = exception;
        // A failure inside the handler is logged and swallowed, so handling one error never raises
        // a second exception to the caller.
        try {
            execute();
        } catch (Exception e) {
            Log.e("ExceptionTask", "execute, failed to execute error task: " + this, e);
        }
    }
}
