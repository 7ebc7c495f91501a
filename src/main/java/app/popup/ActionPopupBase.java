/*
 * Base for popups anchored to a view over a fixed list of items. The varargs are wrapped with
 * Arrays.asList, so the list has a fixed size and is backed by the array. The anchor can be
 * swapped later.
 */
package app.popup;

import android.view.View;
import android.widget.PopupWindow;

import java.util.Arrays;
import java.util.List;

import ui.popup.BalloonPopupMenu;

public abstract class ActionPopupBase<T> {

    public BalloonPopupMenu popup;
    public View anchorView;
    public final List<T> items;
    public PopupWindow.OnDismissListener dismissListener;

    public ActionPopupBase(View anchorView, T... items) {
        List<T> asList = Arrays.asList(items);
        this.anchorView = anchorView;
        this.items = asList;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }
}
