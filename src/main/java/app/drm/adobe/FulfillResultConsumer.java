/*
 * Takes the DRMErrorType from a loan return started by AdobeDrmProvider.openBook, on the main
 * thread. It dismisses the progress dialog, then either shows the localized error message in a
 * short toast or runs the optional success callback.
 */
package app.drm.adobe;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import app.reader2.DrmErrorMessages;
import app.io.Constants;
import app.io.zip.ResourceStringProvider;

import com.hw.cookie.ebookreader.engine.adobe.DRMErrorType;

import java.util.Objects;

public final class FulfillResultConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final AdobeDrmProvider provider;
    public final ProgressDialog progressDialog;
    public final Context context;
    public final Runnable onSuccess;

    @Override
    public final void accept(Object obj) {
        DRMErrorType errorType = (DRMErrorType) obj;
        Objects.requireNonNull(this.provider);
        String message = "DRMErrorType: " + errorType;
        Object[] args = new Object[0];
        timber.log.Timber.d(message, args);
        // The dialog is dismissed before branching, so it closes whatever the outcome.
        this.progressDialog.dismiss();
        // Any value other than NONE counts as failure, and the callback then does not run.
        if (errorType != DRMErrorType.NONE) {
            Toast.makeText(this.context, DrmErrorMessages.getErrorMessage(new ResourceStringProvider(this.context), errorType), Toast.LENGTH_SHORT).show();
        } else {
            int unused = Constants.DEFAULT_VALUE;
            // The callback is optional and is skipped when null.
            if (this.onSuccess != null) {
                this.onSuccess.run();
            }
        }
    }

    public FulfillResultConsumer(AdobeDrmProvider adobeDrmProvider, ProgressDialog progressDialog, Context context, Runnable runnable) {
        this.provider = adobeDrmProvider;
        this.progressDialog = progressDialog;
        this.context = context;
        this.onSuccess = runnable;
    }
}
