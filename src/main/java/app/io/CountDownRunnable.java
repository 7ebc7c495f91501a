/*
 * Runs an optional task, then counts down a shared latch so a thread waiting on it learns the task
 * is over; the count-down sits in finally, so waiters are released even when the task is null or
 * throws.
 */
package app.io;

import java.util.concurrent.CountDownLatch;

public final class CountDownRunnable implements Runnable {

	@Override
	public final void run() {
		int v = Constants.DEFAULT_VALUE;
		try {
			if (this.task != null) {
				this.task.run();
			}
		} finally {
			this.latch.countDown();
		}
	}

	public final Runnable task;
	public final CountDownLatch latch;

	public CountDownRunnable (Runnable runnable, CountDownLatch countDown) {
		this.task = runnable;
		this.latch = countDown;
	}
}
