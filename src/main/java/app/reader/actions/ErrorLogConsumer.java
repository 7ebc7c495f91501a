/*
 * Error callback of the crop refresh that logs the throwable through Timber, with its message
 * after a refreshBitmap prefix.
 */
package app.reader.actions;

import app.util.text.StringHelpers;

import com.ixrovel.android.reader.views.CropView;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Logs a failure to refresh the crop bitmap.
 */
public final class ErrorLogConsumer implements Consumer<Object> {

    public static final ErrorLogConsumer instance = new ErrorLogConsumer();

    @Override
    public final void accept(Object o) {
        // The value must be a Throwable, or the cast throws.
        Throwable throwable = (Throwable) o;
        int none = CropView.NONE;
        timber.log.Timber.e(throwable, StringHelpers.newBuilder("refreshBitmap: ").append(throwable.getMessage()).toString(), new Object[0]);
    }
}
