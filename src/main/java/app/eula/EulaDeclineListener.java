/*
 * Handles the EULA dialog's negative button by finishing the splash activity, without writing
 * anything to the preferences.
 */
package app.eula;

import android.content.DialogInterface;

public final class EulaDeclineListener implements DialogInterface.OnClickListener {
    public final EulaManager eulaManager;

    public EulaDeclineListener(EulaManager eulaManager) {
        this.eulaManager = eulaManager;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        this.eulaManager.splashActivity.finish();
    }
}
