package app.process;

/**
 * Object to store process state.
 */
public class ProcessState {
    /** The name of the current process. */
    public final String processName;

    /** The name of the current task. */
    public final String taskName;

    /** The timestamp of the task start. */
    public final long startingTimestamp;
    /** Number of tasks. */
    public int nbTasks;
    /** The currently executed task. */
    public int currentTaskIndex;
    /** The progress of the current task. */
    public double currentTaskProgress;

    /**
     * Constructor.
     */
    public ProcessState(final int nbTasks,
                        final int currentTaskIndex,
                        final double currentTaskProgress,
                        long startingTimestamp,
                        final String processName,
                        final String taskName) {
        this.nbTasks = nbTasks;
        this.currentTaskIndex = currentTaskIndex;
        this.currentTaskProgress = currentTaskProgress;
        this.startingTimestamp = startingTimestamp;
        this.processName = processName;
        this.taskName = taskName;
    }

    /**
     * Overall progress as a percentage: finished tasks plus the current task's fraction, divided
     * by nbTasks. Example: index 1 of 4 at 50% gives (0.5 + 1) * 100 / 4 = 37.5. With nbTasks 0
     * the double division gives NaN or infinity.
     */
    public double getGlobalProgress() {
        double f = currentTaskProgress / 100.;
        return (f + currentTaskIndex) * 100 / nbTasks;
    }

    /**
     * Returns a new state with only the progress changed, so the start timestamp still marks the
     * task start.
     */
    public ProcessState withTaskProgress(double currentTaskProgress) {
        return new ProcessState(nbTasks, currentTaskIndex, currentTaskProgress, startingTimestamp, processName, taskName);
    }

    @Override
    public String toString() {
        // The task index is shown one-based, so index 0 of 3 prints as 1 / 3.
        return new StringBuilder("ProcessState{")
                .append("name=").append(processName).append(" - ").append(taskName)
                .append(", task=").append(currentTaskIndex + 1).append(" / ").append(nbTasks)
                .append(", progress=").append(currentTaskProgress)
                .append('}')
                .toString();
    }
}
