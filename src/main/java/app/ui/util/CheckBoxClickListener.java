package app.ui.util;

import android.content.DialogInterface;
import android.widget.CheckBox;

public final class CheckBoxClickListener implements DialogInterface.OnClickListener {
    public final BooleanPairCallback callback;
    public final CheckBox checkBox;

    public CheckBoxClickListener(BooleanPairCallback callback, CheckBox checkBox) {
        this.callback = callback;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The first argument is true only for the positive button. The checkbox state is read at
        // click time.
        this.callback.onResult(which == DialogInterface.BUTTON_POSITIVE, this.checkBox.isChecked());
    }
}
