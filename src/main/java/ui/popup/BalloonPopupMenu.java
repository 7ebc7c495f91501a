/*
 * Fills the arrow popup with one row per ActionItem and highlights the selected entry. Items are
 * collected by addItems and addItemsArray; the first show() inflates a row for each, tints its
 * icon and title with the popup color and binds the row to its item. It then presses the selected
 * row before ArrowPopupWindow.show() positions the window. Rows are built once, so later item
 * changes appear only after clear().
 */
package ui.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.util.ViewUtils2;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Balloon popup listing action items with an icon and a title.
 */
public class BalloonPopupMenu extends ArrowPopupWindow {

    /**
     * Kept across clear(); duplicates are allowed and each one gets its own row.
     */
    public ArrayList<ActionItem> items = new ArrayList<ActionItem>();

    /**
     * Guards the one-time row build in show(); clear() resets it.
     */
    public boolean inflated = false;

    public final LayoutInflater inflater2;
    public ViewGroup contentContainer;
    public ActionItem selectedItem;

    public BalloonPopupMenu(final View anchorView) {
        super(anchorView);

        Context context = anchorView.getContext();
        inflater2 = LayoutInflater.from(context);
        contentContainer = (ViewGroup) inflater2.inflate(R.layout.balloon_popup_menu_contents, null);

        setInnerContentPanel(contentContainer);

        Animation anim = AnimationUtils.loadAnimation(anchorView.getContext(), R.anim.rail);
        anim.setInterpolator(OvershootInterpolator.INSTANCE);
    }

    public int getItemLayout() {
        return R.layout.balloon_popup_menu_item;
    }

    @Override
    public void show() {
        // Items added after the first show() get no row until clear(), and their container stays
        // null.
        if (!inflated) {
            for (int i = 0; i < items.size(); i++) {
                ActionItem item = items.get(i);

                String title = item.title;
                Drawable icon = item.icon;
                View.OnClickListener listener = item.listener;

                // If several items are flagged, the last one in list order becomes selectedItem.
                if (item.selected) {
                    selectedItem = item;
                }

                LinearLayout container = (LinearLayout) inflater2.inflate(getItemLayout(), null);
                ImageView img = (ImageView) container.findViewById(R.id.icon1);
                TextView text = (TextView) container.findViewById(R.id.title_view);

                int color = getPopupColor();

                if (icon != null) {
                    ViewUtils2.setDrawableColorFilter(icon, color);
                    img.setImageDrawable(icon);
                } else {
                    img.setVisibility(View.GONE);
                }

                if (title != null) {
                    text.setText(title);
                    text.setTextColor(color);
                    text.setVisibility(View.VISIBLE);
                } else {
                    text.setVisibility(View.GONE);
                }

                if (listener != null) {
                    container.setOnClickListener(listener);
                }

                // Stores the row in item.container, which the pressed-state loop below reads.
                bindItemView(item, container);
                contentContainer.addView(container);
            }

            inflated = true;
        }

        if (anchorView != null) {
            anchorView.setPressed(true);
            anchorView.setSelected(true);
        }

        // Only the selected row is left pressed and all others are reset, so a selection changed
        // with selectItem or selectIndex shows on the next show().
        if (selectedItem != null) {
            for (ActionItem item : items) {
                item.container.setPressed(false);
                if (item.equals(selectedItem)) {
                    Log.i("BalloonPopupMenu", "selected : " + item.title);
                    item.container.setPressed(true);
                }
            }
        }

        super.show();
    }

    /**
     * Drops the rows built from the items, so the next show() builds them again from the current
     * item list.
     */
    public void clear() {
        if (contentContainer != null) {
            contentContainer.removeAllViews();
        }
        inflated = false;
        selectedItem = null;
    }

    public void addItems(List<ActionItem> items) {
        for (ActionItem item : items) {
            this.items.add(item);
        }
    }

    public void addItemsArray(ActionItem... items1) {
        addItems(Arrays.asList(items1));
    }

    public void bindItemView(ActionItem item, View child) {
        item.setContainer(child);
        child.setId(item.id);
        child.setFocusable(true);
        child.setClickable(true);
    }

    /**
     * Zero-based: with three items, i = 1 flags the second. An index outside the list unflags
     * every item and keeps the previous selectedItem.
     */
    public void selectIndex(int i) {
        int index = 0;
        for (ActionItem item : items) {
            item.selected = false;
            if (index++ == i) {
                item.selected = true;
                selectedItem = item;
            }
        }
    }

    /**
     * ActionItem does not override equals, so this matches by identity; an item not in the list
     * still becomes selectedItem while every listed item is unflagged.
     */
    public void selectItem(ActionItem actionItemSelected) {
        selectedItem = actionItemSelected;
        for (ActionItem item : items) {
            item.selected = false;
            if (item.equals(actionItemSelected)) {
                item.selected = true;
            }
        }
    }

    /**
     * Takes effect on the next show(), where prepare() reads anchorView to compute the anchor
     * rectangle.
     */
    public void setAnchor(View view) {
        this.anchorView = view;
    }
}
