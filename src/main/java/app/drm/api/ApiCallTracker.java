package app.drm.api;

/**
 * Marks the steps of a database creation in the log.
 */
public final class ApiCallTracker {
    private ApiCallTracker() {
    }

    public static void track(int step) {
        timber.log.Timber.d("database creation, step %d", step);
    }
}
