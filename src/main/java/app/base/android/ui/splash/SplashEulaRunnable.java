package app.base.android.ui.splash;

import com.ixrovel.android.library.activities.BookariSplashScreen;

/**
 * First step of the library splash once the application data is loaded: the EULA, which on
 * acceptance (or when already accepted) goes on to the last open tab.
 */
public final class SplashEulaRunnable implements Runnable {
    public final BookariSplashScreen activity;

    public SplashEulaRunnable(BookariSplashScreen activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!this.activity.isFinishing()) {
            this.activity.presenter.showEula();
        }
    }
}
