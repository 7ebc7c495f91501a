/*
 * Switches the reader activity's action bar on or off according to the flag captured at
 * construction, then has the chrome controller reapply its UI visibility.
 */
package app.reader.actions;

import app.reader.chrome.ReaderChromeController;

public final class ActionBarToggleRunnable implements Runnable {
  public final BaseReaderView reader;
  public final boolean show;

  @Override
  public final void run() {
    boolean show = this.show;
    // The reader's uiController must be a ReaderChromeController, or this cast throws.
    ReaderChromeController controller = (ReaderChromeController) this.reader.uiController;
    if (show) {
      controller.activity.showActionBar();
    } else {
      controller.activity.hideActionBar();
    }
    // Runs after the action bar change so the recomputed visibility sees the new state.
    controller.applyUiVisibility();
  }

  public ActionBarToggleRunnable(BaseReaderView reader, boolean show) {
    this.reader = reader;
    this.show = show;
  }
}
