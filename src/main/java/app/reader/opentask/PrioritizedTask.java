package app.reader.opentask;

import app.ui.util.UiHandler;

/**
 * Priority 10 is the default. Tasks with a lower value sort ahead of tasks with a higher value.
 */
public abstract class PrioritizedTask implements Comparable {

    public String tag;

    static {
        new UiHandler();
    }

    /**
     * Set the cancelled flag on the task
     */
    public synchronized void cancel() {
        cancelled = true;
    }

    // Indicates whether this task requires to be cancelled or not
    public boolean cancelled = false;
    // task priority
    public int priority = 10;


    /**
     * Orders tasks by ascending priority value; a null task sorts first.
     *
     * @param o the task to compare with
     * @return a negative integer, zero, or a positive integer
     */
    @Override
    public int compareTo(Object o) {
        PrioritizedTask t = (PrioritizedTask) o;
        // For example, this.priority 5 against 10 gives -1, so this task sorts before the other.
        return t == null ? 1 : t.priority > priority ? -1 : t.priority == priority ? 0 : 1;
    }

    /**
     * Runs the task.
     */
    public abstract void execute();
}
