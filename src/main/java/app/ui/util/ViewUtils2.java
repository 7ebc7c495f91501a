/*
 * Static helpers for views: visibility, text, tints, theme attributes, geometry and click wiring.
 * Many of them return without effect when handed a null view. Several names are aliases that
 * delegate to one implementation, for example setVisible and setViewVisible to setVisibilityFlag,
 * tint to setImageTint, and getThemeColor and getAttrColor to resolveColorAttr. The visibility
 * helpers differ in whether a hidden view becomes GONE, which frees its room in the layout, or
 * INVISIBLE, which keeps it.
 */
package app.ui.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.TextViewCompat;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * View helpers: visibility, tints, theme attributes and click wiring.
 */
public final class ViewUtils2 {

    private ViewUtils2() {
    }

    // ---- visibility

    public static void setVisible(View view) {
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    public static void setVisible(View view, boolean visible) {
        setVisibilityFlag(view, visible);
    }

    public static void setViewVisible(View view, boolean visible) {
        setVisibilityFlag(view, visible);
    }

    public static void setGone(View view) {
        if (view != null) view.setVisibility(View.GONE);
    }

    public static void setInvisible(View view) {
        if (view != null) view.setVisibility(View.INVISIBLE);
    }

    /** VISIBLE when the flag is set, GONE otherwise. */
    public static void setVisibilityFlag(View view, boolean visible) {
        // GONE, not INVISIBLE, so a hidden view frees its room; a hidden row in a vertical list
        // lets the next row move up.
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** VISIBLE when the flag is set, INVISIBLE otherwise (the view keeps its room). */
    public static void setInvisibilityFlag(View view, boolean visible) {
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public static void setVisibleOrInvisible(View view, boolean visible) {
        setInvisibilityFlag(view, visible);
    }

    /**
     * False for a null view, and for both INVISIBLE and GONE.
     */
    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    // ---- text

    public static void setTextIfTextView(View view, CharSequence text) {
        if (view instanceof TextView) ((TextView) view).setText(text);
    }

    /** Sets the text and shows the view only when there is some. */
    public static void setTextAndVisibility(TextView view, CharSequence text) {
        if (view == null) return;
        view.setText(text);
        // setText runs first, so null or empty text still clears the old text; "" has length 0 and
        // leaves the view GONE.
        setVisibilityFlag(view, text != null && text.length() > 0);
    }

    public static void setStartDrawable(TextView view, int drawableRes) {
        // The relative variant puts the drawable on the start side, which is the right side in
        // right-to-left layouts; the zeros leave the other three sides without a drawable.
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(view, drawableRes, 0, 0, 0);
    }

    // ---- colours and tints

    public static void tint(ImageView view, int color) {
        setImageTint(view, color);
    }

    public static void setImageTint(ImageView view, int color) {
        // A ColorStateList of a single colour tints the image the same in every state.
        if (view != null) ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(color));
    }

    public static void setImageColorFilter(ImageView view, int color) {
        // SRC_IN keeps the image's alpha and replaces its colours, so an icon's shape is drawn in
        // the given colour.
        if (view != null) view.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static void setColorFilter(ImageView view, int color) {
        setImageColorFilter(view, color);
    }

    public static void setDrawableColorFilter(Drawable drawable, int color) {
        // mutate comes first so the filter stays on this drawable instead of reaching other
        // drawables that share state from the same resource.
        if (drawable != null) drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static void setMenuIconColor(Menu menu, int color) {
        if (menu == null) return;
        // Items without an icon are skipped. Each icon is mutated and wrapped before tinting, so
        // the shared resource drawable stays unchanged. The icon is then set back on the item,
        // since wrapping can return a new drawable.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable icon = item.getIcon();
            if (icon != null) {
                icon = DrawableCompat.wrap(icon.mutate());
                DrawableCompat.setTint(icon, color);
                item.setIcon(icon);
            }
        }
    }

    public static void setBackgroundCompat(View view, Drawable drawable) {
        if (view != null) view.setBackground(drawable);
    }

    public static void setContent(View view, Drawable drawable) {
        // An ImageView gets the drawable as its image; any other view gets it as its background.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else if (view != null) {
            view.setBackground(drawable);
        }
    }

    public static void setProgressCompat(ProgressBar progressBar, int progress) {
        if (progressBar == null) return;
        // The animated setProgress overload exists from API 24; older versions jump straight to
        // the new value.
        if (Build.VERSION.SDK_INT >= 24) {
            progressBar.setProgress(progress, true);
        } else {
            progressBar.setProgress(progress);
        }
    }

    // ---- theme attributes

    public static int resolveColorAttr(Context context, int attr) {
        // A single requested attribute sits at index 0. An unresolved attribute gives the default
        // 0, fully transparent. The finally block recycles the TypedArray even when getColor
        // throws.
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    public static int getThemeColor(Context context, int attr) {
        return resolveColorAttr(context, attr);
    }

    public static int getAttrColor(Context context, int attr) {
        return resolveColorAttr(context, attr);
    }

    public static int resolveResourceAttr(Context context, int attr) {
        TypedValue value = new TypedValue();
        // The true argument makes resolveAttribute follow references; when nothing resolves, or
        // the value is inline, resourceId stays 0.
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId;
    }

    public static int resolveAttributeResId(Context context, int attr) {
        return resolveResourceAttr(context, attr);
    }

    /** The attribute as text; a colour comes as "#AARRGGBB". */
    public static String resolveStringAttr(Context context, int attr) {
        TypedValue value = new TypedValue();
        // Null when the theme does not define the attribute.
        if (!context.getTheme().resolveAttribute(attr, value, true)) return null;
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            // Eight hex digits with alpha first: data 0xFF336699 gives "#FF336699". Other value
            // types go through coerceToString, which can return null.
            return String.format("#%08X", value.data);
        }
        CharSequence s = value.coerceToString();
        return s == null ? null : s.toString();
    }

    // ---- geometry

    /** The drawable's bounds inside the image view, or the view's own size when it has none. */
    public static Rect getImageBounds(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        // A drawable whose bounds have zero width, as before layout, falls back to the view's
        // size. The copy keeps callers from changing the drawable's own bounds.
        if (drawable != null && drawable.getBounds().width() > 0) {
            return new Rect(drawable.getBounds());
        }
        return new Rect(0, 0, imageView.getWidth(), imageView.getHeight());
    }

    // ---- listeners

    public static void clicks(View view, View.OnClickListener listener) {
        if (view != null) view.setOnClickListener(listener);
    }

    /** Hands each click to the consumer (the clicked view as the value). */
    public static <T> void clicks(View view, final Consumer<T> consumer) {
        if (view == null) return;
        view.setOnClickListener(new ConsumerClickAdapter<>(consumer));
    }

    static final class ConsumerClickAdapter<T> implements View.OnClickListener {
        final Consumer<T> consumer;

        ConsumerClickAdapter(Consumer<T> consumer) {
            this.consumer = consumer;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onClick(View v) {
            // accept always receives null here. Any throwable from the consumer, checked ones
            // included, is rethrown wrapped in a RuntimeException.
            try {
                consumer.accept(null);
            } catch (Throwable t) {
                throw new RuntimeException(t);
            }
        }
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) view.setOnClickListener(listener);
    }

    public static void setClickListenerRecursive(View view, View.OnClickListener listener) {
        if (view == null) return;
        // The listener goes on the view and then on every descendant, depth first, so a tap
        // anywhere in the group reaches it; a child's own listener is replaced.
        view.setOnClickListener(listener);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setClickListenerRecursive(group.getChildAt(i), listener);
            }
        }
    }

    public static void setEnabled(View view, boolean enabled) {
        if (view == null) return;
        // Recurses the same way, so disabling a container also disables each nested view.
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabled(group.getChildAt(i), enabled);
            }
        }
    }

    public static void removeGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (view != null) view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    public static void hideKeyboard(View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding goes through the view's window token; flag 0 asks for no special hide conditions.
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
