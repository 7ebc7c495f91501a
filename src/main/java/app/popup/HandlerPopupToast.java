package app.popup;

import android.content.Context;
import android.os.Handler;
import android.view.View;

/**
 * A PopupToast that hides itself through the given handler once its duration has passed; each
 * new show restarts the delay.
 */
public class HandlerPopupToast extends PopupToast {
    public final Handler handler;
    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public HandlerPopupToast(Context context, View anchorView, Handler handler) {
        super(context, anchorView);
        this.handler = handler;
    }

    @Override
    public void scheduleHide(int durationMs) {
        this.handler.removeCallbacks(this.hideRunnable);
        this.handler.postDelayed(this.hideRunnable, durationMs);
    }
}
