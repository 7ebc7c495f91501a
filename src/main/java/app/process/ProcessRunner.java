/*
 * Runs its task list in order on the calling thread, wrapping each task in a ProcessState and
 * reporting start, end and errors to every listener. The first exception, or a task asking to
 * stop, ends the run early; exceptions are never rethrown to the caller.
 */
package app.process;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Run a list of task.
 */
public class ProcessRunner {

    /** The name of the process. */
    public final String name;

    /** The tasks to perform. */
    public final List<Task2> tasks;

    /** The errorHandlers to run when an exception is catched. */
    public final Map<Class<? extends Exception>, ProcessErrorHandler> errorHandlers;

    /** The listeners for lifecycle process events. */
    public final Collection<ProcessListener> listeners;

    /** The current state. */
    public ProcessState currentState;

    /**
     * Constructor.
     */
    public ProcessRunner(final String name) {
        this.name = name;
        tasks = new ArrayList<>();
        errorHandlers = new HashMap<>();
        listeners = new ArrayList<>();
    }

    /**
     * Run all tasks.
     */
    public void runTasks() {
        final int nbTasks = tasks.size();

        for (final ProcessListener listener : listeners) {
            listener.onProcessStarted(nbTasks);
        }

        final ProcessController processController = new ProcessController(this);
        int tasksDone = 0;
        for (final Task2 task : tasks) {
            // The index is the number of tasks finished so far, progress starts at 0, and the
            // timestamp marks this task's start.
            currentState = new ProcessState(nbTasks, tasksDone, 0, System.currentTimeMillis(), name, task.getName());

            for (final ProcessListener listener : listeners) {
                listener.onTaskStarted(currentState);
            }
            try {
                task.init(processController);
                task.execute();
                // A stopping task skips cleanup and is not counted in tasksDone, yet the finally
                // block still reports its end.
                if (task.shouldStop()) {
                    break;
                }
                task.cleanup();
            } catch (final Exception e) {
                for (final ProcessListener listener : listeners) {
                    listener.onProcessError(currentState, e);
                }
                // The lookup uses the exception's exact class, so a subclass of a registered type
                // gets no handler.
                if (errorHandlers.containsKey(e.getClass())) {
                    ProcessErrorHandler errorPerformer = errorHandlers.get(e.getClass());
                    if (errorPerformer != null) {
                        errorPerformer.onError(e);
                    }
                }
                break;
            } finally {
                // Runs on success, stop and failure alike. Progress 100 makes task index 1 of 4
                // report a global progress of (1+1)*100/4 = 50.
                notifyTaskEnded(currentState.withTaskProgress(100));
            }
            tasksDone++;
        }

        for (final ProcessListener listener : listeners) {
            // tasksDone counts only tasks that ran without stopping or failing; for example, it is
            // 2 of 5 if the third task throws.
            listener.onProcessEnded(nbTasks, tasksDone);
        }
    }

    public final void notifyTaskEnded(final ProcessState state) {
        for (final ProcessListener listener : listeners) {
            listener.onTaskEnded(state);
        }
    }
}
