package app.reader.chrome;

import android.view.View;

public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    public final ReaderChromeController owner;

    public SystemUiVisibilityListener(ReaderChromeController owner) {
        this.owner = owner;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        var controller = owner;
        // Re-hide the system bars shortly after they were brought back while immersive mode is active
        if (controller.isImmersiveSupported() && (visibility & (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)) == 0) {
            // Removing before posting keeps a single pending hide, so a burst of visibility
            // changes re-hides 500 ms after the last one.
            controller.handler.removeCallbacks(controller.hideUiTask);
            controller.handler.postDelayed(controller.hideUiTask, 500L);
        }
    }
}
