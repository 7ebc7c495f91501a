/*
 * Stateless singleton Callable that returns the primary shared external storage directory, letting
 * the lookup run wherever the callable is executed.
 */
package app.ui.util;

import android.os.Environment;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

public final class ExternalStorageDirCallable implements Callable {
    public static final ExternalStorageDirCallable INSTANCE = new ExternalStorageDirCallable();

    @Override
    public final Object call() {
        ExecutorService executor = FileStorage.executor;
        return Environment.getExternalStorageDirectory();
    }
}
