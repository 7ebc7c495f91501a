/*
 * Navigation row of the TTS panel: every image button of the bar lands in onClick, which turns the
 * clicked view's id into a TtsAction for the BookReaderHolder or, for the exit button, hides the
 * whole audio player. Views with other ids are ignored.
 */
package app.reader.panels.tts;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.reader.epub.BookReaderHolder;

import com.ixrovel.android.reader.presenters.model.TtsAction;
import com.ixrovel.android.reader.views.audio.SeekBarType;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class TtsNavigationBar extends AudioControlBar {
  public final BookReaderHolder ttsPresenter;
  /**
   * Typed as TtsListener, but onClick casts it to AudioPlayerView, so it must be one.
   */
  public final TtsListener audioPlayer;

  public TtsNavigationBar(Context context, View rootView, BookReaderHolder ttsPresenter,
                          TtsListener ttsReaderView) {
    super(context, rootView, SeekBarType.NAVIGATION);
    this.ttsPresenter = ttsPresenter;
    this.audioPlayer = ttsReaderView;
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.play) {
      // The icon is switched at once: while speech runs it becomes play and PAUSE is sent;
      // otherwise it becomes pause and REPLAY is sent.
      if (((AudioPlayerView) this.audioPlayer).isSpeaking()) {
        ((ImageView) v).setImageResource(R.drawable.toolbar_audio_play);
        this.ttsPresenter.handleAction(TtsAction.PAUSE);
      } else {
        ((ImageView) v).setImageResource(R.drawable.toolbar_audio_pause);
        this.ttsPresenter.handleAction(TtsAction.REPLAY);
      }
    } else if (v.getId() == R.id.fast_rewind) {
      this.ttsPresenter.handleAction(TtsAction.FAST_REWIND);
    } else if (v.getId() == R.id.fast_forward) {
      this.ttsPresenter.handleAction(TtsAction.FAST_FORWARD);
    } else if (v.getId() == R.id.skip_previous) {
      this.ttsPresenter.handleAction(TtsAction.SKIP_PREVIOUS);
    } else if (v.getId() == R.id.skip_next) {
      this.ttsPresenter.handleAction(TtsAction.SKIP_NEXT);
    } else if (v.getId() == R.id.tts_exit) {
      ((AudioPlayerView) this.audioPlayer).hide();
    }
  }
}
