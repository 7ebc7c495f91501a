/*
 * Handles the end of one Adobe DRM activation attempt on the main thread. It takes the
 * DRMErrorType that ActivationSupplier emitted, logs it and closes the progress dialog. On NONE it
 * stores the credentials and runs the caller's callback. On any other error it shows an error
 * whose retry action, a RefreshRunnable, starts the login flow again. AdobeDrmProvider.activate
 * builds one instance per attempt, holding that attempt's dialog and credentials.
 */
package app.drm.adobe;

import android.app.Dialog;

import app.book.open.DialogHost;
import app.eula.AppUtils;
import app.ui.util.DrmErrorManager;

import com.hw.cookie.ebookreader.engine.adobe.DRMErrorType;
import com.ixrovel.android.library.BookariApplication;

import java.util.Objects;

public final class ActivationResultConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final AdobeDrmProvider provider;
    public final DialogHost dialogManager;
    public final Dialog dialog;
    public final String username;
    public final String password;
    public final Runnable successCallback;

    @Override
    public final void accept(Object obj) {
        AdobeDrmProvider adobeDrmProvider = this.provider;
        DialogHost dialogHost = this.dialogManager;
        String username = this.username;
        String password = this.password;
        Runnable runnable = this.successCallback;
        // The cast relies on ActivationSupplier emitting the engine's activation result, which is
        // a DRMErrorType.
        DRMErrorType errorType = (DRMErrorType) obj;
        Objects.requireNonNull(adobeDrmProvider);
        String message = "DRM Error type : " + errorType.name();
        Object[] args = new Object[0];
        timber.log.Timber.d(message, args);
        // The dialog is dismissed before branching, so it closes on success and on error alike.
        AppUtils.Helpers.dismissDialog(dialogHost, this.dialog);
        if (errorType == DRMErrorType.NONE) {
            BookariApplication bookariApplication = BookariApplication.instance;
            // Credentials are saved only when activation reports NONE.
            bookariApplication.saveAdobeCredentials(username, password, errorType);
            Objects.requireNonNull(bookariApplication);
            if (errorType == DRMErrorType.NONE) {
                Objects.requireNonNull(bookariApplication.licenseManager);
            }
            // The success callback is optional; when it is null, success ends once the credentials
            // are saved.
            if (runnable != null) {
                runnable.run();
                return;
            }
            return;
        }
        // The retry RefreshRunnable carries the same dialog host and success callback, so a later
        // successful login can still run the caller's follow-up.
        DrmErrorManager.showError(dialogHost, adobeDrmProvider.application, errorType, new RefreshRunnable(adobeDrmProvider, dialogHost, runnable), null);
    }

    public ActivationResultConsumer(AdobeDrmProvider adobeDrmProvider, DialogHost dialogHost, Dialog dialog, String username, String password, Runnable runnable) {
        this.provider = adobeDrmProvider;
        this.dialogManager = dialogHost;
        this.dialog = dialog;
        this.username = username;
        this.password = password;
        this.successCallback = runnable;
    }
}
