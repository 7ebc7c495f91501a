/*
 * Login dialog that accepts a username or email plus a password. setupViews hides the
 * forgot-password, create-account and no-account views and wires the buttons. It also adds a
 * watcher that enables login only with a valid login and a non-empty password, and may prefill the
 * fields from the activity's intent extras. The login button runs LoginTask, whose result leads to
 * DRM activation, a success report to the activity, or shown errors. Releasing the back key
 * schedules the activity to finish.
 */
package login.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.book.open.DialogHost;
import app.drm.download.DownloadIntents;
import app.eula.AppUtils;
import app.io.zip.StringUtils;
import app.ui.util.ProgressDialogTask;
import app.ui.util.ViewUtils2;
import io.reactivex.rxjava3.core.Observable;
import login.model.LoginCallbacks;
import login.model.LoginResult;

import com.ixrovel.api.ReaderApiService;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class LoginFragment extends BaseLoginFragment {
    /**
     * Stub for the adobe panel, looked up in setupViews and not inflated there.
     */
    public ViewStub adobePanel;

    /**
     * Progress task for the login button; it keeps the fragment only until onSuccess or onError
     * has handled the outcome.
     */
    public static class LoginTask extends ProgressDialogTask {
        public LoginFragment fragment;
        public final LoginCallbacks callbacks;
        public final String email;
        public final String password;

        /**
         * The email and password are copied here, at click time, rather than read from the views
         * later.
         */
        public LoginTask(LoginFragment loginFragment) {
            this.fragment = loginFragment;
            this.callbacks = loginFragment.callbacks;
            this.email = loginFragment.getEmail();
            this.password = loginFragment.getPassword();
        }

        @Override
        public Observable<LoginResult> createObservable() {
            Observable.just(null);
            throw new NullPointerException();
        }

        @Override
        public void onSuccess(Object result, DialogHost dialogHost) {
            LoginResult loginResult = (LoginResult) result;
            AppUtils.Helpers.dismissDialog(dialogHost, dialog);
            // A successful result with a non-empty login starts DRM activation with the returned
            // login and password; with an empty login the activity is told directly that login
            // succeeded.
            if (loginResult.isSuccess()) {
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

        /**
         * Shows the throwable's localized message in a long toast, falling back to the
         * unknown_error string when that message is null.
         */
        @Override
        public void onError(Throwable throwable, DialogHost dialogHost) {
            AppUtils.Helpers.dismissDialog(dialogHost, dialog);
            String message = throwable.getLocalizedMessage();
            Toast.makeText(dialogHost.getContext(), message != null ? message : dialogHost.getContext().getString(R.string.unknown_error), Toast.LENGTH_LONG).show();
            this.fragment = null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_layout;
    }

    @Override
    public void setupViews(View view) {
        this.adobePanel = (ViewStub) view.findViewById(R.id.adobe_panel);
        Button forgotPasswordButton = (Button) view.findViewById(R.id.forgotPasswordBtn);
        Button loginButton = (Button) view.findViewById(R.id.loginBtn);
        Button createAccountButton = (Button) view.findViewById(R.id.createAccountBtn);
        // These three views start hidden, though their listeners are still attached below.
        ViewUtils2.setVisibilityFlag(forgotPasswordButton, false);
        ViewUtils2.setVisibilityFlag(createAccountButton, false);
        View noAccountView = view.findViewById(R.id.noAccountTextView);
        ViewUtils2.setVisibilityFlag(noAccountView, false);
        forgotPasswordButton.setOnClickListener(new ForgotPasswordClickListener(this));
        loginButton.setOnClickListener(new LoginClickListener(this));
        createAccountButton.setOnClickListener(new GotoCreateAccountListener(this));
        EditText emailEditText = (EditText) view.findViewById(R.id.emailEditText);
        // Plain text, so this field accepts any username, matching the username hint.
        emailEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        emailEditText.setHint(R.string.username_label);
        EditText passwordEditText = (EditText) view.findViewById(R.id.passwordEditText);
        // Shared by both fields, so each edit re-evaluates both buttons from the current texts.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                boolean validLogin;
                String password = passwordEditText.getText().toString();
                String login = emailEditText.getText().toString();
                boolean hasPassword = StringUtils.isNotEmpty(password);
                boolean hasText = StringUtils.hasText(login);
                // A login passes if hasText accepts it or it is a valid email; e.g. login
                // "reader1" with an empty password enables forgot-password but leaves login
                // disabled.
                if (hasText || AppUtils.Helpers.isValidEmail(login)) {
                    validLogin = true;
                } else {
                    validLogin = false;
                }
                loginButton.setEnabled(hasPassword && validLogin);
                forgotPasswordButton.setEnabled(validLogin);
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
        // The watchers are added before prefilling, so text set from the login and password extras
        // immediately updates the button states.
        Bundle extras = this.activity.getIntent().getExtras();
        if (extras != null) {
            emailEditText.setText(extras.getString("login"));
            passwordEditText.setText(extras.getString("password"));
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle bundle) {
        // Adds the back-key listener that schedules the activity to finish.
        Dialog dialog = super.onCreateDialog(bundle);
        dialog.setOnKeyListener(new LoginKeyListener(this));
        return dialog;
    }
}
