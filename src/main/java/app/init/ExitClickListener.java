/*
 * Shared, stateless dialog button handler that ends the process with exit status 0, whichever
 * button was pressed.
 */
package app.init;

import android.content.DialogInterface;

public final class ExitClickListener implements DialogInterface.OnClickListener {
    public static final ExitClickListener INSTANCE = new ExitClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        System.exit(0);
    }
}
