/*
 * Shared Runnable that does nothing, for places where some task is required but no work is needed.
 */
package app.reader.epub3.abr;

public final class NoOpRunnable implements Runnable {
    public static final NoOpRunnable INSTANCE = new NoOpRunnable();

    @Override
    public final void run() {
    }
}
