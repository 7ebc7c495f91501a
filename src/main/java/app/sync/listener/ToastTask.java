/*
 * Shows message as a long Toast in the notifier's context, as a Runnable that can be posted to the
 * UI thread.
 */
package app.sync.listener;

import android.widget.Toast;

public final class ToastTask implements Runnable {
    public final String message;
    public final BaseSyncListener notifier;

    @Override // java.lang.Runnable
    public final void run() {
        Toast.makeText(notifier.context, message, Toast.LENGTH_LONG).show();
    }

    public ToastTask(BaseSyncListener baseSyncListener, String str) {
        this.notifier = baseSyncListener;
        this.message = str;
    }
}
