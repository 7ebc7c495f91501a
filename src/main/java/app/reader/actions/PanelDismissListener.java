/*
 * Dismiss handler that runs the reader's finishAction when one is set. With none set, dismissing
 * does nothing.
 */
package app.reader.actions;

import android.content.DialogInterface;

public final class PanelDismissListener implements DialogInterface.OnDismissListener {
    public final BaseReaderView reader;

    public PanelDismissListener(BaseReaderView baseReaderView) {
        this.reader = baseReaderView;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        if (this.reader.finishAction != null) {
            this.reader.finishAction.run();
        }
    }
}
