package app;

/**
 * Marker for the application-wide helper object ({@link app.eula.AppUtils}) that is handed to
 * the layers below the app.
 */
public interface AppCallbacks {
}
