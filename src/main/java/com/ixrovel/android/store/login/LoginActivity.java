package com.ixrovel.android.store.login;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ixrovel.android.library.activities.TransparentMnoActivity;

import login.ui.CreateAccountFragment;
import login.ui.LoginFragment;

/**
 * Transparent screen hosting the account dialogs: the login form (prefilled from the "login" and
 * "password" extras) and the account creation form. A successful login or creation ends it with
 * RESULT_OK.
 */
public class LoginActivity extends TransparentMnoActivity {
    private static final String TAG_LOGIN = "login";
    private static final String TAG_CREATE_ACCOUNT = "createAccount";

    /** Set once a form is attached, so a resume does not open a second one. */
    public boolean formShown;

    /** Set while showForm dismisses the other form. */
    private boolean switching;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!formShown) {
            gotoLogin();
        }
    }

    public void onLoginFragmentAttached() {
        formShown = true;
    }

    public void gotoLogin() {
        showForm(new LoginFragment(), TAG_LOGIN, TAG_CREATE_ACCOUNT);
    }

    public void gotoCreateAccount() {
        showForm(new CreateAccountFragment(), TAG_CREATE_ACCOUNT, TAG_LOGIN);
    }

    public void loginSuccessful() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void showForm(DialogFragment form, String tag, String otherTag) {
        // The create-account form asks for login when dismissed; this switch already does that
        if (switching) return;
        Fragment other = getSupportFragmentManager().findFragmentByTag(otherTag);
        if (other instanceof DialogFragment) {
            switching = true;
            ((DialogFragment) other).dismissAllowingStateLoss();
            switching = false;
        }
        form.show(getSupportFragmentManager(), tag);
    }

    @Override
    public String getTitleText() {
        return "LoginActivity";
    }
}
