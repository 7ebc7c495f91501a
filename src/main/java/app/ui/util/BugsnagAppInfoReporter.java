package app.ui.util;

import com.bugsnag.android.Bugsnag;

import java.util.Map;

/**
 * Sends one throwable to crash reporting with the given extras in its "Extra" tab.
 */
public class BugsnagAppInfoReporter implements Runnable {
    public final AppHolder appHolder;
    public final Throwable throwable;
    public final Map<String, String> extras;

    public BugsnagAppInfoReporter(final AppHolder appHolder, final Throwable throwable, final Map<String, String> extras) {
        this.appHolder = appHolder;
        this.throwable = throwable;
        this.extras = extras;
    }

    @Override
    public void run() {
        Bugsnag.notify(throwable, new ExtrasErrorCallback(appHolder, extras));
    }
}
