package app.documents.tasks;

import java.util.concurrent.atomic.AtomicBoolean;

public class StartableTask {
    public final AtomicBoolean started = new AtomicBoolean();

    /**
     * onRun is scheduled only when the task was not yet started. Every call marks the task started
     * and returns true.
     */
    public boolean start() {
        if (!isStarted()) {
            io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(() -> {
                onRun();
            });
        }
        this.started.set(true);
        return true;
    }

    public void onRun() {
    }

    public final boolean isStarted() {
        return this.started.get();
    }

    /**
     * The cancel listeners stop a task by starting it (the started flag is what the work loops
     * test), so cancel is start under the name some callers use.
     */
    public void cancel() {
        start();
    }

    public boolean isCancelled() {
        return isStarted();
    }
}
