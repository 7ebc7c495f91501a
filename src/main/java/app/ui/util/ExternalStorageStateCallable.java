/*
 * Callable that returns the storage state string, such as mounted, for the volume holding the
 * stored path; a null path fails the Kotlin null check first.
 */
package app.ui.util;

import android.os.Environment;

import java.io.File;
import java.util.concurrent.Callable;

public final class ExternalStorageStateCallable implements Callable {
    public final File path;

    @Override
    public final Object call() {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(this.path, "$path");
        return Environment.getExternalStorageState(this.path);
    }

    public ExternalStorageStateCallable(File path) {
        this.path = path;
    }
}
