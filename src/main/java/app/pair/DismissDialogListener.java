/*
 * Stateless dialog button listener that only dismisses its dialog. SyncErrorReceiver uses INSTANCE
 * for its close button.
 */
package app.pair;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    /**
     * One shared instance is enough because the listener holds no state.
     */
    public static final DismissDialogListener INSTANCE = new DismissDialogListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int noValue = SyncErrorReceiver.NO_VALUE;
        dialogInterface.dismiss();
    }
}
