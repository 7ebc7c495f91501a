/*
 * Handles the text-to-speech engine's lifecycle events for the reader. When the engine
 * initialises, it records the engine's voice locales, re-runs the language check, and registers
 * itself for utterance progress. Completion, stop and both forms of error are all reported to the
 * presenter as a finished utterance; the start event is ignored.
 */
package app.reader.panels.tts;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.util.Log;

import app.reader.epub.BookReaderHolder;

public class TtsUtteranceListener extends UtteranceProgressListener {

  public final BookReaderHolder presenter;
  public final TtsLanguageManager languageManager;

  public TtsUtteranceListener(TtsLanguageManager languageManager, BookReaderHolder presenter) {
    this.languageManager = languageManager;
    this.presenter = presenter;
  }

  /**
   * On a failed init, no locales are added and no progress listener is set, but updateLocale still
   * runs, so a presenter that skips the locale check still gets its locale applied.
   */
  public void onTtsInit(TextToSpeech tts, int status) {
    Log.i("TextToSpeechListener", "onTextToSpeechInit: " + languageManager.currentLocale);
    if (status == TextToSpeech.SUCCESS) {
      // The engine's voices give the languages the book's locale is matched against.
      for (Voice voice : tts.getVoices()) {
        languageManager.availableLocales.add(voice.getLocale());
      }
    }
    // With null as the old locale, any accepted locale counts as a change, so the speaker is
    // stopped and a replay is requested.
    languageManager.updateLocale(null);
    if (status == TextToSpeech.SUCCESS) {
      setTextToSpeechListener(tts);
    }
  }

  private void setTextToSpeechListener(TextToSpeech tts) {
    tts.setOnUtteranceProgressListener(this);
  }

  @Override
  public void onDone(String utteranceId) {
    if (presenter != null) {
      // The done, stop and error paths all call the same method, so the presenter cannot tell an
      // interrupted or failed utterance from a finished one.
      presenter.onUtteranceFinished(utteranceId);
    }
  }

  @Override
  public void onError(String utteranceId) {
    if (presenter != null) {
      presenter.onUtteranceFinished(utteranceId);
    }
  }

  @Override
  public void onStart(String utteranceId) {
  }

  @Override
  public void onStop(String utteranceId, boolean interrupted) {
    if (presenter != null) {
      presenter.onUtteranceFinished(utteranceId);
    }
  }

  @Override
  public void onError(String utteranceId, int errorCode) {
    if (presenter != null) {
      presenter.onUtteranceFinished(utteranceId);
    }
  }
}
