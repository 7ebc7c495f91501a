package com.ixrovel.android.library.services;

import android.os.Handler;
import android.os.Looper;

import app.documents.tasks.LibraryWrapper;

import com.ixrovel.android.library.BookariApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the app's services: a main-thread handler, background work off the main thread, and
 * the application and its library.
 */
public abstract class MnoService extends RxService {

    /** Posts to the main thread. */
    public final Handler handler = new Handler(Looper.getMainLooper());
    private ExecutorService backgroundExecutor;

    public BookariApplication getBookariApplication() {
        return (BookariApplication) getApplication();
    }

    /** The library of the application. */
    public LibraryWrapper app() {
        return new LibraryWrapper(getBookariApplication().libraryManager);
    }

    /** Runs the task on a background thread of this service. */
    public synchronized void execute(Runnable task) {
        if (backgroundExecutor == null) {
            backgroundExecutor = Executors.newCachedThreadPool();
        }
        backgroundExecutor.execute(task);
    }

    @Override
    public void onDestroy() {
        synchronized (this) {
            if (backgroundExecutor != null) {
                backgroundExecutor.shutdown();
                backgroundExecutor = null;
            }
        }
        super.onDestroy();
    }
}
