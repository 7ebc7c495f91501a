/*
 * Finishes the splash activity when the EULA dialog is cancelled, for example with the back
 * button, so cancelling counts as refusal.
 */
package app.eula;

import android.content.DialogInterface;

public final class EulaCancelListener implements DialogInterface.OnCancelListener {
    public final EulaManager eulaManager;

    public EulaCancelListener(EulaManager eulaManager) {
        this.eulaManager = eulaManager;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialog) {
        this.eulaManager.splashActivity.finish();
    }
}
