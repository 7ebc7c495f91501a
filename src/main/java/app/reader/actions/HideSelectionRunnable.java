/*
 * Hides the selection editor after flushing its pending selection, and closes the navigation
 * chrome unless the reader is in crop mode without reflow.
 */
package app.reader.actions;

import android.view.View;

import app.reader.chrome.ReaderChromeController;

public final class HideSelectionRunnable implements Runnable {
  public final MediaReaderPresenter panel;

  @Override
  public final void run() {
    BaseReaderView panel = this.panel;
    panel.selectionEditor.flushSelection();
    panel.selectionEditor.setVisibility(View.GONE);
    // Skips closing only when cropMode is true and reflow is false; crop mode with reflow still
    // closes navigation.
    if (!panel.cropMode || panel.reflow) {
            ((ReaderChromeController) panel.uiController).closeNavigationIfOpen();
    }
  }

  public HideSelectionRunnable(MediaReaderPresenter panel) {
    this.panel = panel;
  }
}
