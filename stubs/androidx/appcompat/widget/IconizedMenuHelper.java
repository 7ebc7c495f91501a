// Stand-in for the helper of the outside "IconizedMenu" library (not served here): fills an
// IconizedMenu from the app's menu entries.
package androidx.appcompat.widget;

import android.view.MenuItem;

import app.library.adapters.book.MenuEntry;

import java.util.List;

public final class IconizedMenuHelper {

    private IconizedMenuHelper() {
    }

    public static void populateMenu(IconizedMenu menu, List<MenuEntry> entries) {
        for (MenuEntry entry : entries) {
            MenuItem item = menu.getMenu().add(entry.getTitle());
            item.setIcon(entry.getIcon());
            item.setOnMenuItemClickListener(entry.getListener());
        }
    }
}
