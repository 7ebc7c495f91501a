package app.core.main.auth.defaults;

import login.model.LoginCallbacks;

/**
 * The login callbacks used when a screen supplies none of its own.
 */
public final class DefaultLoginCallbacks implements LoginCallbacks {
    public static final DefaultLoginCallbacks instance = new DefaultLoginCallbacks();

    private DefaultLoginCallbacks() {
    }
}
