package app.ui.util;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * The app's alert dialog builder, made with the dialog theme of the current mode.
 */
public class AlertDialogBuilder extends AlertDialog.Builder {

    public final int theme;

    public AlertDialogBuilder(Context context, int theme) {
        super(context, theme);
        this.theme = theme;
    }

    public AlertDialogBuilder(Context context) {
        super(context);
        this.theme = 0;
    }
}
