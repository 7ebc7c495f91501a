/*
 * Click listener that opens the system text-to-speech settings screen via the TTS_SETTINGS action,
 * using the audio player's context.
 */
package app.reader.panels.tts;

import android.content.Intent;
import android.view.View;

public final class OpenTtsSettingsListener implements View.OnClickListener {
  /**
   * Its context is the one passed to AudioPlayerView's constructor.
   */
  public final AudioPlayerView audioPlayer;

  @Override
  public final void onClick(View view) {
    Intent intent = new Intent();
    intent.setAction("com.android.settings.TTS_SETTINGS");
    // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a non-Activity context.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    this.audioPlayer.context.startActivity(intent);
  }

  public OpenTtsSettingsListener(AudioPlayerView audioPlayer) {
    this.audioPlayer = audioPlayer;
  }
}
