/*
 * A callback contract for reporting progress counts, polling for cancellation and reporting error
 * messages.
 */
package app.progress;

public interface ProgressListener {

    void onProgress(int totalPercent, int total, int done);

    boolean isCancelled();

    void onError(String message);
}
