/*
 * Completes profile creation in a fixed order. The store user is attached if there is a store
 * service, activations are reloaded, and then the new profile is made active. If syncAccount is
 * set, processBooks(null, null, true) then runs for that profile. Only after that is the dialog
 * dismissed and the success callback run, so the callback sees the profile already switched.
 */
package app.drm.urms;

import android.app.Dialog;

import app.book.open.DialogHost;
import app.eula.AppUtils;

import com.ixrovel.android.urms.store.model.StoreUser;
import com.seldero.cgp.sample.store.UrmsStoreService;
import com.seldero.urms.android.task.ISucceededCallback;
import com.seldero.urms.android.task.IUrmsTask;

/**
 * The SDK profile exists: the store user is kept for the profile, the activations are reloaded,
 * the profile becomes the active one and, when asked, the bookshelf is synchronised.
 */
public final class CreateProfileSucceededCallback implements ISucceededCallback {
    public final UrmsDrmSystem drmSystem;
    public final String profileName;
    public final boolean closeDialog;
    public final DialogHost host;
    public final Dialog dialog;
    public final UrmsStoreService storeService;
    public final StoreUser user;
    public final Runnable successCallback;
    public final boolean syncAccount;

    public CreateProfileSucceededCallback(UrmsDrmSystem drmSystem, String profileName, boolean closeDialog, DialogHost host, Dialog dialog,
                                          UrmsStoreService storeService, StoreUser user, Runnable successCallback, boolean syncAccount) {
        this.drmSystem = drmSystem;
        this.profileName = profileName;
        this.closeDialog = closeDialog;
        this.host = host;
        this.dialog = dialog;
        this.storeService = storeService;
        this.user = user;
        this.successCallback = successCallback;
        this.syncAccount = syncAccount;
    }

    @Override
    public final void onSucceeded(IUrmsTask task, Object result) {
        if (storeService != null) {
            // With no store service the user is simply not stored; the remaining steps still run.
            storeService.setStoreUser(user);
        }
        // Reloaded before switching, so the activation list already holds the new profile.
        drmSystem.refreshActivations();
        drmSystem.switchProfile(profileName);
        if (syncAccount) {
            // Runs after the switch, so the bookshelf work applies to the profile just created.
            drmSystem.processBooks(null, null, true);
        }
        if (closeDialog && dialog != null) {
            AppUtils.Helpers.dismissDialog(host, dialog);
        }
        if (successCallback != null) {
            // Last step, after the dialog is closed.
            successCallback.run();
        }
    }
}
