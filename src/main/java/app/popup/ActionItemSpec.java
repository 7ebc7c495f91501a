/*
 * Describes a popup action by resource ids and turns it into an ActionItem for a given context. A
 * zero title id means no text and a zero drawable id means no icon; the spec's id is copied onto
 * the item.
 */
package app.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import ui.popup.ActionItem;

public class ActionItemSpec {
    public final int id;
    public final int titleId;
    public final int drawableId;

    public ActionItemSpec(int id, int titleId, int drawableId) {
        this.id = id;
        this.titleId = titleId;
        this.drawableId = drawableId;
    }

    public ActionItem toActionItem(Context context) {
        String title = titleId == 0 ? null : context.getString(titleId);
        Drawable drawable = drawableId == 0 ? null : AppCompatResources.getDrawable(context, drawableId);
        ActionItem item = new ActionItem(title, drawable, false, null);
        item.id = id;
        return item;
    }
}
