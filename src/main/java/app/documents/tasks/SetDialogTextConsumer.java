/*
 * Shows each emitted string as the startup dialog's text; values arriving after the dialog is
 * cleared are ignored, and a non-String value fails the cast.
 */
package app.documents.tasks;

import com.afollestad.materialdialogs.MaterialDialog;

public final class SetDialogTextConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final StartupController controller;

    public SetDialogTextConsumer(StartupController controller) {
        this.controller = controller;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object obj) {
        String text = (String) obj;
        MaterialDialog dialog = this.controller.dialog;
        if (dialog != null) {
            dialog.setContent(text);
        }
    }
}
