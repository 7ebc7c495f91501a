/*
 * Funnels every log call of the app into Timber. The static methods and the shared Tree instance
 * offer the same calls under several names. Each forwards its message, format arguments and
 * throwable to the matching Timber level: debug, d and log go to debug, info to info, warn to
 * warn, and error and e to error.
 */
package app.log;

import timber.log.Timber;

/**
 * The app's log: static shortcuts and a {@link Tree} instance, both handing on to Timber.
 */
public final class Logger {

    /** The shared log tree (several names are used for it across the app). */
    public static final Tree TREE = new Tree();
    /**
     * tree, LOG and instance all point at the one TREE object, so logging through any of them is
     * the same.
     */
    public static final Tree tree = TREE;
    public static final Tree LOG = TREE;
    public static final Tree instance = TREE;

    /**
     * Private so that no Logger is ever created; everything is reached statically.
     */
    private Logger() {
    }

    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void d(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void log(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void info(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void warn(String message, Object... args) {
        Timber.w(message, args);
    }

    /**
     * A call such as warn("msg", ex) picks this overload over the varargs one, so the throwable
     * reaches Timber as the throwable, with its stack trace, and not as a format argument.
     */
    public static void warn(String message, Throwable t) {
        Timber.w(t, message);
    }

    public static void warn(Throwable t) {
        Timber.w(t);
    }

    public static void warn(Throwable t, String message, Object... args) {
        Timber.w(t, message, args);
    }

    public static void error(Throwable t) {
        Timber.e(t);
    }

    public static void error(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    public static void error(String message, Object... args) {
        Timber.e(message, args);
    }

    /**
     * Same rule as for warn: error("msg", ex) lands here, and Timber gets the throwable first.
     */
    public static void error(String message, Throwable t) {
        Timber.e(t, message);
    }

    public static void e(Throwable t) {
        Timber.e(t);
    }

    public static void e(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    public static void e(String message, Object... args) {
        Timber.e(message, args);
    }

    /** The same log as an object that can be handed around. */
    public static final class Tree {

        public void debug(String message, Object... args) {
            Timber.d(message, args);
        }

        public void log(String message, Object... args) {
            Timber.d(message, args);
        }

        public void info(String message, Object... args) {
            Timber.i(message, args);
        }

        public void warn(String message, Object... args) {
            Timber.w(message, args);
        }

        public void warn(String message, Throwable t) {
            Timber.w(t, message);
        }

        public void warn(Throwable t) {
            Timber.w(t);
        }

        public void warn(Throwable t, String message, Object... args) {
            Timber.w(t, message, args);
        }

        public void error(Throwable t) {
            Timber.e(t);
        }

        public void error(Throwable t, String message, Object... args) {
            Timber.e(t, message, args);
        }

        public void error(String message, Object... args) {
            Timber.e(message, args);
        }

        public void error(String message, Throwable t) {
            Timber.e(t, message);
        }

        /**
         * Behaves like error(Throwable, String, Object...); the format and its arguments go to
         * Timber unchanged.
         */
        public void errorFormat(Throwable t, String format, Object... args) {
            Timber.e(t, format, args);
        }
    }
}
