/*
 * Speech-rate row of the TTS panel, built like PitchControlBar but on the SPEED seek bar type and
 * with a SpeechRateListener.
 */
package app.reader.panels.tts;

import android.content.Context;
import android.view.View;

import app.reader.tts.TtsSpeaker;

import com.ixrovel.android.reader.views.audio.SeekBarType;

public class SpeedControlBar extends IncrementalSeekBarControl {
  public final TtsSpeaker ttsManager;

  public SpeedControlBar(Context context, View rootView, TtsSpeaker ttsManager) {
    super(context, rootView, SeekBarType.SPEED);
    this.ttsManager = ttsManager;
  }

  @Override
  public void bindButtons() {
    // Step buttons are bound by the base class; the rate listener then receives both dragged and
    // stepped progress.
    super.bindButtons();
    this.seekBar.setOnSeekBarChangeListener(new SpeechRateListener(this.ttsManager));
  }
}
