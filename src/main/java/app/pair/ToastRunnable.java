/*
 * Deferred toast: it stores the activity, message and duration, and shows the toast when run.
 */
package app.pair;

import android.widget.Toast;

import com.ixrovel.android.library.activities.MnoActivity;

import java.util.Objects;

public final class ToastRunnable implements Runnable {
    public final MnoActivity activity;
    public final String message;
    /**
     * Passed straight to Toast.makeText, which takes Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public final int duration;

    public ToastRunnable(MnoActivity mnoActivity, String str, int duration) {
        this.activity = mnoActivity;
        this.message = str;
        this.duration = duration;
    }

    @Override
    public final void run() {
        int duration = this.duration;
        Objects.requireNonNull(this.activity);
        Toast.makeText(this.activity, this.message, duration).show();
    }
}
