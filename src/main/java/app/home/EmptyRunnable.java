package app.home;

/**
 * No-op passed to DeleteBooksTask and queued by HomeActivity.onPause. run only reads a constant.
 */
public final class EmptyRunnable implements Runnable {
    public static final EmptyRunnable INSTANCE = new EmptyRunnable();

    @Override
    public final void run() {
        int dummy = BookListFragment.DEFAULT_INDEX;
    }
}
