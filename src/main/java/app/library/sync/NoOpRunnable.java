package app.library.sync;

/**
 * Shared do-nothing Runnable, substituted where no display refresh callback is given so the field
 * is never null.
 */
public final class NoOpRunnable implements Runnable {
    public static final NoOpRunnable INSTANCE = new NoOpRunnable();

    @Override
    public final void run() {
        int flags = BaseSynchronizer.NO_FLAGS;
    }
}
