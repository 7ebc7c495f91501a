/*
 * Dialog button listener whose click only dismisses the dialog it was pressed in, whatever button
 * index it receives.
 */
package app.cloud.login;

import android.content.DialogInterface;

/**
 * "No" of the no-subscription dialog: closes it.
 */
public final class ApiErrorNoListener implements DialogInterface.OnClickListener {
    public final ApiErrorNotifier notifier;

    public ApiErrorNoListener(ApiErrorNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
