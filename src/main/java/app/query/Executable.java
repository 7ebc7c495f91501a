/*
 * A single-method contract for an action that runs and may throw any exception.
 */
package app.query;

public interface Executable {
    void execute() throws Exception;
}
