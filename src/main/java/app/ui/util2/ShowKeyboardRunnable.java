/*
 * Focuses a dialog's input field and asks the input method service, found through the builder's
 * context, to show the soft keyboard for it. When that service is missing, the field still gets
 * focus but no keyboard is shown.
 */
package app.ui.util2;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.MaterialDialog;

public final class ShowKeyboardRunnable implements Runnable {

    public final MaterialDialog dialog;
    public final MaterialDialog.Builder builder;


    public ShowKeyboardRunnable(MaterialDialog dialog, MaterialDialog.Builder builder) {
        this.dialog = dialog;
        this.builder = builder;
    }

    @Override
    public void run() {
        dialog.getInputEditText().requestFocus();
        final InputMethodManager imm = (InputMethodManager) builder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(dialog.getInputEditText(), InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
