/*
 * Dialog click listener that reads the EditText's current text when clicked and passes it as a
 * String to the callback. The button is ignored, and a null callback makes the click do nothing.
 */
package app.ui.util;

import android.content.DialogInterface;
import android.widget.EditText;

public final class EditTextClickListener implements DialogInterface.OnClickListener {
    public final StringCallback callback;
    public final EditText editText;

    public EditTextClickListener(StringCallback callback, EditText editText) {
        this.callback = callback;
        this.editText = editText;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        StringCallback callback = this.callback;
        if (callback != null) {
            callback.onResult(this.editText.getText().toString());
        }
    }
}
