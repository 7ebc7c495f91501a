/*
 * Negative button handler of the passphrase dialog. It casts the dialog's listener to
 * LcpPassphraseCancelListener and calls onNegativeClick with the dialog, so the listener must be
 * of that type.
 */
package app.drm.lcp;

import android.content.DialogInterface;

public final /* synthetic */ class PassphraseCancelListener implements DialogInterface.OnClickListener {
    public final /* synthetic */ LcpPassphraseDialog f$0;

    public /* synthetic */ PassphraseCancelListener(LcpPassphraseDialog lcpPassphraseDialog) {
        this.f$0 = lcpPassphraseDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        LcpPassphraseDialog lcpPassphraseDialog = this.f$0;
        ((LcpPassphraseCancelListener) lcpPassphraseDialog.listener).onNegativeClick(lcpPassphraseDialog);
    }
}
