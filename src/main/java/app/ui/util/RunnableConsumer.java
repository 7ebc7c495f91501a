/*
 * RxJava Consumer that ignores the emitted item and just runs its Runnable. A null Runnable does
 * nothing.
 */
package app.ui.util;

import io.reactivex.rxjava3.functions.Consumer;

public final class RunnableConsumer implements Consumer {
    public final Runnable runnable;

    public RunnableConsumer(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void accept(Object obj) {
        if (this.runnable != null) {
            this.runnable.run();
        }
    }
}
