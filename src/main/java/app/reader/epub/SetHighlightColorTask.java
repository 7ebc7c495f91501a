package app.reader.epub;

import com.ixrovel.android.reader.presenters.HighlightPresenter;

/**
 * Runs on the UI thread: tells the position listeners (the highlight panel) the new highlight
 * colour.
 */
public final class SetHighlightColorTask implements Runnable {
    public final HighlightPresenter presenter;
    public final int color;

    public SetHighlightColorTask(HighlightPresenter presenter, int color) {
        this.presenter = presenter;
        this.color = color;
    }

    @Override
    public void run() {
        for (HighlightPresenter.PositionListener listener : this.presenter.listeners) {
            listener.onPosition(this.color);
        }
    }
}
