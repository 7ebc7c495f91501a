/*
 * Shared error logger that writes the throwable's message and stack trace under the
 * DownloadBookTask log tag.
 */
package app.download.task;

import android.util.Log;

import app.util.text.StringHelpers;

public final class LogErrorConsumer implements io.reactivex.rxjava3.functions.Consumer {
    /**
     * Holds no state, so one instance serves every subscriber.
     */
    public static final LogErrorConsumer INSTANCE = new LogErrorConsumer();

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object obj) {
        Throwable error = (Throwable) obj;
        Log.e("DownloadBookTask", StringHelpers.newBuilder("").append(error.getMessage()).toString(), error);
    }
}
