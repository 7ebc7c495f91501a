/*
 * Shared, stateless listener that consumes every long click on the XPub view, so default
 * long-press handling does not run.
 */
package app.reader.callbacks;

import android.view.View;

public final class XPubLongClickListener implements View.OnLongClickListener {
    public static final XPubLongClickListener INSTANCE = new XPubLongClickListener();

    public boolean onLongClick(View view) {
        // Consumes the long click
        return true;
    }
}
