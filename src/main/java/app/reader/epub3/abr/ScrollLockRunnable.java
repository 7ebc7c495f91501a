/*
 * Runnable that makes the presenter recompute its annotation info, with the flag passed as true.
 */
package app.reader.epub3.abr;

public final class ScrollLockRunnable implements Runnable {
    public final Epub3AbrPresenter presenter;

    public ScrollLockRunnable(Epub3AbrPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        this.presenter.computeAnnotationsInfo(true);
    }
}
