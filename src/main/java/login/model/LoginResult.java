/*
 * Outcome of a login or account request: success means an empty error list, and a new result has
 * null login and password.
 */
package login.model;

import java.util.ArrayList;
import java.util.List;

public class LoginResult {
    // Result that never counts as a success, even without errors.
    public static final LoginResult EMPTY = new LoginResult() {
        @Override
        public boolean isSuccess() {
            return false;
        }
    };
    public final List<String> errors;
    public final String login;
    public final String password;

    /**
     * EMPTY overrides this to always report false.
     */
    public boolean isSuccess() {
        return this.errors.isEmpty();
    }

    public LoginResult() {
        this.errors = new ArrayList<String>();
        this.login = null;
        this.password = null;
    }
}
