package app.process;

/**
 * Handle errors in a process.
 */
public interface ProcessErrorHandler extends Task2 {
    /**
     * Called by ProcessRunner only when the thrown exception's exact class is registered for this
     * handler.
     */
    void onError(Exception e);
}
