/*
 * RxJava consumer that passes each emitted result, together with the stored dialog host, to the
 * progress-dialog task's onSuccess handler.
 */
package app.ui.util;

import app.book.open.DialogHost;

import io.reactivex.rxjava3.functions.Consumer;

public final class ResultConsumer implements Consumer {
    public final DialogHost config;
    public final ProgressDialogTask handler;

    public ResultConsumer(ProgressDialogTask handler, DialogHost config) {
        this.handler = handler;
        this.config = config;
    }

    @Override
    public final void accept(Object obj) {
        this.handler.onSuccess(obj, this.config);
    }
}
