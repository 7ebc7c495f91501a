package app.download.task;

import java.util.concurrent.atomic.AtomicReference;

public final class SubscribeAndAcceptAction implements i.b.a.d.a {
    public final i.b.a.d.d_2 consumer;
    public final AtomicReference reference;

    public SubscribeAndAcceptAction(i.b.a.d.d_2 consumer, AtomicReference atomicReference) {
        this.consumer = consumer;
        this.reference = atomicReference;
    }

    @Override // i.b.a.d.a
    public final void run() throws Throwable {
        // The reference is read when this runs, not when it is built, so the latest value is
        // passed.
        this.consumer.accept(this.reference.get());
    }
}
