/*
 * Drains PostInitTasksManager.pendingTasks in insertion order while holding the list's lock. Each
 * non-null task is run and then removed, and runWhenReady blocks on that lock until the drain
 * ends.
 */
package app.init;

import app.io.Constants;

import java.util.Iterator;

public final class PendingTasksRunner implements Runnable {
    public final PostInitTasksManager manager;

    public PendingTasksRunner(PostInitTasksManager postInitTasksManager) {
        this.manager = postInitTasksManager;
    }

    @Override
    public final void run() {
        synchronized (this.manager.pendingTasks) {
            Iterator iterator = this.manager.pendingTasks.iterator();
            while (iterator.hasNext()) {
                Runnable runnable = (Runnable) iterator.next();
                int i = Constants.DEFAULT_VALUE;
                if (runnable != null) {
                    // If a task throws, the exception escapes before its removal, so that task and
                    // the ones after it stay queued.
                    runnable.run();
                }
                iterator.remove();
            }
        }
    }
}
