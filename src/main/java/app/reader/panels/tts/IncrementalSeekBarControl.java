/*
 * Adds a seek bar to a control bar and maps the bar's decrement and increment buttons to one-step
 * changes of its progress.
 */
package app.reader.panels.tts;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import com.ixrovel.android.reader.views.audio.SeekBarType;

public abstract class IncrementalSeekBarControl extends AudioControlBar implements View.OnClickListener {
  public final SeekBar seekBar;

  public IncrementalSeekBarControl(Context context, View rootView, SeekBarType seekBarType) {
    super(context, rootView, seekBarType);
    // Found by the SeekBarType's seekBarId in the same root view that held the control bar.
    this.seekBar = (SeekBar) rootView.findViewById(seekBarType.seekBarId);
  }

  @Override
  public void onClick(View view) {
    // Other ids are ignored; SeekBar keeps progress within its range, so a step below 0 or past
    // max has no effect.
    if (view.getId() == seekBarType.controlDecrId) {
      this.seekBar.incrementProgressBy(-1);
    } else if (view.getId() == seekBarType.controlIncrId) {
      this.seekBar.incrementProgressBy(1);
    }
  }
}
