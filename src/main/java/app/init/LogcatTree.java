/*
 * Timber tree that writes to Android's logcat.
 */
package app.init;

import android.util.Log;

import androidx.annotation.NonNull;

import timber.log.Timber;

// Only warnings and errors carrying a throwable reach logcat
public class LogcatTree extends Timber.Tree {
    @Override
    protected void log(int priority, String tag, @NonNull String message, Throwable error) {
        // Priorities follow android.util.Log, where 2 and 3 are VERBOSE and DEBUG. An INFO (4)
        // call with a throwable passes this test but matches neither branch, so it is dropped.
        if (!(priority == 2 || priority == 3 || error == null)) {
            if (priority == 6) {
                Log.e(tag, message, error);
            } else if (priority == 5) {
                Log.w(tag, message, error);
            }
        }
    }
}
