/*
 * ActionItemSpec that also carries an array of values. toActionItem stores that array in the
 * item's tag, where FilterChipGrid reads it back as the values a chip selects.
 */
package app.popup;

import android.content.Context;

import ui.popup.ActionItem;

public class ActionItemSpecWithItems<T> extends ActionItemSpec {
    public final T[] items;

    public ActionItemSpecWithItems(int id, int titleId, int drawableId, T... items) {
        super(id, titleId, drawableId);
        this.items = items;
    }

    @Override
    public ActionItem toActionItem(Context context) {
        ActionItem item = super.toActionItem(context);
        item.tag = items;
        return item;
    }
}
