/*
 * Holds one menu entry's data (title, icon, click listener, selected flag, id and tag) plus the
 * row view that BalloonPopupMenu inflates for it and stores through setContainer.
 */
package ui.popup;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Action item, displayed as menu with icon and text.
 */
public class ActionItem {

    /**
     * Null until BalloonPopupMenu builds the row; its pressed-state pass in show() reads this
     * field.
     */
    public View container;

    /**
     * Applied as the row view's id by bindItemView.
     */
    public int id;

    public String title;
    public Drawable icon;
    public View.OnClickListener listener;

    public boolean selected;

    public Object tag;

    public void setContainer(View container) {
        this.container = container;
    }

    public ActionItem() {
    }

    public ActionItem(String title, Drawable icon, boolean selected, View.OnClickListener onclick) {
        super();
        this.title = title;
        this.icon = icon;
        this.selected = selected;
        this.listener = onclick;
    }

    public ActionItem(Drawable icon, boolean selected) {
        super();
        this.icon = icon;
        this.selected = selected;
    }
}
