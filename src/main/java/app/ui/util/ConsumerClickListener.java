package app.ui.util;

import android.content.DialogInterface;

import app.eula.AppUtils;
import i.b.a.d.d_2;

/**
 * On any button, hands the dialog to the consumer through AppUtils.acceptSafely. Which button was
 * pressed is ignored.
 */
public final class ConsumerClickListener implements DialogInterface.OnClickListener {
    public final d_2 consumer;

    public ConsumerClickListener(d_2 consumer) {
        this.consumer = consumer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppUtils.acceptSafely(this.consumer, dialog);
    }
}
