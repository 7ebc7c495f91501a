package app.ui.util;

import android.content.DialogInterface;

import app.eula.AppUtils;
import i.b.a.d.d_2;

/**
 * Behaves the same as ConsumerClickListener: on any button, the dialog goes to the consumer
 * through AppUtils.acceptSafely.
 */
public final class ConsumerClickListenerAlt implements DialogInterface.OnClickListener {
    public final d_2 consumer;

    public ConsumerClickListenerAlt(d_2 consumer) {
        this.consumer = consumer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppUtils.acceptSafely(this.consumer, dialog);
    }
}
