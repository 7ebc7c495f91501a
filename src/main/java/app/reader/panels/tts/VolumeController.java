/*
 * Volume control in the TTS panel: a seek bar on the music stream built on
 * IncrementalSeekBarControl. bindButtons must run before the bar is used, since it looks up the
 * AudioManager and creates the volume observer. The audio-focus listener pauses speech when focus
 * is lost.
 */
package app.reader.panels.tts;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.view.View;

import app.reader.epub.BookReaderHolder;
import app.ui.util.ViewUtils2;

import com.ixrovel.android.reader.presenters.model.TtsAction;
import com.ixrovel.android.reader.views.audio.SeekBarType;

public class VolumeController extends IncrementalSeekBarControl {

  public final BookReaderHolder ttsPresenter;
  public AudioManager audioManager;
  public VolumeObserver volumeObserver;
  public final AudioManager.OnAudioFocusChangeListener audioFocusListener;
  public boolean audioFocusHeld;

  public VolumeController(Context context, View view, BookReaderHolder ttsPresenter) {
    super(context, view, SeekBarType.VOLUME);
    this.ttsPresenter = ttsPresenter;
    audioFocusListener = new AudioFocusListener();
  }

  @Override
  public void bindButtons() {
    super.bindButtons();
    // Without an AudioManager, the control bar is hidden and the seek bar keeps its defaults.
    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    // new Handler() binds to the looper of the thread calling bindButtons, so the observer's
    // messages run on that thread.
    volumeObserver = new VolumeObserver(new Handler(), this);
    ViewUtils2.setVisibilityFlag(controlBar, audioManager != null);
    if (audioManager != null) {
      // The bar's range is 0 up to the music stream's maximum, and its starting position is the
      // current volume, so one step equals one volume index.
      int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
      seekBar.setMax(maxVolume);
      seekBar.setProgress(currentVolume);
      seekBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(audioManager));
    }
  }

  public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    @Override
    public void onAudioFocusChange(int focusChange) {
      // Only permanent and transient loss pause speech. Other focus changes, such as a loss that
      // allows ducking or a regained focus, are ignored.
      switch (focusChange) {
        case AudioManager.AUDIOFOCUS_LOSS:
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
          ttsPresenter.performAction(TtsAction.PAUSE);
          return;
      }
    }
  }
}
