/*
 * Shows a message as a long toast. Being a Runnable, it can be posted to the main thread, where
 * Android toasts are created.
 */
package app.download.task;

import android.content.Context;
import android.widget.Toast;

public final class ReportErrorRunnable implements Runnable {
    public final Context context;
    public final String message;

    public ReportErrorRunnable(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
