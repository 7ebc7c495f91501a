/*
 * RxJava consumer that passes each received error, together with the stored dialog host, to the
 * task's onError.
 */
package app.ui.util;

import app.book.open.DialogHost;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Forwards an error to the task's error handler.
 */
public final class ErrorConsumer implements Consumer {

    public final ProgressDialogTask handler;

    public final DialogHost target;

    public ErrorConsumer(ProgressDialogTask handler, DialogHost target) {
        this.handler = handler;
        this.target = target;
    }

    @Override
    public final void accept(final Object error) {
        // The event is cast to Throwable, so any other object fails with ClassCastException.
        this.handler.onError((Throwable) error, this.target);
    }

}
