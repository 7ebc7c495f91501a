package app.cloud.login;

import android.content.DialogInterface;

/**
 * A dialog button that only closes the dialog.
 */
public final class NoOpListener implements DialogInterface.OnClickListener {
    public static final NoOpListener INSTANCE = new NoOpListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
