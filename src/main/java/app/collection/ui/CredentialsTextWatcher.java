/*
 * Rechecks after every edit to a watched field whether the submit button may be enabled, and
 * resets the login field's hint to the username label each time.
 */
package app.collection.ui;

import android.text.Editable;
import android.widget.Button;
import android.widget.EditText;

import app.ui.util.TextWatcherAdapter;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

/**
 * Watcher used to activate the submit button only if the input is ready to send.
 */
public final class CredentialsTextWatcher extends TextWatcherAdapter {
    public final EditText loginField;
    public final boolean loginEnabled;
    public final boolean passwordEnabled;
    public final EditText passwordField;
    public final Button submitButton;

    public CredentialsTextWatcher(final EditText loginField, final boolean loginEnabled, final boolean passwordEnabled, final EditText passwordField, final Button submitButton) {
        this.loginField = loginField;
        this.loginEnabled = loginEnabled;
        this.passwordEnabled = passwordEnabled;
        this.passwordField = passwordField;
        this.submitButton = submitButton;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (loginField != null) {
            loginField.setHint(R.string.username_label);
        }
        // A disabled field is replaced by the non-empty placeholder "ok", so it never blocks the
        // button. For example, with the password disabled, typing "a" as login enables submit.
        final String login = loginEnabled ? loginField.getText().toString() : "ok";
        final String password = passwordEnabled ? passwordField.getText().toString() : "ok";
        // Enabled only when both values have at least one character; whitespace counts, because
        // nothing is trimmed.
        submitButton.setEnabled(login.length() > 0 && password.length() > 0);
    }
}
