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

        MaterialDialog.b_2 builder = AppUtils.Helpers.createProgressDialogBuilder(context, "", null, false, false);
        builder.n = builder.a_3.getText(R.string.run_in_background);
        MaterialDialog.b_2 builder2 = builder.e(R.string.stop);
        builder2.V = true;
        builder2.f(false, 100);
        builder2.d0 = true;
        builder2.v = new MaterialDialog.c() {
            @Override
            public void a(MaterialDialog dialog) {
                if (cancelCallback != null) {
                    // asks the background sync service to cancel the running sync
                    SyncDialogManager manager = (SyncDialogManager) cancelCallback;
                    manager.progressDialog = null;
                    Context managerContext = manager.context;
                    Intent intent = BackgroundSyncService.createIntent(managerContext, "CANCEL");
                    intent.putExtra("autoSync", false);
                    managerContext.startService(intent);
                }
            }

            @Override
            public void b(MaterialDialog dialog) {
                SyncProgressDialog.this.running = false;
                dialog.hide();
            }
        };
        this.progressDialog = new MaterialDialog(builder2);
        this.running = true;
        this.cancelled = false;
    }

    public final void updateProgress(String title, long p, long len) {
        MaterialDialog.b_2 builder;
        MaterialDialog dialog;
        if (!this.lifecycleListener.isInBackground()) {
            boolean loading = true;
            long progressDialogProgress = p;
            long progressDialogMax = ((len < 0) && (progressDialogProgress > -1)) ? (100) : (len);
            dialog = this.progressDialog;
            builder = dialog.f_3;
            boolean loading2 = builder.U;
            if (progressDialogProgress >= 0) {
                loading = false;
            }
            builder.d0 = loading;
            if (title != null) {
                dialog.j.setText(title);
                this.progressDialog.f_3.b_4 = title;
            }
            if (progressDialogProgress > -1) {
                dialog = this.progressDialog;
                if (!dialog.f_3.U) {
                    dialog.l((int)(progressDialogProgress));
                }
            }
            builder = this.progressDialog.f_3;
            boolean progressIndeterminate = progressDialogProgress < 0;
            int progressDialogMax2 = (int)(progressDialogMax < 0 ? 100 : progressDialogMax);
            builder.V = true;
            builder.f(progressIndeterminate, progressDialogMax2);
            if (progressDialogMax > -1) {
                int max = (progressDialogMax >= 0) ? (int) (progressDialogMax) : 100;
                progressDialog.k((int) max);
            }
            this.progressDialog = AppUtils.Helpers.updateProgressDialog(this.dialogManager, this.progressDialog, loading2, loading, (int) progressDialogMax);
            dialog = this.progressDialog;
            if ((progressDialogProgress > -1) && !dialog.f_3.U) {
                this.progressDialog.l(((int)(progressDialogProgress)));
            }
            if (!this.progressDialog.isShowing()) {
                AppUtils.Helpers.showDialogOnUi(this.dialogManager, this.progressDialog, false);
            }
        }
    }
}
