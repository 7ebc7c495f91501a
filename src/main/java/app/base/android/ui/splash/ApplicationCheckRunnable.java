package app.base.android.ui.splash;

import com.ixrovel.android.library.activities.SplashScreenActivity;

/**
 * After the install validity check: asks the licence server again when the last answer is more
 * than a day old.
 */
public final class ApplicationCheckRunnable implements Runnable {
    public final SplashScreenActivity activity;

    public ApplicationCheckRunnable(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.application.licenseManager.refreshIfStale();
    }
}
