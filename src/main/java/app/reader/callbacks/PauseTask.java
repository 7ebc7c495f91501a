/*
 * Pauses the reader: when needed it completes the reader state in the background and stops speech,
 * then pauses the host.
 */
package app.reader.callbacks;

import app.reader.epub.AbstractBookReader;
import app.reader.epub.BookReaderHolder;
import app.reader.epub.ReaderCompleteTask;
import app.reader.panels.tts.AudioPlayerView;
import app.reader.panels.tts.TtsListener;

import com.ixrovel.android.reader.activities.ReaderActivity;

public final class PauseTask implements Runnable {

    public final ReaderActivity activity;

    public PauseTask(ReaderActivity activity) {
        this.activity = activity;
    }

    public void run() {
        AbstractBookReader presenter = this.activity.readerPresenter;
        if (presenter != null) {
            // With state saving off, only the host pause below runs.
            if (presenter.stateSaveEnabled) {
                if (!presenter.isReaderVisible()) {
                    presenter.postBackgroundTask("OnPauseTask", new ReaderCompleteTask(presenter));
                }

                BookReaderHolder displayView = presenter.getDisplayView();
                TtsListener ttsListener = displayView.ttsListener;
                // Speech is stopped only when a listener exists and playback is not already
                // stopped.
                if (ttsListener != null && !displayView.stopped) {
                    ((AudioPlayerView) ttsListener).stopSpeaking();
                }
            }

            presenter.host.onPause();
        }
    }
}
