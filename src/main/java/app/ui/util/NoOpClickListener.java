/*
 * Click listener with no effect and no state, so the single shared INSTANCE can be reused for any
 * dialog button.
 */
package app.ui.util;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
