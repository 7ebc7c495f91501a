/*
 * Click handler bound to one panel and one target state; each click asks the panel to switch to
 * that fixed state, so one instance serves each target state.
 */
package app.dictionary.popup.panel;

import android.view.View;

import com.ixrovel.android.library.view.reader.Panel;

public final class PanelStateClickListener implements View.OnClickListener {

   public final Panel panel;
   public final Panel.State state;

   public PanelStateClickListener(Panel panel, Panel.State state) {
      this.panel = panel;
      this.state = state;
   }

   @Override
   public void onClick(View view) {
      panel.setState(state);
   }
}
