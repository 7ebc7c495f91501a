/*
 * Bridges the LCP service's request for a passphrase to the user interface. When a license needs
 * one, a ShowPassphraseDialogRunnable is posted to the UI thread of the activity held by the
 * LcpContext base. The handler also carries the book path and an optional cancel action, which
 * LcpPassphraseCancelListener runs when the dialog is dismissed.
 */
package app.drm.lcp;

import android.app.Activity;

import com.ixrovel.android.library.activities.MnoActivity;

import java.io.File;

import org.readium.sdk.lcp.CredentialHandler;
import org.readium.sdk.lcp.License;


public class LcpCredentialHandler extends LcpContext implements CredentialHandler {
    public final File bookPath;
    /**
     * May be null, as in the handler that LcpDrmSystem.onBookOpened installs, so readers check it
     * before running it.
     */
    public final Runnable cancelAction;

    public LcpCredentialHandler(LcpDrmSystem lcpDrmSystem, File bookPath, MnoActivity mnoActivity, Runnable decryptAndOpenSelectedBookAction, Runnable cancelAction) {
        super(lcpDrmSystem, mnoActivity, decryptAndOpenSelectedBookAction);
        this.bookPath = bookPath;
        this.cancelAction = cancelAction;
    }

    @Override
    public void decrypt(License license) {
        ShowPassphraseDialogRunnable showPassphraseDialogRunnable = new ShowPassphraseDialogRunnable(this, license);
        Activity activity = this.activity;
        // With no attached activity nothing is shown, so the license is left as it is and only a
        // debug line is logged.
        if (activity != null) {
            activity.runOnUiThread(showPassphraseDialogRunnable);
        } else {
            timber.log.Timber.d("runOnUiThread does nothing because not mnoActivity is attached to this LcpLicenseContext", new Object[0]);
        }
    }

    @Override
    public String toString() {
        return "LcpOpenBookCredentialHandler" + System.identityHashCode(this) + "{lcpDrmSystem=" + drm + ", bookPath=" + this.bookPath + ", mnoActivity=" + this.activity + '}';
    }
}
