/*
 * Reports a failed profile deletion by choosing an error dialog from the URMS error type. Types 25
 * and 26 get a connectivity message, type 2 gets the not-initialized string resource, type 117
 * gets a signature message, and every other type gets the reset dialog.
 */
package app.drm.urms;

import android.app.Activity;

import com.hw.cookie.drm.DrmActivation;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.seldero.cgp.sample.android.util.ErrorDialog;
import com.seldero.urms.android.UrmsError;
import com.seldero.urms.android.task.IFailedCallback;
import com.seldero.urms.android.task.IUrmsTask;
import com.seldero.urms.android.task.UrmsTaskStatus;

public final class DeleteProfileFailedCallback implements IFailedCallback {
    public final DrmActivation activation;
    public final Activity activity;

    public DeleteProfileFailedCallback(DrmActivation activation, Activity activity) {
        this.activation = activation;
        this.activity = activity;
    }

    @Override
    public final void onFailed(IUrmsTask task, UrmsTaskStatus status, UrmsError e) {
        // Diagnostic message; the result is not used.
        new StringBuilder("Deleted (FAILED): ").append(activation.getProfileName()).append(", status: ").append(status)
                .append(", error: ").append(e).append(", errorType: ").append(e.getErrorType()).append(", error code: ")
                .append(e.getErrorCode()).toString();
        // The outer test is checked first, so type 26 shows the internet message, while types 2
        // and 117 fall through to the inner branches.
        if (e.getErrorType() != 25 && e.getErrorType() != 26) {
            if (e.getErrorType() == 2) {
                ErrorDialog.create(activity, e, activity.getString(R.string.urms_not_initialized_error_message));
            } else if (e.getErrorType() == 117) {
                ErrorDialog.create(activity, e,
                        "Deleting Profile failed. Not permitted (Application signature does not match).");
            } else {
                // Any type not matched above, such as 3, gets the reset dialog instead of a fixed
                // message.
                ErrorDialog.createResetDialog(activity, e);
            }
        } else {
            ErrorDialog.create(activity, e, "Deleting Profile failed. Please make sure you are connected to the internet.");
        }
    }
}
