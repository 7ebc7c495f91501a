package app.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared executor for short background work (loading preferences, refreshing lists,
 * tracking): a cached pool of daemon threads.
 */
public final class BackgroundTasks {
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "background");
        thread.setDaemon(true);
        return thread;
    });

    private BackgroundTasks() {
    }
}
