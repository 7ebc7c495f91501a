/*
 * Turns seek bar progress into a TextToSpeech pitch and applies it to the shared speaker.
 */
package app.reader.panels.tts;

import android.speech.tts.TextToSpeech;
import android.widget.SeekBar;

import androidx.core.math.MathUtils;
import app.reader.tts.TtsSpeaker;

public class PitchChangeListener implements SeekBar.OnSeekBarChangeListener {
  public final TtsSpeaker ttsManager;

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Progress is divided by 10 and clamped to 0.4 to 2.0: 15 gives 1.5, 2 gives 0.2 raised to
    // 0.4, and 30 gives 2.0.
    float pitch = (float) progress;
    pitch /= 10.0F;
    pitch = MathUtils.clamp(pitch, 0.4F, 2.0F);
    TextToSpeech textToSpeech = this.ttsManager.tts;
    // With no engine yet, the pitch is neither applied nor stored in ttsManager.pitch, which keeps
    // its previous value.
    if (textToSpeech != null) {
      textToSpeech.setPitch(pitch);
      this.ttsManager.pitch = pitch;
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
  }

  public PitchChangeListener(TtsSpeaker ttsManager) {
    this.ttsManager = ttsManager;
  }
}
