package app.core.debug;

/**
 * Debug switches of the reader views. level is the verbosity of the optional traces (0 = none).
 */
public final class DebugFlags {
    public static int level = 0;

    private DebugFlags() {
    }
}
