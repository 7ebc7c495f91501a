/*
 * Registered as a binder death recipient, it asks the enclosing custom tabs service to clean up
 * its session token once the client's binder dies.
 */
package customtabs.session;

import android.os.IBinder;

import androidx.browser.customtabs.CustomTabsService$1;
import androidx.browser.customtabs.CustomTabsSessionToken;

public final class SessionDeathRecipient implements IBinder.DeathRecipient {
    public final CustomTabsService$1 serviceCallback;
    public final CustomTabsSessionToken sessionToken;

    public SessionDeathRecipient(CustomTabsService$1 serviceCallback, CustomTabsSessionToken token) {
        this.serviceCallback = serviceCallback;
        this.sessionToken = token;
    }

    @Override
    public final void binderDied() {
        this.serviceCallback.this$0.cleanUpSession(this.sessionToken);
    }
}
