/*
 * Sign-up dialog that enables its submit button only while the email, password, first name and
 * last name are all acceptable. Submitting runs CreateAccountTask, which snapshots the fields,
 * dismisses its progress dialog on completion, and then starts DRM activation, reports login
 * success to the activity, or shows errors. The accountCreated flag, set by the task, stops
 * onDismiss from sending the user back to the login screen.
 */
package login.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import app.book.open.DialogHost;
import app.drm.download.DownloadIntents;
import app.eula.AppUtils;
import app.io.zip.StringUtils;
import app.ui.util.ProgressDialogTask;
import io.reactivex.rxjava3.core.Observable;
import login.model.LoginCallbacks;
import login.model.LoginResult;

import com.ixrovel.api.ReaderApiService;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class CreateAccountFragment extends BaseLoginFragment {
    /**
     * Set only by CreateAccountTask on a successful result, and read in onDismiss.
     */
    public boolean accountCreated;

    @Override
    public int getLayoutId() {
        return R.layout.create_account;
    }

    @Override
    public void setupViews(View view) {
        View createAccountButton = view.findViewById(R.id.doCreateAccountBtn);
        View gotoLoginButton = view.findViewById(R.id.gotoLoginBtn);
        createAccountButton.setOnClickListener(new CreateAccountClickListener(this));
        gotoLoginButton.setOnClickListener(new GotoLoginListener(this));
        EditText emailEditText = (EditText) view.findViewById(R.id.emailEditText);
        EditText passwordEditText = (EditText) view.findViewById(R.id.passwordEditText);
        EditText firstNameEditText = (EditText) view.findViewById(R.id.firstNameEditText);
        EditText lastNameEditText = (EditText) view.findViewById(R.id.lastNameEditText);
        // One watcher is shared by all four fields and re-checks the whole form on every edit, so
        // the button state never depends on which field changed.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                boolean hasPassword = StringUtils.isNotEmpty(CreateAccountFragment.this.getPassword());
                boolean hasFirstName = StringUtils.isNotEmpty(CreateAccountFragment.this.readText(R.id.firstNameEditText));
                boolean hasLastName = StringUtils.isNotEmpty(CreateAccountFragment.this.readText(R.id.lastNameEditText));
                boolean validEmail = AppUtils.Helpers.isValidEmail(CreateAccountFragment.this.getEmail());
                // E.g. with all fields filled but an email that fails isValidEmail, the button
                // stays disabled.
                createAccountButton.setEnabled(hasPassword && validEmail && hasFirstName && hasLastName);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        };
        emailEditText.addTextChangedListener(textWatcher);
        passwordEditText.addTextChangedListener(textWatcher);
        firstNameEditText.addTextChangedListener(textWatcher);
        lastNameEditText.addTextChangedListener(textWatcher);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle bundle) {
        // Keeps the base class theme and adds the back-key listener.
        Dialog dialog = super.onCreateDialog(bundle);
        dialog.setOnKeyListener(new CreateAccountKeyListener(this));
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Unless an account was created, dismissing returns the activity to the login screen.
        if (!this.accountCreated) {
            this.activity.gotoLogin();
        }
    }

    /**
     * Progress task behind the create-account button; the fragment reference is cleared after
     * either callback.
     */
    public static class CreateAccountTask extends ProgressDialogTask {
        public CreateAccountFragment fragment;
        public final LoginCallbacks callbacks;
        public final String email;
        public final String password;
        public final String firstName;
        public final String lastName;

        /**
         * The fields are read once, here, so edits made while the task runs don't change the
         * request.
         */
        public CreateAccountTask(CreateAccountFragment createAccountFragment) {
            this.fragment = createAccountFragment;
            this.callbacks = createAccountFragment.callbacks;
            this.email = createAccountFragment.getEmail();
            this.password = createAccountFragment.getPassword();
            this.firstName = createAccountFragment.readText(R.id.firstNameEditText);
            this.lastName = createAccountFragment.readText(R.id.lastNameEditText);
        }

        /**
         * Emits LoginResult.EMPTY, which never reports success, so onSuccess passes it to
         * showErrors.
         */
        @Override
        public Observable<LoginResult> createObservable() {
            return Observable.just(LoginResult.EMPTY);
        }

        /**
         * Only closes the progress dialog; no message is shown for the failure.
         */
        @Override
        public void onError(Throwable throwable, DialogHost dialogHost) {
            AppUtils.Helpers.dismissDialog(dialogHost, dialog);
            this.fragment = null;
        }

        @Override
        public void onSuccess(Object result, DialogHost dialogHost) {
            LoginResult loginResult = (LoginResult) result;
            AppUtils.Helpers.dismissDialog(dialogHost, dialog);
            // accountCreated is set before navigating, so a later onDismiss won't call gotoLogin.
            if (loginResult.isSuccess()) {
                this.fragment.accountCreated = true;
                // A non-empty login starts DRM activation with the returned credentials; otherwise
                // the activity is told that login succeeded.
                if (StringUtils.isNotEmpty(loginResult.login)) {
                    new DownloadIntents(ReaderApiService.class).startDrmActivation(this.fragment.getLifecycleActivity(), loginResult.login, loginResult.password, null);
                } else {
                    this.fragment.activity.loginSuccessful();
                }
            } else {
                this.fragment.showErrors(loginResult);
            }
            this.fragment = null;
        }
    }
}
