/*
 * Implements the Menu interface on top of a horizontally scrolling row of buttons. initToolbar
 * wraps a LinearLayout button container in a ToolbarScrollView, and each addView overload then
 * routes children into that container and colors toolbar buttons with buttonColor. Each
 * ToolbarItem inflates one button whose clicks start its intent or call its listener, and items
 * live in menuItems, which findItem, removeItem, size and the other lookups scan. Group
 * operations, submenus, performShortcut and performIdentifierAction throw
 * UnsupportedOperationException.
 */
package com.ixrovel.android.library.view;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ActionProvider;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import app.collection.ui.MenuItemClickListener;
import app.ui.util.AbstractMenuItem;
import app.ui.util.ViewUtils2;
import app.ui.util.ViewUtils;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This horizontal toolbar manage an horizontal scrolling list of menu entries.<br />
 * Here are the supported menu items features:
 * <ul>
 * <li>Custom actions (via <code>OnMenuItemClickListener</code>)</li>
 * <li>Individual accessors for each menu item button.</li>
 * </ul>
 *
 * Non supported items:
 * <ul>
 * <li>Icons and actions overflow (use labels instead)</li>
 * <li>Submenu items</li>
 * </ul>
 */
@SuppressLint("NewApi")
public class Toolbar extends LinearLayout implements Menu {

    public Context context;
    public LayoutInflater inflater;

    public LinearLayout buttonContainer;
    /**
     * Both names refer to the same list, created once in initToolbar.
     */
    public List<ToolbarItem> itemList;
    public List<ToolbarItem> menuItems;

    public int buttonColor;

    public MenuItem.OnMenuItemClickListener defaultClickListener;

    public OnToolbarListener toolbarListener;

    /**
     * The layout height is captured on the first call to getBaseHeight, so hiding labels
     * repeatedly shrinks from the original height and not from an already reduced one.
     */
    public Integer cachedHeight;

    public interface OnToolbarListener {
        boolean onToolbarItemClick(MenuItem menuItem);
    }

    public Toolbar(Context context) {
        super(context);
        initToolbar(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initToolbar(context);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initToolbar(context);
    }

    public static class ToolbarScrollView extends HorizontalScrollView {

        public final int color;

        public ToolbarScrollView(Context context) {
            super(context);

            color = ContextCompat.getColor(context, R.color.toolbarScrollColor);
        }

        /**
         * Returning a non-zero solid color lets the view system draw the fading edges set in
         * initToolbar as a gradient of this color.
         */
        @Override
        public int getSolidColor() {
            return color;
        }
    }

    /** Ids of buttons whose icon keeps its own colors. */
    public static final Set<Integer> untintedIds = new HashSet<>();

    static {
        untintedIds.add(R.id.pen_color);
    }

    public void initToolbar(Context context) {
        this.context = context;

        // In edit mode the method returns before buttonContainer and the item list exist, so every
        // addView call falls through to the plain LinearLayout.
        if (isInEditMode()) {
            return;
        }

        menuItems = itemList = new ArrayList<>();
        defaultClickListener = new MenuItemClickListener(this);

        inflater = LayoutInflater.from(context);

        HorizontalScrollView scrollView = new ToolbarScrollView(context);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.setHorizontalScrollBarEnabled(false);
        // Filling the viewport stretches the container to at least the visible width, so its
        // centered gravity centers a short row of buttons.
        scrollView.setFillViewport(true);
        scrollView.setFadingEdgeLength(ViewUtils.dpToPx(16));
        super.addView(scrollView);

        buttonContainer = new LinearLayout(context);
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        buttonContainer.setLayoutParams(params);
        buttonContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        buttonContainer.setPadding(ViewUtils.dpToPx(3), 0, ViewUtils.dpToPx(3), 0);
        scrollView.addView(buttonContainer);

        int textColor = ViewUtils2.resolveColorAttr(context, R.attr.toolbarIconColor);
        // This only stores the color, which reaches a button when it passes through addView or
        // gets an icon; subclasses that override initToolbar can replace it after this call.
        setButtonColor(textColor);
    }

    @Override
    public void addView(@NonNull View child, int index, ViewGroup.LayoutParams params) {
        // Without a container, as in edit mode, children go to the LinearLayout itself; otherwise
        // every child, including those inflated from XML, goes into the scrolling container.
        if (buttonContainer == null) {
            super.addView(child, index, params);
        } else {
            applyTextColor(child);
            buttonContainer.addView(child, index, params);
        }
    }

    @Override
    public void addView(@NonNull View child, int index) {
        if (buttonContainer == null) {
            super.addView(child, index);
        } else {
            applyTextColor(child);
            buttonContainer.addView(child, index);
        }
    }

    @Override
    public void addView(@NonNull View child, ViewGroup.LayoutParams params) {
        if (buttonContainer == null) {
            super.addView(child, params);
        } else {
            applyTextColor(child);
            buttonContainer.addView(child, params);
        }
    }

    @Override
    public void addView(@NonNull View child, int width, int height) {
        if (buttonContainer == null) {
            super.addView(child, width, height);
        } else {
            applyTextColor(child);
            buttonContainer.addView(child, width, height);
        }
    }

    @Override
    public void addView(@NonNull View child) {
        if (buttonContainer == null) {
            super.addView(child);
        } else {
            applyTextColor(child);
            buttonContainer.addView(child);
        }
    }

    public final void applyTextColor(View child) {
        // Only ToolbarButton children are recolored; other views are added as they are.
        boolean toolbarItem = (child instanceof ToolbarButton) && !isInEditMode();
        if (toolbarItem) {
            ToolbarButton button = (ToolbarButton) child;
            Drawable icon = button.getIconView().getDrawable();
            if (icon != null) {
                applyButtonIcon(button, icon);
            }
            // The label is the button's android.R.id.text1 view and gets the same color as the
            // icon tint.
            int textColor = buttonColor;
            ((TextView) button.findViewById(android.R.id.text1)).setTextColor(textColor);
        }
    }

    public View getActionViewById(int id) {
        return getActionViewOf(findItem(id));
    }

    @Override
    public void clear() {
        // Both the item list and the button views are dropped, and any views added through addView
        // go too, since they share the container.
        menuItems.clear();
        buttonContainer.removeAllViews();
    }

    @Override
    public void close() {
        throw new UnsupportedOperationException("close");
    }

    public View getActionViewOf(MenuItem item) {
        // Returns null for an unknown item, or in edit mode, where the container was never
        // created.
        return buttonContainer == null || item == null ? null : item.getActionView();
    }

    public final int getBaseHeight() {
        if (cachedHeight == null) {
            // This needs layout params, so it works only after the toolbar has been given them,
            // for example by inflation into a parent; a MATCH_PARENT or WRAP_CONTENT height is
            // cached as its negative constant.
            cachedHeight = getLayoutParams().height;
        }
        return cachedHeight;
    }

    @Override
    public MenuItem findItem(int id) {
        // Linear scan in insertion order; with duplicate ids, the first item added wins.
        for (MenuItem item : menuItems) {
            if (item.getItemId() == id) {
                return item;
            }
        }
        return null;
    }

    public final void applyButtonIcon(ToolbarButton button, Drawable icon) {
        // mutate gives this button its own drawable state, so the color filter does not spread to
        // other users of the same resource drawable.
        Drawable drawable = icon.mutate();
        Drawable oldDrawable = button.getIconView().getDrawable();
        if (oldDrawable != null) {
            drawable.setBounds(oldDrawable.getBounds());
        }

        // Buttons whose view id is in untintedIds, such as the pen color button, keep their own
        // colors; the id is the one set by the add overloads that take an itemId.
        boolean tintEnabled = !isInEditMode() && !untintedIds.contains(button.getId());
        if (tintEnabled) {
            ViewUtils2.setDrawableColorFilter(drawable, buttonColor);
        }

        button.getIconView().setImageDrawable(drawable);
    }

    @Override
    public MenuItem getItem(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to size() - 1, as List.get does.
        return menuItems.get(index);
    }

    @Override
    public boolean hasVisibleItems() {
        for (MenuItem item : menuItems) {
            if (item.isVisible()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        for (MenuItem item : menuItems) {
            // Shortcut characters are matched against the characters the key event can produce.
            char alpha = item.getAlphabeticShortcut();
            char numeric = item.getNumericShortcut();
            // A zero shortcut means none is set and is skipped; getMatch returns the matching
            // character, or 0 when the key cannot produce it.
            if ((alpha != 0 && event.getMatch(new char[]{alpha}) != 0)
                    || (numeric != 0 && event.getMatch(new char[]{numeric}) != 0)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean performIdentifierAction(int id, int flags) {
        throw new UnsupportedOperationException("performIdentifierAction");
    }

    @Override
    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        throw new UnsupportedOperationException("performShortcut");
    }

    @Override
    public void removeGroup(int groupId) {
        throw new UnsupportedOperationException("removeGroup");
    }

    @Override
    public void removeItem(int id) {
        // The id must belong to an added item; otherwise findItem returns null and reading
        // buttonView throws NullPointerException.
        ToolbarItem item = (ToolbarItem) findItem(id);
        buttonContainer.removeView(item.buttonView);
        menuItems.remove(item);
    }

    @Override
    public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
        throw new UnsupportedOperationException("setGroupCheckable");
    }

    @Override
    public void setGroupEnabled(int group, boolean enabled) {
        throw new UnsupportedOperationException("setGroupEnabled");
    }

    @Override
    public void setGroupVisible(int group, boolean visible) {
        throw new UnsupportedOperationException("setGroupVisible");
    }

    /**
     * Qwerty mode is ignored, and isShortcutKey checks both shortcut kinds regardless.
     */
    @Override
    public void setQwertyMode(boolean isQwerty) {
    }

    @Override
    public int size() {
        return menuItems.size();
    }

    @Override
    public SubMenu addSubMenu(CharSequence title) {
        // Every addSubMenu overload funnels into this one, so all of them throw.
        throw new UnsupportedOperationException("addIntentOptions");
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        return addSubMenu(title);
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
        return addSubMenu(groupId, itemId, order, this.context.getText(titleRes));
    }

    @Override
    public SubMenu addSubMenu(int titleRes) {
        return addSubMenu(context.getText(titleRes));
    }

    @Override
    public ToolbarItem add(CharSequence title) {
        // The item inflates its button from toolbar_button against this toolbar's container
        // without attaching it; the view is attached below.
        ToolbarItem item = new ToolbarItem(context);
        item.setTitle(title);
        // Every new item starts with the shared default listener, which setOnMenuItemClickListener
        // replaces for that item alone.
        item.clickListener = defaultClickListener;

        menuItems.add(item);
        // The button goes straight into the container and bypasses applyTextColor, so its colors
        // are applied when setIcon is called.
        buttonContainer.addView(item.buttonView);

        return item;
    }

    @Override
    public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics, Intent intent, int flags,
                                MenuItem[] outSpecificItems) {
        throw new UnsupportedOperationException("addIntentOptions");
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, int titleRes) {
        ToolbarItem item = add(context.getText(titleRes));
        // The same id goes to both the button view and the item, so setButtonDrawable through
        // findViewById and findItem can each locate it; groupId and order are ignored and items
        // keep insertion order.
        item.buttonView.setId(itemId);
        item.itemId = itemId;
        return item;
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        ToolbarItem item = add(title);
        item.buttonView.setId(itemId);
        item.itemId = itemId;
        return item;
    }

    /**
     * Add a new item at the end of the scrollable toolbar. Warning this method never returns <code>null</code>.
     */
    @Override
    public MenuItem add(int titleRes) {
        return add(context.getText(titleRes));
    }

    /**
     * Inner class that shares the toolbar's inflater, container, context and applyTextColor; its
     * button view also serves as the action view.
     */
    public class ToolbarItem extends AbstractMenuItem implements MenuItem {

        public View buttonView;
        public MenuItem.OnMenuItemClickListener clickListener;

        public ToolbarItem(Context context) {
            super(context);
            // Passing attachToRoot false creates layout params for the container while leaving the
            // attachment to add.
            buttonView = inflater.inflate(R.layout.toolbar_button, buttonContainer, false);
            setActionView(buttonView);
        }

        @Override
        public MenuItem.OnMenuItemClickListener getOnMenuItemClickListener() {
            return clickListener;
        }

        @Override
        public View getActionView() {
            return buttonView;
        }

        @Override
        public Drawable getIcon() {
            ImageView imageView = (ImageView) buttonView.findViewById(android.R.id.icon);
            return imageView.getDrawable();
        }

        @Override
        public void onClick(View v) {
            // A set intent takes precedence: the activity is started and the click listener is not
            // called.
            if (intent != null) {
                context.startActivity(intent);
            } else if (clickListener != null) {
                clickListener.onMenuItemClick(ToolbarItem.this);
            }
        }

        @Override
        public MenuItem setActionProvider(ActionProvider actionProvider) {
            return null;
        }

        @Override
        public MenuItem setActionView(View view) {
            this.buttonView = view;
            this.actionView = view;
            // Registering this item as the click handler is what routes button taps to onClick.
            view.setOnClickListener(this);
            return this;
        }

        @Override
        public MenuItem setIcon(Drawable icon) {
            ((ImageView) buttonView.findViewById(android.R.id.icon)).setImageDrawable(icon);
            // Re-applies the tint and label color to the new icon through the toolbar's
            // applyTextColor.
            applyTextColor(buttonView);
            return this;
        }

        @Override
        public MenuItem setIcon(int icon) {
            ((ImageView) buttonView.findViewById(android.R.id.icon)).setImageResource(icon);
            applyTextColor(buttonView);

            return this;
        }

        @Override
        public MenuItem setOnActionExpandListener(MenuItem.OnActionExpandListener listener) {
            return null;
        }

        @Override
        public MenuItem setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener menuItemClickListener) {
            this.clickListener = menuItemClickListener;
            return this;
        }

        @Override
        public MenuItem setTitle(CharSequence title) {
            ((TextView) buttonView.findViewById(android.R.id.text1)).setText(title);
            buttonView.setTag(title);
            this.title = title;
            return this;
        }
    }

    public void setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
    }

    public void setLabelVisibility(boolean hideTitles) {
        final int childCount = buttonContainer.getChildCount();

        ViewGroup.LayoutParams params = getLayoutParams();
        final int baseHeight = getBaseHeight();
        // When hideTitles is true, the labels are hidden and the height drops by
        // ViewUtils.dpToPx(10); for example, a base height of 120 with that offset at 20 gives
        // 100, and showing the labels restores the base height.
        params.height = hideTitles ? baseHeight - ViewUtils.dpToPx(10) : baseHeight;
        setLayoutParams(params);

        for (int i = 0; i < childCount; i++) {
            // Children without a text1 view are skipped.
            View child = buttonContainer.getChildAt(i).findViewById(android.R.id.text1);
            if (child instanceof TextView) {
                ViewUtils2.setVisibilityFlag((TextView) child, !hideTitles);
            }
        }
    }

    public void setOnToolbarListener(OnToolbarListener onToolbarListener) {
        this.toolbarListener = onToolbarListener;
    }

    /**
     * Update icon of a specific menu items.
     *
     * @param buttonId Button id where to set the new icon.
     * @param icon New icon resource Id.
     */
    public void setButtonDrawable(int buttonId, int icon) {
        // findViewById searches this toolbar's whole tree, including the buttons in the container,
        // and an unknown id does nothing.
        ToolbarButton button = (ToolbarButton) findViewById(buttonId);
        if (button != null) {
            applyButtonIcon(button, AppCompatResources.getDrawable(context, icon));
        }
    }
}
