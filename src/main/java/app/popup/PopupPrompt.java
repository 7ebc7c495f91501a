/*
 * A popup that decides whether it is due and, once shown, reports its dismissal.
 */
package app.popup;

public interface PopupPrompt {
    boolean shouldShow();

    void show(GlobalPopupDismissListener dismissListener);
}
