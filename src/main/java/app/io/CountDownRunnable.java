package app.io;

import java.util.concurrent.CountDownLatch;

public final class CountDownRunnable implements Runnable {

	@Override
	public final void run() {
		Runnable runnable = this.task;
		CountDownLatch countDownLatch = this.latch;
		int v = Constants.DEFAULT_VALUE;
		try {
			if ((runnable) != null) {
				runnable.run();
			}
		} finally {
			// Counts down even when task is null, so a thread waiting on the latch is still released.
			countDownLatch.countDown();
		}
	}

	public final Runnable task;
	public final CountDownLatch latch;

	public CountDownRunnable (Runnable runnable, CountDownLatch countDown) {
		this.task = runnable;
		this.latch = countDown;
	}
}
