/*
 * Runs reader tasks one at a time on a background thread, with at most one instance held in the
 * static currentThread slot. run polls a priority queue every 10 ms, skips cancelled tasks and
 * logs task failures. It keeps looping until finished is set or the thread is interrupted. Each
 * new instance first shuts down the registered one through finishAndWait.
 */
package app.reader;

import android.util.Log;

import app.io.zip.StringUtils;
import app.reader.opentask.PrioritizedTask;

import com.ixrovel.android.reader.ThreadInstanceAlreadyExistsException;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ReaderThread extends Thread {
    /**
     * Starting from 0, the third constructor call names its thread BookReaderThread-3.
     */
    public static int threadCounter = 0;

    /**
     * run holds this lock for its whole task loop, so a newer thread's run waits until the
     * previous thread leaves its loop.
     */
    public static final Object instanceLock = new Object();
    /**
     * Set when run takes the lock, and cleared in the finally block only if it still points to
     * this thread.
     */
    public static ReaderThread currentThread;

    public final String threadName;

    /**
     * Typed as the empty TaskSource interface, so each access casts to TaskQueue to reach the
     * blocking queue.
     */
    public final TaskSource<PrioritizedTask> taskQueue;

    public boolean acceptingTasks;
    public boolean finished;

    /**
     * Shuts down the previously registered thread first, which can block this constructor for up
     * to 4.9 seconds.
     */
    public ReaderThread() throws ThreadInstanceAlreadyExistsException {
        super("BookReaderThread-" + (++ReaderThread.threadCounter));

        if (ReaderThread.currentThread != null) {
            ReaderThread.currentThread.finishAndWait(null);
        }

        threadName = getName();

        taskQueue = new TaskQueue<>();

        finished = false;
        acceptingTasks = true;
    }

    public static String getCurrentThreadName() {
        return (ReaderThread.currentThread != null) ? ReaderThread.currentThread.getName() : null;
    }

    /**
     * Discards pending tasks, queues lastTask when it is non-null, then queues a finish task that
     * sets finished. Returns once that task runs, after 4.9 seconds, or on interrupt.
     */
    public synchronized void finishAndWait(PrioritizedTask lastTask) {
        acceptingTasks = false;

        ((TaskQueue<PrioritizedTask>) taskQueue).queue.clear();
        if (lastTask != null) {
            ((TaskQueue<PrioritizedTask>) taskQueue).queue.add(lastTask);
        }

        CountDownLatch latch = new CountDownLatch(1);

        PrioritizedTask finishTask = new PrioritizedTask() {
            @Override
            public void execute() {
                finished = true;
                latch.countDown();
            }
        };
        finishTask.tag = "FINISH TASK";
        ((TaskQueue<PrioritizedTask>) taskQueue).queue.add(finishTask);

        try {
            // On timeout, for example when the thread never started, the method returns with the
            // finish task still queued.
            latch.await(4900L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Waits at most 10 ms, so run can recheck finished and the interrupt flag between tasks.
     * Returns null on timeout or on any exception.
     */
    public final PrioritizedTask takeNextTask() {
        PrioritizedTask task = null;
        try {
            task = ((TaskQueue<PrioritizedTask>) taskQueue).queue.poll(10L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Log.e(threadName, "" + e.getMessage(), e);
            // Restores the interrupt status that the throwing poll cleared, so run's next
            // isInterrupted check ends the loop.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
        }
        return task;
    }

    @Override
    public void run() {
        final String beforeRunMessage = "Before Run BookReaderThread: " + this;

        // Interrupting the previous thread makes its loop return at its next check, which releases
        // instanceLock for this one.
        if (ReaderThread.currentThread != null) {
            ReaderThread.currentThread.interrupt();
        }

        final String instanceMessage;
        synchronized (ReaderThread.instanceLock) {
            ReaderThread.currentThread = this;
            instanceMessage = "==== INSTANCE before try: " + this;

            try {
                while (true) {
                    // Ends as soon as possible if flagged as 'finished'
                    if (finished) {
                        ((TaskQueue<PrioritizedTask>) taskQueue).queue.clear();
                        return;
                    }

                    if (((TaskQueue<PrioritizedTask>) taskQueue).queue.size() > 0) {
                        ((TaskQueue<PrioritizedTask>) taskQueue).queue.size();
                    }

                    if (isInterrupted()) {
                        return;
                    }

                    PrioritizedTask task = takeNextTask();

                    if (isInterrupted()) {
                        return;
                    }

                    if (task != null) {
                        boolean cancelled;
                        // Reads the cancelled flag while holding the task's monitor. Cancelled
                        // tasks are dropped without executing.
                        synchronized (task) {
                            cancelled = task.cancelled;
                        }

                        if (cancelled) {
                            if (StringUtils.equalsNullSafe(task.tag, "PageRendererTask")) {
                                StringBuilder sb = new StringBuilder("MRA-836 >>> Rendering task is CANCELLED: ");
                                sb.append(System.identityHashCode(task))
                                    .append(" - ")
                                    .append(task);
                            }
                        } else {
                            String taskName = task.tag;
                            if (taskName == null) {
                                taskName = task.getClass().getSimpleName();
                            }

                            long startTime = System.currentTimeMillis();
                            try {
                                task.execute();
                                System.currentTimeMillis();
                            } catch (Exception e) {
                                // A failure is logged with its elapsed time, and the loop goes on.
                                // For example, a start at 1000 and a failure at 1250 log "in 250
                                // ms".
                                long endTime = System.currentTimeMillis();
                                StringBuilder sb = new StringBuilder("MRA-836 >>> Error from task: ");
                                sb.append(taskName)
                                        .append(" <<<<<<<<<<<<<<<< in ")
                                        .append(endTime - startTime)
                                        .append(" ms");
                                Log.e(threadName,
                                        sb.toString(),
                                        e
                                );
                            }
                        }
                    } // if task != null
                } // while
            } catch (Exception e) {
                Log.e(threadName, "" + e.getMessage(), e);
            } finally {
                finished = true;
                if (ReaderThread.currentThread == this) {
                    ReaderThread.currentThread = null;
                }
            }
        }
    }

    public static class TaskQueue<T> implements TaskSource<T> {
        public final BlockingQueue<T> queue = new PriorityBlockingQueue<>();
    }

    public interface TaskSource<T> {
    }
}
