package app.ui.util;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

import com.ixrovel.android.library.BookariApplication;

public class ViewUtils {
    /**
     * Converts a value in dp to pixels.
     *
     * @param dip value in dp
     * @return value in px
     */
    public static int dpToPx(int dip) {
        // Needs the application instance to be set. For example, 16 dp at density 2.0 gives 32 px,
        // and any fraction is cut off by the cast.
        Resources resources = BookariApplication.instance.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, resources.getDisplayMetrics());
    }

    /**
     * Clears the scroll offset and the animation left by ViewVisibilityAnimationListener.
     */
    public static void resetViewPos(View view) {
        view.scrollTo(0, 0);
        view.setAnimation(null);
    }

    /** VISIBLE when the flag is set, GONE otherwise. */
    public static void setVisible(View view, boolean visible) {
        ViewUtils2.setVisibilityFlag(view, visible);
    }

    /** The colour a theme attribute points at. */
    public static int resolveColorAttr(android.content.Context context, int attr) {
        return ViewUtils2.resolveColorAttr(context, attr);
    }
}
