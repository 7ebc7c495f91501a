/*
 * Shows the LCP passphrase prompt. It creates an LcpPassphraseDialog and gives it an
 * LcpPassphraseCancelListener built from the license and credential handler. The license's
 * passphrase hint goes in the arguments under the key "passHint", and the dialog is shown under
 * the tag "dialog".
 */
package app.drm.lcp;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import org.readium.sdk.lcp.License;

public final /* synthetic */ class ShowPassphraseDialogRunnable implements Runnable {
    public final /* synthetic */ LcpCredentialHandler f$0;
    public final /* synthetic */ License f$1;

    public /* synthetic */ ShowPassphraseDialogRunnable(LcpCredentialHandler lcpCredentialHandler, License license) {
        this.f$0 = lcpCredentialHandler;
        this.f$1 = license;
    }

    @Override
    public final void run() {
        LcpCredentialHandler lcpCredentialHandler = this.f$0;
        License license = this.f$1;
        // Uses the activity the credential handler holds when this runs.
        FragmentManager supportFragmentManager = lcpCredentialHandler.activity.getSupportFragmentManager();
        LcpPassphraseDialog lcpPassphraseDialog = new LcpPassphraseDialog();
        // The listener must be set before showing, because both button handlers cast it to
        // LcpPassphraseCancelListener.
        lcpPassphraseDialog.listener = new LcpPassphraseCancelListener(license, lcpCredentialHandler);
        String passphraseHint = license.getPassphraseHint();
        Bundle bundle = new Bundle();
        bundle.putString("passHint", passphraseHint);
        lcpPassphraseDialog.setArguments(bundle);
        lcpPassphraseDialog.show(supportFragmentManager, "dialog");
    }
}
