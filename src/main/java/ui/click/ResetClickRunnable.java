/*
 * Posted by DebouncedClickListener, it re-enables clicks when the main looper runs it.
 */
package ui.click;

public final class ResetClickRunnable implements Runnable {
	public static final ResetClickRunnable instance = new ResetClickRunnable();

	@Override
	public final void run() {
		DebouncedClickListener.clickEnabled = true;
	}
}
