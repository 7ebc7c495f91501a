/*
 * Permission-result callback that restarts into the file explorer when the result is true. It
 * opens the explorer on top of a HomeActivity back stack, finishes this activity and ends the
 * process. A false result does nothing.
 */
package app.pair;

import android.app.Activity;
import android.content.Intent;

import androidx.core.app.TaskStackBuilder;

import app.dialog.permission.PermissionHelper;

import com.ixrovel.android.explorer.FileExplorerActivityMultiSources;
import com.ixrovel.android.home.HomeActivity;
import com.ixrovel.android.library.activities.MnoActivity;

import java.util.Objects;

public final class RestartAppCallback implements PermissionHelper.ResultCallback {
    public final MnoActivity activity;

    public RestartAppCallback(MnoActivity mnoActivity) {
        this.activity = mnoActivity;
    }

    @Override
    public final void execute(boolean z) {
        Activity activity = this.activity;
        Objects.requireNonNull(activity);
        if (z) {
            // The explorer intent is added last, so it ends up on top, with HomeActivity and its
            // declared parents beneath it.
            TaskStackBuilder.create(activity).addNextIntentWithParentStack(new Intent(activity, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).addNextIntent(new Intent(activity, FileExplorerActivityMultiSources.class)).startActivities();
            activity.finish();
            System.exit(0);
        }
    }
}
