package app.popup;

import android.content.Context;

import com.androidsx.rateme.RateMeDialogTimer;

/**
 * Counts this start of the app for the rating prompt (run in the background).
 */
public final class RateMeStartTask implements Runnable {
    public final Context context;

    public RateMeStartTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        RateMeDialogTimer.onStart(this.context);
    }
}
