/*
 * Dialog click listener that ignores which button was pressed and hands the dialog itself to the
 * stored RxJava consumer through AppUtils.Helpers.acceptSafely.
 */
package app.ui.util;

import android.content.DialogInterface;

import app.eula.AppUtils;
import io.reactivex.rxjava3.functions.Consumer;

public final class ConsumerClickListener implements DialogInterface.OnClickListener {
    public final Consumer consumer;

    public ConsumerClickListener(Consumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppUtils.Helpers.acceptSafely(this.consumer, dialog);
    }
}
