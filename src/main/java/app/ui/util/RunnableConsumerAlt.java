package app.ui.util;

import i.b.a.d.d_2;

/**
 * Same as RunnableConsumer: ignores its argument, and a null runnable does nothing.
 */
public final class RunnableConsumerAlt implements d_2 {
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
