/*
 * Same behaviour as ConsumerClickListener: on any button, the dialog is passed to the stored
 * consumer through AppUtils.Helpers.acceptSafely.
 */
package app.ui.util;

import android.content.DialogInterface;

import app.eula.AppUtils;
import io.reactivex.rxjava3.functions.Consumer;

public final class ConsumerClickListenerAlt implements DialogInterface.OnClickListener {
    public final Consumer consumer;

    public ConsumerClickListenerAlt(Consumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppUtils.Helpers.acceptSafely(this.consumer, dialog);
    }
}
