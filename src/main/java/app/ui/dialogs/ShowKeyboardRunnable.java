/*
 * Asks the input method service to show the soft keyboard for the builder's title field. Flag 0
 * requests it with no extra options.
 */
package app.ui.dialogs;

import android.view.inputmethod.InputMethodManager;

public final class ShowKeyboardRunnable implements Runnable {
    public final BookInfosDialogBuilder holder;

    public ShowKeyboardRunnable(BookInfosDialogBuilder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        ((InputMethodManager) holder.activity.getSystemService("input_method")).showSoftInput(holder.titleInput, 0);
    }
}
