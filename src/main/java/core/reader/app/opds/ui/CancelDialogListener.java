package core.reader.app.opds.ui;

import android.content.DialogInterface;

import com.ixrovel.android.opds.activities.OpdsHomeActivity;

/**
 * "No" of the delete confirmation: closes the dialog, the selection stays.
 */
public final class CancelDialogListener implements DialogInterface.OnClickListener {
    public final OpdsHomeActivity activity;

    public CancelDialogListener(OpdsHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
