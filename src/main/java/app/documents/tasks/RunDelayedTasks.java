/*
 * Runs the runner's queued tasks in order, removing each one only after it has run. If a task
 * throws, it stays queued and the tasks after it do not run.
 */
package app.documents.tasks;

import app.io.Constants;

import java.util.Iterator;

public final class RunDelayedTasks implements Runnable {
    public final MainThreadRunner runner;

    public RunDelayedTasks(MainThreadRunner mainThreadRunner) {
        this.runner = mainThreadRunner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Iterator<Runnable> iterator = this.runner.delayedTasks.iterator();
        while (iterator.hasNext()) {
            Runnable runnable = iterator.next();
            int flags = Constants.flags;
            runnable.run();
            iterator.remove();
        }
    }
}
