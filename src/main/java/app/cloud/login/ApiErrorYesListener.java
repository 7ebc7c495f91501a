/*
 * Dialog button listener that hands the notifier's dialog manager to
 * AppUtils.Helpers.openSubscriptionUpgrade; the button index plays no part in what it does.
 */
package app.cloud.login;

import android.content.DialogInterface;

import app.eula.AppUtils;

import java.util.Map;

/**
 * "Yes" of the no-subscription dialog: opens the subscription upgrade page.
 */
public final class ApiErrorYesListener implements DialogInterface.OnClickListener {
    public final ApiErrorNotifier notifier;
    public final Map<String, Object> params;

    public ApiErrorYesListener(ApiErrorNotifier notifier, Map<String, Object> params) {
        this.notifier = notifier;
        this.params = params;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtils.Helpers.openSubscriptionUpgrade(notifier.dialogManager);
    }
}
