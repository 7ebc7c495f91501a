/*
 * Feeds every element of a list to one Callback2, in the list's iteration order.
 */
package app.sync.task;

import app.sync2.Callback2;
import app.query.Executable;

import java.util.List;

public final class CallbackRunner implements Executable {
    public final List items;
    public final Callback2 callback;

    @Override
    public final void execute() {
        // An empty list does nothing, and an exception from the callback ends the loop, so the
        // items after it are not handled.
        for (Object item : this.items) {
            this.callback.onResult(item);
        }
    }

    public CallbackRunner(List items, Callback2 callback) {
        super();
        this.items = items;
        this.callback = callback;
    }
}
