/*
 * Keeps the volume seek bar in step with the system: on each observed settings change it reads the
 * current stream volume and writes it into the controller's seek bar.
 */
package app.reader.panels.tts;

import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

public class VolumeObserver extends ContentObserver {
  public final VolumeController control;

  @Override
  public void onChange(boolean selfChange) {
    int streamType = 3;
    AudioManager audioManager = this.control.audioManager;
    // Read on every change of any observed setting, not only volume ones, so unrelated changes
    // just rewrite the same value.
    int volume = audioManager.getStreamVolume(streamType);
    this.control.seekBar.setProgress(volume);
  }

  @Override
  public boolean deliverSelfNotifications() {
    // Returns false, so changes caused by this observer itself are not reported back to it.
    return false;
  }

  public VolumeObserver(Handler handler, VolumeController control) {
    super(handler);
    this.control = control;
  }
}
