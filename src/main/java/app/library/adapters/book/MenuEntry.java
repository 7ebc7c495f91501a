/*
 * Holds one context-menu entry as resource ids plus a click listener, and resolves the label and
 * icon from the context only when they are asked for.
 */
package app.library.adapters.book;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;

/**
 * One entry of a context menu: its label, its icon and what a tap on it does.
 */
public class MenuEntry {

    public final Context context;
    public final int titleRes;
    public final int iconRes;
    public final MenuItem.OnMenuItemClickListener listener;

    public MenuEntry(Context context, int titleRes, int iconRes, MenuItem.OnMenuItemClickListener listener) {
        this.context = context;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.listener = listener;
    }

    public CharSequence getTitle() {
        // Resolved on every call, so it follows the context's current configuration.
        return context.getString(titleRes);
    }

    public Drawable getIcon() {
        // An icon id of 0 means no icon and gives null, with no resource lookup.
        return iconRes == 0 ? null : ContextCompat.getDrawable(context, iconRes);
    }

    public MenuItem.OnMenuItemClickListener getListener() {
        return listener;
    }
}
