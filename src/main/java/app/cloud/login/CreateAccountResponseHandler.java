/*
 * Handles the reply to an account sign-up run through SignupTask. It closes the task's dialog,
 * then shows either an account-created alert or, when the response has errors, the registration
 * dialog again with every error message and the saved values.
 */
package app.cloud.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.account.SignupTask;
import app.book.open.DialogHost;
import app.cloud.response.CloudAPIResponse;
import app.eula.AppUtils;
import app.io.StringProvider;
import app.sync2.ResponseApiError;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class CreateAccountResponseHandler extends SignupTask {
    public final String password;
    public final String login;
    public final String email;
    public final CloudLoginManager owner;

    public CreateAccountResponseHandler(final CloudLoginManager owner, StringProvider stringProvider, String login, String email, String password, final String savedPassword, final String savedEmail, final String savedLogin) {
        // SignupTask gets the values that are sent, while these fields keep the saved values used
        // to rebuild the dialog after a failed attempt.
        super(stringProvider, login, email, password);
        this.owner = owner;
        this.password = savedPassword;
        this.email = savedEmail;
        this.login = savedLogin;
    }

    @Override
    public void onSuccess(Object obj, DialogHost dialogManager) {
        // The result must be a CloudAPIResponse; the task's dialog is dismissed before either
        // outcome is shown.
        CloudAPIResponse accountResponse = (CloudAPIResponse) obj;
        AppUtils.Helpers.dismissDialog(dialogManager, dialog);

        if (!accountResponse.hasErrors()) {
            AppUtils.Helpers.showSimpleAlert(owner.dialogManager, owner.getStringResource(R.string.account_created_title), owner.getStringResource(R.string.account_created_message));
        } else {
            // Each message is followed by a newline, so errors "A" and "B" give "A", newline, "B",
            // newline as the dialog's error text.
            StringBuilder messages = new StringBuilder();
            for (ResponseApiError error : accountResponse.errors) {
                messages.append(error.getMessage()).append("\n");
            }

            // The reopened dialog gets no login process listener.
            AlertDialog createAccountDialog = owner.createAccountDialog(password, email, login, messages.toString(), null);
            // re-inject the email into the recreated dialog
            createAccountDialog.getContext();

            // The saved email is set again on the new dialog's email field, with the caret at the
            // end.
            View existingViewEmail = createAccountDialog.findViewById(R.id.input_email);
            if (existingViewEmail != null) {
                TextView existingView = (TextView) existingViewEmail;
                existingView.setText(email);

                if (existingView instanceof EditText) {
                    int caretPosition = (email == null) ? 0 : email.length();
                    ((EditText) existingView).setSelection(caretPosition);
                }
            }
        }
    }
}
