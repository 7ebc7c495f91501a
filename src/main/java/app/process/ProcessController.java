/*
 * Built by ProcessRunner and handed to each task's init; holds no state.
 */
package app.process;

public class ProcessController {

    public ProcessController(final ProcessRunner process) {
    }
}
