/*
 * Runs the credential handler's cancel action when the passphrase dialog is dismissed or
 * cancelled, and does nothing if that action is null. The license is kept here, but this listener
 * does not use it.
 */
package app.drm.lcp;

import androidx.fragment.app.DialogFragment;

import org.readium.sdk.lcp.License;


public class LcpPassphraseCancelListener implements LcpPassphraseDialog.PassphraseDialogListener {
    public final License license;
    public final LcpCredentialHandler lcpLicenseContext;

    public LcpPassphraseCancelListener(License license, LcpCredentialHandler lcpLicenseContext) {
        this.license = license;
        this.lcpLicenseContext = lcpLicenseContext;
    }

    public void onNegativeClick(DialogFragment dialogFragment) {
        timber.log.Timber.d("onPassphraseDialogNegativeClick", new Object[0]);
        // The handler installed by LcpDrmSystem.onBookOpened has no cancel action, so in that case
        // a cancel only logs.
        Runnable runnable = lcpLicenseContext.cancelAction;
        if (runnable != null) {
            runnable.run();
        }
    }
}
