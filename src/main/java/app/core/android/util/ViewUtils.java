package app.core.android.util;

import android.view.View;

/**
 * Small view helpers; a null view is left alone.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** Shows the view, or removes it from the layout (GONE). */
    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
