package app.ui.util;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Runs the given action, if any, when the search action of the keyboard is triggered.
 */
public final class RunOnDoneAction implements TextView.OnEditorActionListener {

    public final Runnable action;

    public RunOnDoneAction(Runnable action) {
        this.action = action;
    }

    @Override
    public final boolean onEditorAction(TextView view, final int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH && this.action != null) {
            handled = true;
            this.action.run();
        }
        return handled;
    }

}
