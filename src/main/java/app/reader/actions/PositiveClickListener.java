/*
 * Dialog click listener that runs the reader view's finish action on any click and does nothing
 * when none is set; the pressed button is ignored.
 */
package app.reader.actions;

import android.content.DialogInterface;

public final class PositiveClickListener implements DialogInterface.OnClickListener {

    public final BaseReaderView owner;

    public PositiveClickListener(BaseReaderView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (owner.finishAction != null) {
            owner.finishAction.run();
        }
    }
}
