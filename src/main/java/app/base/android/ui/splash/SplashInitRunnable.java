package app.base.android.ui.splash;

import com.ixrovel.android.library.activities.BookariSingleBookSplashScreen;

/**
 * First step of the single-book splash once the application data is loaded: the EULA, which on
 * acceptance (or when already accepted) goes on to the book.
 */
public final class SplashInitRunnable implements Runnable {
    public final BookariSingleBookSplashScreen activity;

    public SplashInitRunnable(BookariSingleBookSplashScreen activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!this.activity.isFinishing() && !this.activity.isDestroyed()) {
            this.activity.presenter.showEula();
        }
    }
}
