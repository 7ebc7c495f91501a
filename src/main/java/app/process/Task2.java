package app.process;

/**
 * A task is a unit of work that can be executed.
 */
public interface Task2 {

    /**
     * @return whether the process must stop after this task.
     */
    boolean shouldStop();

    /**
     * Initialize the task.
     *
     * @param processController the controller of the running process.
     */
    void init(ProcessController processController);

    /**
     * Cleanup the task.
     */
    boolean cleanup();

    /**
     * Run the task. Invoked after {@link #init(ProcessController)}
     *
     * @throws Exception the exception that can be raised.
     */
    void execute() throws Exception;

    /**
     * @return the name of the task.
     */
    String getName();
}
