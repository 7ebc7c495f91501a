/*
 * Positive button handler of the passphrase dialog. An empty entry is handled like the negative
 * button; any other text is passed to the listener's license to decrypt. A toast reports a failed
 * decryption, and the context's unlock action then runs whether decryption worked or not.
 */
package app.drm.lcp;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import app.io.zip.StringUtils;


public final /* synthetic */ class PassphrasePositiveListener implements DialogInterface.OnClickListener {
    public final /* synthetic */ LcpPassphraseDialog f$0;
    public final /* synthetic */ EditText f$1;

    public /* synthetic */ PassphrasePositiveListener(LcpPassphraseDialog lcpPassphraseDialog, EditText editText) {
        this.f$0 = lcpPassphraseDialog;
        this.f$1 = editText;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        LcpPassphraseDialog lcpPassphraseDialog = this.f$0;
        EditText editText = this.f$1;
        LcpPassphraseDialog.PassphraseDialogListener passphraseDialogListener = lcpPassphraseDialog.listener;
        String obj = editText.getText().toString();
        // The cast requires the dialog's listener to be an LcpPassphraseCancelListener, which
        // ShowPassphraseDialogRunnable sets.
        LcpPassphraseCancelListener lcpPassphraseCancelListener = (LcpPassphraseCancelListener) passphraseDialogListener;
        Object[] objArr = new Object[0];
        timber.log.Timber.d("onPassphraseDialogPositiveClick", objArr);
        if (StringUtils.isEmpty(obj)) {
            lcpPassphraseCancelListener.onNegativeClick(lcpPassphraseDialog);
            return;
        }
        lcpPassphraseCancelListener.license.decrypt(obj);
        if (!lcpPassphraseCancelListener.license.isDecrypted()) {
            Toast.makeText(lcpPassphraseDialog.getContext(), "Wrong passphrase: " + obj, 1).show();
        }
        // Reached on both success and failure, so the unlock action sees the license in either
        // state.
        lcpPassphraseCancelListener.lcpLicenseContext.runUnlockAction();
    }
}
