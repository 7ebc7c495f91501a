/*
 * Runnable that hides the highlight panel, turns text-to-speech on in the book reader's display
 * view, and then asks that view to replay, in that order.
 */
package app.reader.actions;

import com.ixrovel.android.reader.presenters.model.TtsAction;

public final class ReplayTtsRunnable implements Runnable {
    public final BaseReaderView reader;

    public ReplayTtsRunnable(BaseReaderView baseReaderView) {
        this.reader = baseReaderView;
    }

    @Override
    public final void run() {
        this.reader.hideHighlightPanel();
        this.reader.bookReaderPresenter.getDisplayView().setTtsEnabled(true);
        this.reader.bookReaderPresenter.getDisplayView().performAction(TtsAction.REPLAY);
    }
}
