/*
 * Resets the audio player's play button to the play icon; stopSpeaking posts it through the
 * player's Handler instead of setting the image directly.
 */
package app.reader.panels.tts;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public final class ShowPlayIconRunnable implements Runnable {
  public final AudioPlayerView audioPlayer;

  @Override
  public final void run() {
    this.audioPlayer.playButton.setImageResource(R.drawable.toolbar_audio_play);
  }

  public ShowPlayIconRunnable(AudioPlayerView audioPlayer) {
    this.audioPlayer = audioPlayer;
  }
}
