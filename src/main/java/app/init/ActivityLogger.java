/*
 * Lifecycle callbacks for every activity of the application, with one method per event. Each
 * method formats the event name followed by the activity's toString into a fresh StringBuilder,
 * which is dropped when the method returns.
 */
package app.init;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ixrovel.android.library.BookariApplication;

// Builds the lifecycle messages without logging them
public class ActivityLogger implements Application.ActivityLifecycleCallbacks {
    /**
     * The application argument is not kept. The object holds no state, so a single instance can
     * serve every activity.
     */
    public ActivityLogger(BookariApplication bookariApplication) {
    }

    /**
     * The bundle, null when the activity starts fresh, is never read.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        StringBuilder stringBuilder = new StringBuilder();
        // Example: an activity whose toString is "MainActivity@1a2b" yields "onActivityCreated:
        // MainActivity@1a2b".
        stringBuilder.append("onActivityCreated: ");
        stringBuilder.append(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("onActivityDestroyed: ");
        stringBuilder.append(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("onActivityPaused: ");
        stringBuilder.append(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("onActivityResumed: ");
        stringBuilder.append(activity);
    }

    /**
     * The outgoing state bundle is neither read nor written, so nothing is added to the saved
     * state.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("onActivitySaveInstanceState: ");
        stringBuilder.append(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("onActivityStarted: ");
        stringBuilder.append(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("onActivityStopped: ");
        stringBuilder.append(activity);
    }
}
