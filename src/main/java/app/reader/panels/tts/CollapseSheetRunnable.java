/*
 * Collapses the audio player's bottom sheet and then asks the reader host to show bookmarks;
 * showAnimated schedules it 250 ms after expanding the sheet.
 */
package app.reader.panels.tts;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class CollapseSheetRunnable implements Runnable {
  public final AudioPlayerView audioPlayer;

  @Override
  public final void run() {
    BottomSheetBehavior.from(this.audioPlayer.bottomSheet).setState(BottomSheetBehavior.STATE_COLLAPSED);
    this.audioPlayer.readerPanel.showBookmarks();
  }

  public CollapseSheetRunnable(AudioPlayerView audioPlayer) {
    this.audioPlayer = audioPlayer;
  }
}
