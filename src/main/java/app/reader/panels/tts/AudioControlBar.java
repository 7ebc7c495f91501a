/*
 * Base for a row of audio controls: it finds its bar inside the root view by the SeekBarType's
 * controlBarId and, through bindButtons, makes itself the click listener of the bar's image
 * buttons, so each subclass handles all clicks in one onClick by view id.
 */
package app.reader.panels.tts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrovel.android.reader.views.audio.SeekBarType;

public abstract class AudioControlBar implements View.OnClickListener {
  public final Context context;
  public final SeekBarType seekBarType;
  public final View controlBar;

  public AudioControlBar(Context context, View rootView, SeekBarType seekBarType) {
    this.context = context;
    this.seekBarType = seekBarType;
    // Looked up once here; bindButtons then casts it to ViewGroup, so the id must name a
    // container.
    this.controlBar = rootView.findViewById(seekBarType.controlBarId);
  }

  public void bindButtons() {
    ControlListenerWrapper wrapper = new ControlListenerWrapper(this);
    ViewGroup controlBar = (ViewGroup) this.controlBar;
    ControlClickListener[] listeners = {wrapper};
    // Every image in the bar forwards its clicks to this control
    for (int i = 0; i < controlBar.getChildCount(); i++) {
      View child = controlBar.getChildAt(i);
      // Only direct children are checked; images nested deeper get no listener.
      if (child instanceof ImageView) {
        for (int j = 0; j < listeners.length; j++) {
          ControlClickListener listener = listeners[j];
          ImageView view = (ImageView) child;
          AudioControlBar control = ((ControlListenerWrapper) listener).control;
          view.setOnClickListener(control);
        }
      }
    }
  }

  /**
   * Marker interface with no methods; ControlListenerWrapper implements it to carry the control
   * into bindButtons.
   */
  public interface ControlClickListener {

  }
}
