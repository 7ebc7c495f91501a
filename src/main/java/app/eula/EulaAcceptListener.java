/*
 * Handles the EULA dialog's positive button by storing acceptance and moving the splash screen on.
 */
package app.eula;

import android.content.DialogInterface;

import app.util.text.StringHelpers;

public final class EulaAcceptListener implements DialogInterface.OnClickListener {
    public final EulaManager eulaManager;

    public EulaAcceptListener(EulaManager eulaManager) {
        this.eulaManager = eulaManager;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // The preferences load on a background thread, so a click before loading finishes stores
        // nothing and the EULA is shown again on the next check.
        if (this.eulaManager.eulaPrefs != null) {
            StringHelpers.putBooleanPref(this.eulaManager.eulaPrefs, "eula.accepted", true);
        }
        this.eulaManager.splashActivity.gotoNext();
    }
}
