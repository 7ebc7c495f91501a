package app.io;

public class Constants {
    /**
     * Assigned in a static block, so it is not a compile-time constant and is read at run time.
     */
    public static final int DEFAULT_VALUE;

    /** Log level the popup and dialog callbacks read; set in the static block like DEFAULT_VALUE. */
    public static final int LOG_LEVEL;

    /** Flags the task runners read; set in the static block like DEFAULT_VALUE. */
    public static final int flags;

    /** Log tag of the reader views. */
    public static final String LOG_TAG = "Reader";

    static {
        DEFAULT_VALUE = 0;
        LOG_LEVEL = DEFAULT_VALUE;
        flags = DEFAULT_VALUE;
    }
}
