/*
 * Runs single file-system queries as tasks on one shared background thread and waits for each
 * answer: read permission, existence, type, timestamp and size. Every public check goes through
 * run, which submits a task and blocks on its Future. A failure, an interrupt or a null answer
 * becomes a fixed default: false for booleans, 0 for numbers. A null file short-circuits to that
 * default without submitting anything.
 */
package app.io;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * File checks run on one background thread (a slow or unmounted storage then blocks only that
 * thread's queue, never the file system of the caller's thread in between).
 */
public final class FileTasks {

    /**
     * Tasks on this executor run one at a time in the order they were submitted.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private FileTasks() {
    }

    static <T> T run(Callable<?> callable, T defaultValue) {
        // get() has no timeout, so the caller waits until this task and every task queued before
        // it are done.
        Future<?> future = executor.submit(callable);
        try {
            @SuppressWarnings("unchecked")
            T result = (T) future.get();
            return result == null ? defaultValue : result;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean canRead(File file) {
        return file != null && run(new CanReadCallable(file), Boolean.FALSE);
    }

    public static boolean isReadable(File file) {
        // Existence and readability are two tasks in sequence; canRead is queued only when the
        // file exists.
        return file != null && run(new ExistsCallable(file), Boolean.FALSE) && canRead(file);
    }

    public static boolean isDirectory(File file) {
        return file != null && run(new IsDirectoryCallable(file), Boolean.FALSE);
    }

    public static boolean isFile(File file) {
        return file != null && run(new IsFileCallable(file), Boolean.FALSE);
    }

    public static long lastModified(File file) {
        return file == null ? 0L : ((Number) run(new LastModifiedCallable(file), 0L)).longValue();
    }

    public static long lastModifiedOf(File file) {
        return lastModified(file);
    }

    public static long length(File file) {
        return file == null ? 0L : ((Number) run(new LengthCallable(file), 0L)).longValue();
    }
}
