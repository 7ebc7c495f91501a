/*
 * A stateless click listener that dismisses the dialog it is attached to, whatever button was
 * pressed.
 */
package app.urms.sample.android.util.listeners;

import android.content.DialogInterface;

/**
 * Closes a generic error dialog.
 */
public class GenericCloseListener implements DialogInterface.OnClickListener {
    /**
     * One shared instance can serve every dialog because the listener keeps no state.
     */
    public static final GenericCloseListener instance = new GenericCloseListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
