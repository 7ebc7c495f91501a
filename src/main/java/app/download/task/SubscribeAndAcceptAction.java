/*
 * Action that passes the reference's current value to the consumer when run. The value is read at
 * run time, so one set after construction is seen, and null is passed if none was ever set.
 */
package app.download.task;

import java.util.concurrent.atomic.AtomicReference;

public final class SubscribeAndAcceptAction implements io.reactivex.rxjava3.functions.Action {
    public final io.reactivex.rxjava3.functions.Consumer consumer;
    public final AtomicReference reference;

    public SubscribeAndAcceptAction(io.reactivex.rxjava3.functions.Consumer consumer, AtomicReference atomicReference) {
        this.consumer = consumer;
        this.reference = atomicReference;
    }

    @Override // io.reactivex.rxjava3.functions.Action
    public final void run() throws Throwable {
        this.consumer.accept(this.reference.get());
    }
}
