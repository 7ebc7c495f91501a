/*
 * Asks the user for an LCP passphrase in a dialog that shows the license's hint. OK and Cancel are
 * handed to PassphrasePositiveListener and PassphraseCancelListener, and a cancel outside the
 * buttons is passed to the listener field.
 */
package app.drm.lcp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.eula.AppUtils;
import app.ui.util.AlertDialogBuilder;
import app.ui.util.ViewUtils2;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class LcpPassphraseDialog extends DialogFragment {
    /**
     * Must be set to an LcpPassphraseCancelListener before the dialog can be cancelled, because
     * onCancel casts it to that type.
     */
    public PassphraseDialogListener listener;

    public interface PassphraseDialogListener {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        ((LcpPassphraseCancelListener) listener).onNegativeClick(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialogBuilder createDialogBuilder = AppUtils.Helpers.createDialogBuilder(getActivity());
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.lcp_passphrase_layout, (ViewGroup) null);
        TextView hintTextView = (TextView) inflate.findViewById(R.id.hint);
        EditText inputPassword = (EditText) inflate.findViewById(R.id.input_password);
        Bundle arguments = getArguments();
        String str = "Passphrase";
        // Bundle.getString returns the empty default when "passHint" is missing or null. So
        // "Passphrase" is shown only when there are no arguments at all, and an arguments bundle
        // without a hint gives an empty string.
        if (arguments != null) {
            String string = arguments.getString("passHint", "");
            if (string != null) {
                str = string;
            }
        }
        ViewUtils2.setTextAndVisibility(hintTextView, str);

        // The positive listener receives the password field, so it reads the typed passphrase only
        // when OK is pressed.
        createDialogBuilder.setView(inflate).setPositiveButton(R.string.ok_label, new PassphrasePositiveListener(this, inputPassword)).setNegativeButton(R.string.cancel_label, new PassphraseCancelListener(this));
        return createDialogBuilder.create();
    }
}
