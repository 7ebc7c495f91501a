package ui.click;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

	/**
	 * This flag is static, so one click blocks every debounced listener until the reset runs.
	 */
	public static boolean clickEnabled = true;

	public static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public abstract void doClick(View view);

	// Further clicks are ignored until the main looper runs the queued reset
	@Override public final void onClick(View view) {

		if (!clickEnabled) {
			return;
		}
		clickEnabled = false;

		// The reset is posted before doClick, so it runs only after the current main-thread
		// message, including doClick, has finished.
		mainHandler.post(ResetClickRunnable.instance);

		doClick(view);
	}
}
