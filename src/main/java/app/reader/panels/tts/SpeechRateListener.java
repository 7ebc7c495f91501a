/*
 * Maps the speech-rate seek bar's position onto the rate of the text-to-speech engine as the bar
 * moves.
 */
package app.reader.panels.tts;

import android.speech.tts.TextToSpeech;
import android.widget.SeekBar;

import app.eula.AppUtils;
import app.reader.tts.TtsSpeaker;

public class SpeechRateListener implements SeekBar.OnSeekBarChangeListener {

  public final TtsSpeaker ttsManager;

  public SpeechRateListener(TtsSpeaker ttsManager) {
    this.ttsManager = ttsManager;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // The bar position is divided by ten and clamped to 0.4–2.0: 15 gives 1.5, 3 gives 0.4 and 25
    // gives 2.0.
    float speechRate = AppUtils.Helpers.clampFloat(progress / 10.0f, 0.4f, 2f);
    TextToSpeech textToSpeech = ttsManager.tts;
    // Before the speaker has created its engine, the rate change is dropped rather than stored.
    if (textToSpeech != null) {
      textToSpeech.setSpeechRate(speechRate);
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
  }
}
