package app.ui.util;

import com.bugsnag.android.Bugsnag;
import com.ixrovel.android.library.BookariApplication;

/**
 * Starts crash reporting off the main thread; reports are only sent once it has run.
 */
public class BugsnagStarter implements Runnable {
    public final BookariApplication application;

    public BugsnagStarter(final BookariApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        Bugsnag.start(application);
        AppHolder.initialized = true;
    }
}
