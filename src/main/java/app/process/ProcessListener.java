package app.process;

/**
 * Listener for process lifecycle events.
 */
public interface ProcessListener {

    /**
     * Called when a process starts.
     */
    void onProcessStarted(int nbTasks);

    /**
     * Called when a process ends.
     *
     * @param totalTasks       the total number of tasks in the process.
     * @param nbTasksExecuted  the number of successfully executed tasks
     */
    void onProcessEnded(int totalTasks, int nbTasksExecuted);

    /**
     * Called before the task's init, with task progress 0 and the task's start time.
     */
    void onTaskStarted(ProcessState task);

    /**
     * Called when a task has finished running.
     */
    void onTaskEnded(ProcessState task);

    /**
     * Called when a process error occurs.
     */
    void onProcessError(ProcessState state, Exception e);
}
