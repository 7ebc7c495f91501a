/*
 * Keeps two pairs of background drawable and state-list animator, one pair for selection mode and
 * one for default mode, and swaps them on the item view when the selectable flag flips. The
 * default pair starts as whatever the item view had when the holder was built. The holder
 * registers with the given selector, which then pushes the selectable and activated state to it,
 * and it asks the selector again on each rebind so the state matches the new position.
 */
package app.widget.recycler.selection;

import android.animation.StateListAnimator;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that shows whether it is selected: in selection mode it takes the selection
 * background (shown in the activated state), otherwise its own background.
 */
public abstract class SelectableViewHolder extends RecyclerView.ViewHolder {

    private final ItemSelector selector;
    private boolean selectable;
    private Drawable selectionModeBackgroundDrawable;
    private Drawable defaultModeBackgroundDrawable;
    private StateListAnimator selectionModeStateListAnimator;
    private StateListAnimator defaultModeStateListAnimator;

    public SelectableViewHolder(View itemView, ItemSelector selector) {
        super(itemView);
        this.selector = selector;
        this.defaultModeBackgroundDrawable = itemView.getBackground();
        // StateListAnimator exists only from Lollipop, so on older devices the default animator
        // stays null and is never applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.defaultModeStateListAnimator = itemView.getStateListAnimator();
        }
        // A null selector is allowed; the holder then receives no selection updates.
        if (selector != null) {
            selector.track(this);
        }
    }

    /** Called when the holder is bound to a position again. */
    public void onRebind() {
        if (selector != null) {
            selector.bindHolder(this);
        }
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        // Only a real change redraws, so the selector's repeated refreshes do not reset the
        // background each time.
        boolean changed = selectable != this.selectable;
        this.selectable = selectable;
        if (changed) {
            refreshChrome();
        }
    }

    public boolean isActivated() {
        return itemView.isActivated();
    }

    public void setActivated(boolean isActivated) {
        itemView.setActivated(isActivated);
    }

    public void setSelectionModeBackgroundDrawable(Drawable drawable) {
        this.selectionModeBackgroundDrawable = drawable;
        // Applied at once only when selection mode is current; otherwise it waits for the next
        // switch through refreshChrome.
        if (selectable) {
            itemView.setBackground(drawable);
        }
    }

    public void setDefaultModeBackgroundDrawable(Drawable drawable) {
        this.defaultModeBackgroundDrawable = drawable;
        if (!selectable) {
            itemView.setBackground(drawable);
        }
    }

    public void setSelectionModeStateListAnimator(StateListAnimator animator) {
        this.selectionModeStateListAnimator = animator;
        // Unlike the drawable setters, this redraws both background and animator whatever the
        // current mode.
        refreshChrome();
    }

    public void setDefaultModeStateListAnimator(StateListAnimator animator) {
        this.defaultModeStateListAnimator = animator;
        refreshChrome();
    }

    private void refreshChrome() {
        // A null drawable for the current mode clears the item view's background.
        Drawable background = selectable ? selectionModeBackgroundDrawable : defaultModeBackgroundDrawable;
        itemView.setBackground(background);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            itemView.setStateListAnimator(selectable ? selectionModeStateListAnimator : defaultModeStateListAnimator);
        }
    }
}
