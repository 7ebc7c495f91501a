/*
 * Runnable that turns a gesture direction into the action configured in the reader preferences and
 * has the host perform that action.
 */
package app.reader.epub3.abr;

import com.ixrovel.android.GestureDirection;

public final class GestureActionRunnable implements Runnable {
    public final Epub3AbrPresenter presenter;
    public final GestureDirection direction;

    public GestureActionRunnable(Epub3AbrPresenter presenter, GestureDirection direction) {
        this.presenter = presenter;
        this.direction = direction;
    }

    @Override
    public final void run() {
        this.presenter.host.performAction(this.presenter.readerPreferences.gestureAction(this.direction));
    }
}
