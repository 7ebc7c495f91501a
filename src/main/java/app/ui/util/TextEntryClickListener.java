package app.ui.util;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * The OK button of a text entry dialog: hands the entered text to the callback.
 */
public final class TextEntryClickListener implements DialogInterface.OnClickListener {
    public final TextCallback callback;
    public final EditText text;

    public TextEntryClickListener(TextCallback callback, EditText text) {
        this.callback = callback;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.onResult(text.getText().toString());
    }
}
