/*
 * Error callback for the sign-in stream: it logs the Throwable, then posts ErrorDialogTask to the
 * UI thread, because the dialog work must happen there.
 */
package app.invite;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.Objects;

public final class ErrorConsumer implements Consumer<Object> {
	public final SigninContext context;

	public ErrorConsumer(SigninContext context) {
		this.context = context;
	}

	@Override
	public final void accept(Object value) {
		SigninContext context = this.context;
		Throwable error = (Throwable) value;
		Objects.requireNonNull(context);
		Object[] args = new Object[0];
		timber.log.Timber.e(error, "onError", args);
		context.activity.runOnUiThread(new ErrorDialogTask(context, error));
	}
}
