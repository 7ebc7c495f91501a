/*
 * Runnable that turns a pinch direction into the action configured in the reader preferences and
 * has the host perform that action.
 */
package app.reader.epub3.abr;

import com.ixrovel.android.PinchDirection;

public final class PinchActionRunnable implements Runnable {
    public final Epub3AbrPresenter presenter;
    public final PinchDirection direction;

    public PinchActionRunnable(Epub3AbrPresenter presenter, PinchDirection direction) {
        this.presenter = presenter;
        this.direction = direction;
    }

    @Override
    public final void run() {
        this.presenter.host.performAction(this.presenter.readerPreferences.pinchAction(this.direction));
    }
}
