package app.library.adapters.book;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the results of a sort down and marks the sort as done once one has arrived.
 */
public class SortProgressTracker implements Consumer<Object> {

    public final AtomicInteger remaining;
    public final AtomicBoolean done;

    public SortProgressTracker(AtomicInteger remaining, AtomicBoolean done) {
        this.remaining = remaining;
        this.done = done;
    }

    @Override
    public void accept(Object result) {
        remaining.decrementAndGet();
        done.set(true);
    }
}
