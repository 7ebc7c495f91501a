package app.config;

import com.ixrovel.android.Theme;

/**
 * General application constants.
 */
public final class AppConstants {

    /** Data folders base. */
    public static final String[] defaultDirectoryNames = {"assimil-app-home"};

    /** The application's package name, as the manifest declares it. */
    public static final String packageName = "com.ixrovel.assimil.zh_cn.fr.chinois";

    /**
     * Theme values exposed for the dark and light display modes.
     */
    public static final Theme darkTheme = Theme.DARK;
    public static final Theme lightTheme = Theme.LIGHT;
}
