/*
 * Makes the reader's selection editor visible again, the reverse of the GONE state set by
 * HideSelectionRunnable.
 */
package app.reader.actions;

import android.view.View;

public final class ShowViewRunnable implements Runnable {
  public final MediaReaderPresenter panel;

  @Override
  public final void run() {
    this.panel.selectionEditor.setVisibility(View.VISIBLE);
  }

  public ShowViewRunnable(MediaReaderPresenter panel) {
    this.panel = panel;
  }
}
