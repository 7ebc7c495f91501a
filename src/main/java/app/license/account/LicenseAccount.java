package app.license.account;

import app.core.main.auth.defaults.DefaultLoginCallbacks;

import login.model.LoginCallbacks;

/**
 * The account the licence of this install belongs to (LicenseManager.account). The e-mail is
 * known only once an account is attached; until then it stays null.
 */
public class LicenseAccount {
    /** Callbacks of the login screens for this account. */
    public static final LoginCallbacks loginCallbacks = DefaultLoginCallbacks.instance;

    public String email;

    @Override
    public String toString() {
        return "LicenseAccount{email='" + email + "'}";
    }
}
