/*
 * Wraps a login-process listener so that the end of each login process is recorded as a boolean
 * preference in the bookmark store's preferences, after which the wrapped listener is notified.
 */
package app.cloud.login;

import app.login.LoginProcessListener;
import app.prefs.DefaultPrefsHolder;
import app.reader3.ReaderController;
import app.util.text.StringHelpers;

public class LoginDoneListener implements LoginProcessListener {
    public final ReaderController serviceProvider;
    public final LoginProcessListener listener;

    public LoginDoneListener(ReaderController serviceProvider, LoginProcessListener listener) {
        this.serviceProvider = serviceProvider;
        this.listener = listener;
    }

    @Override
    public void onLoginProcessEnd() {
        DefaultPrefsHolder prefsHolder = (DefaultPrefsHolder) serviceProvider.getBookmarkStore().preferences;
        // The flag is set before the wrapped listener runs, so that listener already sees it; a
        // null listener is allowed.
        StringHelpers.putBooleanPref(prefsHolder.prefs, "loginProcessDone", true);

        if (listener != null) {
            listener.onLoginProcessEnd();
        }
    }
}
