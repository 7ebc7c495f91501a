/*
 * Callable that returns the app-specific external files directories for the stored context via
 * ContextCompat, one entry per storage volume; the null type asks for the root directories.
 */
package app.ui.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

import java.util.concurrent.Callable;

public final class ExternalFilesDirsCallable implements Callable {
    public final Context context;

    @Override
    public final Object call() {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(this.context, "$c");
        return ContextCompat.getExternalFilesDirs(this.context, null);
    }

    public ExternalFilesDirsCallable(Context context) {
        this.context = context;
    }
}
