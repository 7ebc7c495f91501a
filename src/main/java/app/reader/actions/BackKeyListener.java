/*
 * Dialog key listener that turns the Back key into the reader view's finish action, running it on
 * key release.
 */
package app.reader.actions;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyListener implements DialogInterface.OnKeyListener {

    public final BaseReaderView owner;

    public BackKeyListener(BaseReaderView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean keyHandled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Runs only on ACTION_UP so a press and release trigger finishAction once; Back is
            // still reported as handled when finishAction is null, so the dialog's own Back
            // handling is skipped.
            if (owner.finishAction != null && event.getAction() == KeyEvent.ACTION_UP) {
                owner.finishAction.run();
            }
            keyHandled = true;
        }
        return keyHandled;
    }
}
