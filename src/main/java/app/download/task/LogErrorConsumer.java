package app.download.task;

import android.util.Log;

import app.util.text.StringHelpers;

public final class LogErrorConsumer implements i.b.a.d.d_2 {
    /**
     * A single shared instance with no state. Errors are logged with their stack trace under the
     * DownloadBookTask tag.
     */
    public static final LogErrorConsumer INSTANCE = new LogErrorConsumer();

    @Override // i.b.a.d.d_2
    public final void accept(Object obj) {
        Throwable error = (Throwable) obj;
        Log.e("DownloadBookTask", StringHelpers.newBuilder("").append(error.getMessage()).toString(), error);
    }
}
