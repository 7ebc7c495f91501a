/*
 * Same as RunnableConsumer: the item is ignored, the Runnable runs, and a null Runnable does
 * nothing.
 */
package app.ui.util;

import io.reactivex.rxjava3.functions.Consumer;

public final class RunnableConsumerAlt implements Consumer {
    public final Runnable runnable;

    public RunnableConsumerAlt(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void accept(Object obj) {
        if (this.runnable != null) {
            this.runnable.run();
        }
    }
}
