/*
 * Runnable whose run does nothing, shared through its INSTANCE.
 */
package app.io;

public final class NoOpRunnable implements Runnable {

	public static final NoOpRunnable INSTANCE = new NoOpRunnable();


	@Override
	public final void run() {
		int v = Constants.DEFAULT_VALUE;
	}
}
