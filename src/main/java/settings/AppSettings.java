package settings;

/**
 * The application's settings holder; the process listeners only require its instance.
 */
public final class AppSettings {
    public static final AppSettings INSTANCE = new AppSettings();

    private AppSettings() {
    }
}
