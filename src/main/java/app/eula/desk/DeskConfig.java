package app.eula.desk;

/**
 * The help site of the app, used by the in-app support form.
 */
public class DeskConfig implements com.desk.android.sdk.config.DeskConfig {
    /** Help site address; a setting that points at this machine. */
    public static String hostname = "http://127.0.0.1:8080/help";

    @Override
    public String getHostname() {
        return hostname;
    }
}
