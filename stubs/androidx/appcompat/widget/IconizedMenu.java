// Stand-in for the "IconizedMenu" popup menu of an outside support library (not served here):
// a PopupMenu whose items show their icons next to their titles.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;

public class IconizedMenu extends PopupMenu {

    public IconizedMenu(Context context, View anchor) {
        super(context, anchor);
        if (getMenu() instanceof MenuBuilder) {
            ((MenuBuilder) getMenu()).setOptionalIconsVisible(true);
        }
    }
}
