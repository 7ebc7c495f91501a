/*
 * Dialog button handler that deactivates one DRM activation on the accounts screen. It finds the
 * DrmAccount owning the activation through the activity's DrmService and asks it to deactivate,
 * passing a LoadDrmAccountsTask for reloading the list. If deactivate returns another activation,
 * that activation becomes the default on its own account.
 */
package app.prefs.sync;

import android.content.DialogInterface;

import com.hw.cookie.drm.DrmActivation;
import com.ixrovel.android.prefs.activities.ManageDrmAccountsActivity;

import app.drm.service.DrmAccount;
import app.drm.service.DrmService;

public final class DeactivateDrmListener implements DialogInterface.OnClickListener {
    public final ManageDrmAccountsActivity activity;
    public final DrmActivation activation;

    public DeactivateDrmListener(ManageDrmAccountsActivity manageDrmAccountsActivity, DrmActivation drmActivation) {
        this.activity = manageDrmAccountsActivity;
        this.activation = drmActivation;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i2) {
        ManageDrmAccountsActivity manageDrmAccountsActivity = this.activity;
        DrmActivation drmActivation = this.activation;
        DrmService drmService = manageDrmAccountsActivity.accountManager;
        // The reload task is only handed to deactivate; this listener never runs it itself.
        LoadDrmAccountsTask reloadTask = new LoadDrmAccountsTask(manageDrmAccountsActivity);
        DrmAccount drmSystem = drmService.findDrmSystem(drmActivation);
        DrmActivation nextActivation;
        if (drmSystem == null) {
            timber.log.Timber.d("deactivate: didn't find drmSystem for " + drmActivation, new Object[0]);
            // With no owning account nothing is deactivated and no default changes.
            nextActivation = null;
        } else {
            nextActivation = drmSystem.deactivate(manageDrmAccountsActivity, drmActivation, reloadTask);
        }
        // Make the remaining activation the default one
        if (nextActivation != null) {
            // The next activation is looked up again because it may belong to a different account
            // than the deactivated one.
            DrmAccount nextDrmSystem = manageDrmAccountsActivity.accountManager.findDrmSystem(nextActivation);
            if (nextDrmSystem != null) {
                nextDrmSystem.setDefaultActivation(nextActivation);
            }
        }
    }
}
