/*
 * Error callback for the open-book stream: it logs any Throwable under the "OpenBookUtil" tag with
 * its message and shows nothing to the user.
 */
package app.book.open;

import android.util.Log;

import app.util.text.StringHelpers;

public final class OpenBookErrorHandler implements io.reactivex.rxjava3.functions.Consumer {

    public static final OpenBookErrorHandler INSTANCE = new OpenBookErrorHandler();

    @Override
    public final void accept(Object t) {
        Throwable throwable = (Throwable) t;
        Log.e("OpenBookUtil", StringHelpers.newBuilder("openBook: ").append(throwable.getMessage()).toString(), throwable);
    }
}
