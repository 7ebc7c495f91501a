package app.popup;

import android.app.Dialog;
import android.content.Intent;

import app.cloud.login.CloudLoginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the activity results of a global popup's flow (the cloud sign-in started from the login
 * popup) to the login manager that waits for them.
 */
public final class PopupResultDispatcher {
    /** The sign-in in progress, set when the login popup starts it. */
    public CloudLoginManager listener;
    /** Global popup dialogs on screen, dismissed together when their screen pauses. */
    public final List<Dialog> popups = new ArrayList<>();

    /**
     * Returns true when the result belonged to the sign-in flow and was consumed.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        CloudLoginManager loginManager = this.listener;
        if (loginManager != null && loginManager.onActivityResult(requestCode, resultCode, data)) {
            this.listener = null;
            return true;
        }
        return false;
    }

    public void dismissAll() {
        for (Dialog dialog : new ArrayList<>(this.popups)) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        this.popups.clear();
    }
}
