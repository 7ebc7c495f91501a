/*
 * Wraps a material progress dialog for a running sync. The constructor builds the dialog with a
 * run-in-background button, which hides it, and a stop button, which asks the background sync
 * service to cancel. updateProgress switches between indeterminate and determinate modes, rebuilds
 * the dialog through AppUtils and shows it through the dialog host if it is not visible. Updates
 * are skipped while the lifecycle listener reports the app in the background.
 */
package app.cloud.sync2;

import android.content.Context;
import android.content.Intent;

import app.book.open.DialogHost;
import app.eula.AppUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixrovel.android.cloud.services.BackgroundSyncService;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class SyncProgressDialog {

    public final DialogHost dialogManager;

    /**
     * Carries no methods; onNegative casts it to SyncDialogManager, so any other implementation
     * throws ClassCastException when stop is pressed.
     */
    public interface CancelCallback {
    }

    public interface LifecycleListener {
        boolean isInBackground();
    }

    public final LifecycleListener lifecycleListener;
    public final Context context;
    public MaterialDialog progressDialog;
    public boolean running;
    public boolean cancelled;

    public SyncProgressDialog(final DialogHost dialogHost, final CancelCallback cancelCallback, LifecycleListener lifecycleListener) {
        this.dialogManager = dialogHost;
        this.context = dialogHost.getContext();
        this.lifecycleListener = lifecycleListener;

        MaterialDialog.Builder builder = AppUtils.Helpers.createProgressDialogBuilder(context, "", null, false, false);
        builder.positiveText(builder.getContext().getText(R.string.run_in_background));
        MaterialDialog.Builder builder2 = builder.negativeText(R.string.stop);
        // Sets up a determinate bar with max 100, then switches the style to indeterminate until
        // real progress arrives.
        builder2.progress(false, 100, true);
        builder2.progressIndeterminateStyle(true);
        builder2.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onNegative(MaterialDialog dialog) {
                if (cancelCallback != null) {
                    // asks the background sync service to cancel the running sync
                    SyncDialogManager manager = (SyncDialogManager) cancelCallback;
                    // Clears the manager's current dialog before sending the cancel request to the
                    // background sync service.
                    manager.currentDialog = null;
                    Context managerContext = manager.context;
                    // Builds a CANCEL service intent, marks it with autoSync false and starts the
                    // service with it.
                    Intent intent = BackgroundSyncService.createIntent(managerContext, "CANCEL");
                    intent.putExtra("autoSync", false);
                    managerContext.startService(intent);
                }
            }

            @Override
            public void onPositive(MaterialDialog dialog) {
                // Hiding rather than dismissing keeps the dialog object, so a later foreground
                // updateProgress call finds it not showing and shows it again.
                SyncProgressDialog.this.running = false;
                dialog.hide();
            }
        });
        this.progressDialog = builder2.build();
        this.running = true;
        this.cancelled = false;
    }

    /**
     * A negative p means indeterminate progress. A negative len with p at or above 0 uses a max of
     * 100, e.g. p 30 and len -1 gives a determinate bar at 30 of 100. When both are negative, the
     * builder gets 100 and setMaxProgress is skipped.
     */
    public final void updateProgress(String title, long p, long len) {
        MaterialDialog dialog;
        if (!this.lifecycleListener.isInBackground()) {
            boolean loading = true;
            long progressDialogProgress = p;
            long progressDialogMax = ((len < 0) && (progressDialogProgress > -1)) ? (100) : (len);
            dialog = this.progressDialog;
            // Records the indeterminate state before it is changed, so the recreate helper
            // receives both the old and the new mode.
            boolean loading2 = dialog.isIndeterminateProgress();
            if (progressDialogProgress >= 0) {
                loading = false;
            }
            dialog.getBuilder().progressIndeterminateStyle(loading);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (progressDialogProgress > -1) {
                dialog = this.progressDialog;
                if (!dialog.isIndeterminateProgress()) {
                    // Progress is set here and again after recreation, because the recreated
                    // dialog may be a new object that lacks it.
                    dialog.setProgress((int)(progressDialogProgress));
                }
            }
            boolean progressIndeterminate = progressDialogProgress < 0;
            int progressDialogMax2 = (int)(progressDialogMax < 0 ? 100 : progressDialogMax);
            this.progressDialog.getBuilder().progress(progressIndeterminate, progressDialogMax2, true);
            if (progressDialogMax > -1) {
                int max = (progressDialogMax >= 0) ? (int) (progressDialogMax) : 100;
                progressDialog.setMaxProgress(max);
            }
            this.progressDialog = AppUtils.Helpers.recreateProgressDialog(this.dialogManager, this.progressDialog, loading2, loading, (int) progressDialogMax);
            dialog = this.progressDialog;
            if ((progressDialogProgress > -1) && !dialog.isIndeterminateProgress()) {
                this.progressDialog.setProgress(((int)(progressDialogProgress)));
            }
            if (!this.progressDialog.isShowing()) {
                AppUtils.Helpers.showDialogOnUi(this.dialogManager, this.progressDialog, false);
            }
        }
    }
}
