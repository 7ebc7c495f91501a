/*
 * Ties a menu row's click to selection, dismissal and a follow-up action, in that order.
 */
package ui.popup;

import android.view.View;

import app.io.Constants;

/** Click listener that selects the item if requested, dismisses the menu and then runs the follow-up action. */
public final class SelectAndDismissListener implements View.OnClickListener {

  public final boolean dismissOnClick;
  public final BalloonPopupMenu menu;
  public final ActionItem item;
  public final Runnable afterAction;

  public SelectAndDismissListener(boolean dismissOnClick, BalloonPopupMenu menu, ActionItem item, Runnable afterAction) {
    this.dismissOnClick = dismissOnClick;
    this.menu = menu;
    this.item = item;
    this.afterAction = afterAction;
  }

  @Override
  public final void onClick(View view) {
    // Selection depends on dismissOnClick, but the menu is dismissed on every click whenever it is
    // non-null.
    if (dismissOnClick && menu != null) {
      menu.selectItem(item);
    }

    if (menu != null) {
      menu.dismiss();
    }

    int logLevel = Constants.LOG_LEVEL;
    // Runs after the dismissal has been started, and also when menu is null.
    if (afterAction != null) {
      afterAction.run();
    }
  }
}
