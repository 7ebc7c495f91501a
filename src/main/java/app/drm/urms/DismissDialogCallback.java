/*
 * After a URMS task finishes, closes the given dialog through the app's dismiss helper and then
 * runs an optional completion action.
 */
package app.drm.urms;

import com.afollestad.materialdialogs.MaterialDialog;
import com.seldero.urms.android.task.IPostExecuteCallback;
import com.seldero.urms.android.task.IUrmsTask;

import app.eula.AppUtils;
import app.io.Constants;

public final class DismissDialogCallback implements IPostExecuteCallback {
    public final MaterialDialog dialog;
    public final Runnable onComplete;

    public DismissDialogCallback(MaterialDialog dialog, Runnable onComplete) {
        this.dialog = dialog;
        this.onComplete = onComplete;
    }

    @Override
    public final void onPostExecute(IUrmsTask task) {
        AppUtils.Helpers.dismissDialogSafely(dialog);
        // The value is read but not used.
        int logLevel = Constants.LOG_LEVEL;
        // onComplete may be null, in which case only the dialog is dismissed. The dismissal always
        // happens before the action runs.
        if (onComplete != null) {
            onComplete.run();
        }
    }
}
