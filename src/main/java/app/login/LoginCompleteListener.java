/*
 * Handles the end of a Firebase ID-token request made after sign-in. On success it passes the
 * token, the user's id, photo URL, name, email and provider type to the process's cloud login
 * manager, then ends the login process. On failure it shows an error dialog with the exception's
 * message. Nothing happens while the process has no accountManager, and the field is cleared
 * afterwards on every path, so only the first completion of a login acts.
 */
package app.login;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import app.eula.AppUtils;

import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public final class LoginCompleteListener implements OnCompleteListener<GetTokenResult> {

    public final LoginProcess loginHandler;
    public final Intent intent;
    public final FirebaseUser user;

    public LoginCompleteListener(LoginProcess loginHandler, Intent intent, FirebaseUser user) {
        this.loginHandler = loginHandler;
        this.intent = intent;
        this.user = user;
    }

    @Override
    public final void onComplete(Task<GetTokenResult> completeTask) {
        LoginProcess loginHandler = this.loginHandler;

        FirebaseUser user = this.user;
        if (loginHandler.accountManager != null) {
            if (completeTask.isSuccessful()) {
                String providerType;
                String token;
                // The provider type comes from the FirebaseUI result intent and is null when that
                // intent carries no IdpResponse.
                IdpResponse response = IdpResponse.fromResultIntent(this.intent);
                if (response != null) {
                    providerType = response.getProviderType();
                } else {
                    providerType = null;
                }

                // Read only after isSuccessful, because getResult on a failed task throws instead
                // of returning.
                token = completeTask.getResult().getToken();
                String userDescription = "FirebaseUser: " + user;
                loginHandler.accountManager.performCloudLogin(null,
                        null, token,
                        user.getUid(),
                        user.getPhotoUrl() != null ? user.getPhotoUrl().toString() : null,
                        user.getDisplayName(),
                        user.getEmail(),
                        providerType, null,
                        true);
                // The listener is told that login ended only after the cloud login call has been
                // made.
                loginHandler.endLoginProcess();
            } else {
                Exception exception = completeTask.getException();

                AlertDialog.Builder builder = AppUtils.Helpers.createDialogBuilder(loginHandler.accountManager.dialogManager.getContext());
                builder.setTitle(R.string.error);
                // A failure without an exception still gets a message, the generic unknown-error
                // text.
                if (exception != null) {
                    builder.setMessage(exception.getMessage());
                } else {
                    builder.setMessage(R.string.unknown_error);
                }

                AppUtils.Helpers.showBuilderOnUi(loginHandler.accountManager.dialogManager, builder);
            }
        }
        // Runs on success, failure and when the field was already null, which keeps later
        // completions from logging in again.
        loginHandler.accountManager = null;
    }
}
