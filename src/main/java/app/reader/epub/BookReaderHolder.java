package app.reader.epub;

import app.book.open.DialogHost;
import app.reader.actions.ReaderActivityHost;
import app.reader.model.ReaderSearchState;
import app.reader.panels.tts.TtsListener;

import com.hw.cookie.ebookreader.engine.BookReader;
import com.ixrovel.android.reader.presenters.model.TtsAction;

import timber.log.Timber;

/**
 * What a reader presenter shows its pages in, and the read-aloud (TTS) state that goes with it:
 * the player panel (ttsListener), the sentence being read (searchState) and the next action. Each
 * engine says how reading starts and stops.
 */
public abstract class BookReaderHolder {

    /** The action the player performs next (e.g. replay once the language is fixed). */
    public static class TtsState {
        public TtsAction nextAction;
    }

    public final ReaderActivityHost readerView;
    public final AbstractBookReader presenter;
    public final TtsState ttsState = new TtsState();
    public ReaderSearchState searchState = new ReaderSearchState();
    public TtsListener ttsListener;
    public boolean canPlay;
    public boolean ttsStarted;
    public boolean stopped;
    public boolean ttsEnabled;
    public boolean checkAvailableLocales;
    public boolean languageError;
    public boolean restartRequested;
    public boolean busy;

    public BookReaderHolder(ReaderActivityHost readerView, AbstractBookReader presenter) {
        this.readerView = readerView;
        this.presenter = presenter;
    }

    public BookReader getBookReader() {
        return presenter.getBookReader();
    }

    public AbstractBookReader getBookReaderPresenter() {
        return presenter;
    }

    public ReaderActivityHost getReaderComponent() {
        return readerView;
    }

    public DialogHost getDialogHost() {
        return presenter.getActivity();
    }

    public void setTtsEnabled(boolean enabled) {
        this.ttsEnabled = enabled;
    }

    public void onBookClosed() {
        stopTts();
    }

    /** Empties what is cached of the sentences being read. */
    public void clearSearchHighlights() {
    }

    /** Gets ready to read the open book aloud. */
    public void initSearchHighlights() {
    }

    /** Starts reading aloud from the current page. */
    public abstract void startTtsRead();

    /** Stops reading aloud. */
    public void stopTts() {
        ttsStarted = false;
        stopped = true;
        clearSearchHighlights();
    }

    public void setTtsPaused(boolean paused) {
        onPlaybackChanged(paused);
    }

    public void onPlaybackChanged(boolean paused) {
    }

    public void onSpeechBoundary(long textId) {
    }

    public void onSpeechProgress(long textId) {
    }

    /** Speaks one utterance with the device's text-to-speech engine, in the book's language. */
    public void speak(String text) {
        app.reader.tts.TtsSpeaker speaker = app.reader.tts.TtsSpeaker.INSTANCE;
        java.util.Locale locale = speaker.locale;
        if (locale == null && presenter.bookInfos != null && !presenter.bookInfos.getLanguageCode().isEmpty()) {
            locale = new java.util.Locale(presenter.bookInfos.getLanguageCode());
        }
        speaker.speakWithLocale(text, String.valueOf(System.nanoTime()), locale != null ? locale : java.util.Locale.getDefault());
    }

    /** The player reports an utterance spoken to its end: the next one follows. */
    public void onUtteranceFinished(String utteranceId) {
        Timber.d("onUtteranceFinished: %s", utteranceId);
        if (ttsStarted && !stopped) {
            handleAction(TtsAction.NEXT);
        }
    }

    public void stopReading() {
        stopTts();
    }

    public void performAction(TtsAction action) {
        handleAction(action);
    }

    /** Runs a player button's action. */
    public void handleAction(TtsAction action) {
        searchState.ttsAction = action;
        switch (action) {
            case PAUSE:
                stopped = true;
                setTtsPaused(true);
                break;
            case PLAY:
            case REPLAY:
                stopped = false;
                setTtsPaused(false);
                startTtsRead();
                break;
            default:
                stopped = false;
                ttsStarted = true;
                presenter.postBackgroundTask("TTSActionTask", this::startTtsRead);
                break;
        }
    }
}
