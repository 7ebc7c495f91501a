package app.io;

public class Constants {
    /**
     * Assigned in a static block, so it is not a compile-time constant and is read at run time.
     */
    public static final int DEFAULT_VALUE;

    /** Log tag of the reader views. */
    public static final String LOG_TAG = "Reader";

    static {
        DEFAULT_VALUE = 0;
    }
}
