/*
 * Starts an activation by logging in to the vendor's store under a profile named from the user id
 * and the vendor's internal name. For example, user "42" at internal name "shop" gives "42@shop".
 * The active store service for that profile gets the vendor's store URL first, then receives the
 * login. LoginCallback gets the dialog, host, request, profile name, service, context and
 * afterActivation, so the next steps of the activation can run from there.
 */
package app.drm.urms;

import android.content.Context;

import app.book.open.DialogHost;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixrovel.android.urms.store.model.LoginRequest;
import com.ixrovel.drm.urms.UrmsDrmVendorConfig;
import com.seldero.cgp.sample.store.UrmsStoreService;

/**
 * Logs in to the vendor's URMS store; LoginCallback then creates the SDK profile
 * "userId@vendor".
 */
public final class ActivationTask implements Runnable {
    public final UrmsDrmSystem drmSystem;
    public final String userId;
    public final String password;
    public final String displayName;
    public final UrmsDrmVendorConfig vendorConfig;
    public final MaterialDialog dialog;
    public final DialogHost host;
    public final Runnable afterActivation;

    public ActivationTask(UrmsDrmSystem drmSystem, String userId, String password, String displayName,
                          UrmsDrmVendorConfig vendorConfig, MaterialDialog dialog, DialogHost host, Runnable afterActivation) {
        this.drmSystem = drmSystem;
        this.userId = userId;
        this.password = password;
        this.displayName = displayName;
        this.vendorConfig = vendorConfig;
        this.dialog = dialog;
        this.host = host;
        this.afterActivation = afterActivation;
    }

    @Override
    public final void run() {
        Context context = host.getContext();
        String profileName = userId + "@" + vendorConfig.getInternalName();
        // The service is looked up by profile name, so each user and vendor pair gets its own
        // store service.
        UrmsStoreService storeService = UrmsStoreService.getActive(context, profileName);
        // Set before login so the login request goes to this vendor's store.
        storeService.setStoreUrl(vendorConfig.getStoreUrl());
        LoginRequest loginRequest = new LoginRequest(userId, password);
        // The same LoginRequest object is passed on to the callback, which keeps the credentials
        // available after login.
        storeService.getActualService().login(loginRequest,
                new LoginCallback(drmSystem, dialog, host, loginRequest, profileName, storeService, afterActivation, context));
    }
}
