/*
 * Controls the text-to-speech player panel. show or showAnimated makes the panel visible, takes a
 * partial wake lock and registers the volume observer; speak sends a search result's text to the
 * shared TtsSpeaker after taking audio focus; stopSpeaking stops speech, gives focus back and
 * resets the play icon; hide undoes show by stopping reading, releasing the lock, unregistering
 * the observer and closing the reader's search. Only context, rootView and handler are set by the
 * constructor, so controller, volumeControl, playButton, ttsPresenter, readerPanel and bottomSheet
 * must be assigned before the other methods run.
 */
package app.reader.panels.tts;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.util.text.StringHelpers;
import app.reader.actions.ReaderActivityHost;
import app.reader.epub.BookReaderHolder;
import app.reader.model.ReaderSearchState;
import app.ui.util.ViewUtils2;
import app.reader.tts.TtsSpeaker;
import app.io.zip.StringUtils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.hw.cookie.ebookreader.model.SearchResult;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class AudioPlayerView
    implements TtsListener {

  public final Context context;
  public ImageView playButton;
  public BookReaderHolder ttsPresenter;
  public ReaderActivityHost readerPanel;
  public TtsLanguageManager controller;
  public final Handler handler;
  public VolumeController volumeControl;
  public PowerManager.WakeLock wakeLock;
  public View rootView;
  public ViewGroup bottomSheet;

  public AudioPlayerView(Context context, View parentView) {
    this.rootView = parentView;
    this.context = context;
    // Bound to the looper of the constructing thread; stopSpeaking posts its icon update here.
    handler = new Handler();
  }


  public final void acquireWakeLock() {
    // A lock already held short-circuits, and hide clears the field, so each visible period gets
    // at most one lock object.
    if (wakeLock != null) return;
    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    if (powerManager == null) return;
    wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AudioPlayerView");
    wakeLock.setReferenceCounted(true);
    try {
            wakeLock.acquire();
        } catch (SecurityException e) {
      Log.e("AudioPlayerView", "No permission to use wake lock", e);
      wakeLock = null;
    }
  }

  public void hide() {
    ViewUtils2.setGone(rootView);
    ttsPresenter.stopReading();
    if (wakeLock != null) {
      // The isHeld check avoids releasing a reference-counted lock whose count is already zero,
      // which throws.
      if (wakeLock.isHeld()) wakeLock.release();
      wakeLock = null;
    }
    VolumeController volumeControl = this.volumeControl;
    // Unregistered only when an observer exists, mirroring the guarded registration in show.
    if (volumeControl.volumeObserver != null) {
      volumeControl.context.getContentResolver().unregisterContentObserver(volumeControl.volumeObserver);
    }
    readerPanel.closeSearch();
    readerPanel.setBottomOffset(0);
  }

  public boolean isSpeaking() {
    TtsSpeaker ttsManager = TtsSpeaker.INSTANCE;
    // True only when the speaker is ready, has an engine and that engine reports speech in
    // progress.
    if (ttsManager.isReady()) {
      TextToSpeech textToSpeech = ttsManager.tts;
      if (textToSpeech != null && textToSpeech.isSpeaking()) {
        return true;
      }
    }
    return false;
  }

  public void show() {
    // show keeps the current play icon and other panels, whereas showAnimated resets the icon and
    // hides other panels.
    controller.refreshSpinner(false);
    ViewUtils2.setVisible(rootView);
    acquireWakeLock();
    VolumeController volumeControl = this.volumeControl;
    if (volumeControl.volumeObserver != null) {
      // Watches all system settings and their descendants, so VolumeObserver hears about any of
      // them.
      volumeControl.context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeControl.volumeObserver);
    }
  }

  public void showAnimated(boolean animate) {
    controller.refreshSpinner(true);
    if (animate) {
      BottomSheetBehavior<View> sheetBehaviour = BottomSheetBehavior.from(bottomSheet);
      sheetBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
    ViewUtils2.setVisible(rootView);
    // The sheet was expanded above and is collapsed 250 ms later by CollapseSheetRunnable, which
    // also shows bookmarks.
    if (animate) {
      (new Handler()).postDelayed(new CollapseSheetRunnable(this), 250);
    }
    playButton.setImageResource(R.drawable.toolbar_audio_play);
    acquireWakeLock();
    readerPanel.hidePanels();
    VolumeController volumeControl = this.volumeControl;
    if (volumeControl.volumeObserver != null) {
      volumeControl.context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeControl.volumeObserver);
    }
  }

  public void speak(ReaderSearchState ttsReadingState) {
    TtsSpeaker ttsManager = TtsSpeaker.INSTANCE;
    if (!ttsManager.isReady()) return;
    // Stays empty when there is no search result or its text is empty, and then nothing is spoken.
    String textToSpeak = "";
    SearchResult searchResult = ttsReadingState.searchResult;
    if (searchResult != null && StringUtils.isNotEmpty(searchResult.text)) {
      if (StringUtils.isBlank(searchResult.text)) {
        textToSpeak = searchResult.text;
      } else {
        textToSpeak = searchResult.text.replaceAll("\\r|\\n", " ").replace("\uFFFE", "");
      }
    }
    if (StringUtils.isNotEmpty(textToSpeak)) {
      VolumeController volumeControl = this.volumeControl;
      AudioManager audioManager = volumeControl.audioManager;
      // audioFocusHeld becomes true even when the request fails, so focus is asked for once until
      // stopSpeaking clears it; on failure the bar's enabled state is set from whether an
      // AudioManager exists.
      if (audioManager != null && !volumeControl.audioFocusHeld) {
        int result = audioManager.requestAudioFocus(volumeControl.audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        volumeControl.audioFocusHeld = true;
        if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
          ViewUtils2.setEnabled(volumeControl.controlBar, volumeControl.audioManager != null);
        }
      }
      // The pause icon is shown before speaking; if speakWithLocale throws, the error is logged
      // and the play icon restored.
      playButton.setImageResource(R.drawable.toolbar_audio_pause);

      try {
        ttsManager.speakWithLocale(textToSpeak, ttsReadingState.cfi, controller.currentLocale);
      } catch (Exception exception) {
        StringHelpers.logException(exception, StringHelpers.newBuilder("speak failed: "), "AudioPlayerView", exception);
        playButton.setImageResource(R.drawable.toolbar_audio_play);
      }
    }
  }

  public void stopSpeaking() {
    TtsSpeaker.INSTANCE.stopSpeaking();
    VolumeController volumeControl = this.volumeControl;
    AudioManager audioManager = volumeControl.audioManager;
    // Focus is abandoned only if it was marked held, and clearing the flag lets the next speak
    // request it again.
    if (audioManager != null && volumeControl.audioFocusHeld) {
      audioManager.abandonAudioFocus(volumeControl.audioFocusListener);
      volumeControl.audioFocusHeld = false;
    }
    // Posted rather than set directly, so the icon change runs on the handler's thread.
    handler.post(new ShowPlayIconRunnable(this));
  }
}
