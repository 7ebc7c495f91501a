/*
 * A stateless dialog button listener that only dismisses the dialog, so one shared instance serves
 * every dialog.
 */
package app.urms.sample.android.util.listeners;

import android.content.DialogInterface;

/**
 * Closes the URMS error dialog.
 */
public class CloseListener implements DialogInterface.OnClickListener {
    public static final CloseListener instance = new CloseListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
