/*
 * Resume step for NotebookActivity. It logs at warning level whether a refresh is pending, then
 * lets the activity reload its data if needed.
 */
package app.pair;

import android.util.Log;

import com.ixrovel.android.library.activities.NotebookActivity;

import java.util.Objects;

public final class NotebookResumeRunnable implements Runnable {
    public final NotebookActivity activity;

    public NotebookResumeRunnable(NotebookActivity notebookActivity) {
        this.activity = notebookActivity;
    }

    @Override
    public final void run() {
        Objects.requireNonNull(this.activity);
        StringBuilder sb = new StringBuilder();
        sb.append("onResume, mustRefresh ? ");
        // refreshPending is read through the class, so the logged value is the static flag shared
        // by all NotebookActivity instances.
        sb.append(NotebookActivity.refreshPending);
        Log.w("NotebookActivity", sb.toString());
        this.activity.refreshDataIfNeeded();
    }
}
