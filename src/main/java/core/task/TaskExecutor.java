package core.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/**
 * Runs UI work on the main thread: at once when already there, later otherwise.
 */
public final class TaskExecutor {
    private static TaskExecutor instance;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /** Runs the task on the main thread after the delay. */
    public void schedule(Runnable runnable, long delay, TimeUnit unit) {
        mainHandler.postDelayed(runnable, unit.toMillis(delay));
    }
}
