package app.widget.recycler.selection;

import android.os.Bundle;
import android.util.SparseBooleanArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps which positions of a list are selected and shows it on the bound holders. A list is in
 * selection mode while it is made selectable or while at least one position is selected.
 */
public class ItemSelector extends com.bignerdranch.android.multiselector.MultiSelector {

    private final SparseBooleanArray selections = new SparseBooleanArray();
    private final List<WeakReference<SelectableViewHolder>> holders = new ArrayList<>();
    private boolean selectable;

    public boolean isSelectable() {
        return selectable || selections.size() > 0;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        refreshAllHolders();
    }

    public boolean isSelected(int position) {
        return selections.get(position);
    }

    public void setSelected(int position, boolean selected) {
        if (selected) {
            selections.put(position, true);
        } else {
            selections.delete(position);
        }
        refreshAllHolders();
    }

    public void setSelected(SelectableViewHolder holder, boolean selected) {
        setSelected(holder.getAdapterPosition(), selected);
    }

    /** The selected positions, in increasing order. */
    public List<Integer> getSelectedItems() {
        ArrayList<Integer> positions = new ArrayList<>(selections.size());
        for (int i = 0; i < selections.size(); i++) {
            if (selections.valueAt(i)) {
                positions.add(selections.keyAt(i));
            }
        }
        return positions;
    }

    public void clearSelection() {
        selections.clear();
        refreshAllHolders();
    }

    public void clearSelections() {
        clearSelection();
    }

    /** Same as getSelectedItems. */
    public List<Integer> getSelectedPositions() {
        return getSelectedItems();
    }

    /** The selected positions under "position" and the selectable flag under "state". */
    public Bundle saveSelectionStates() {
        Bundle state = new Bundle();
        state.putIntegerArrayList("position", new ArrayList<>(getSelectedItems()));
        state.putBoolean("state", selectable);
        return state;
    }

    /** Puts back what saveSelectionStates kept. */
    public void restoreSelectionStates(Bundle state) {
        selections.clear();
        ArrayList<Integer> positions = state.getIntegerArrayList("position");
        if (positions != null) {
            for (Integer position : positions) {
                selections.put(position, true);
            }
        }
        selectable = state.getBoolean("state");
        refreshAllHolders();
    }

    /** Follows the holder so that later selection changes show on it. */
    public void track(SelectableViewHolder holder) {
        for (WeakReference<SelectableViewHolder> ref : holders) {
            if (ref.get() == holder) {
                return;
            }
        }
        holders.add(new WeakReference<>(holder));
    }

    /** Follows the holder and shows the selection of the position it is bound to now. */
    public void bindHolder(SelectableViewHolder holder) {
        track(holder);
        refreshHolder(holder);
    }

    /**
     * In selection mode, flips the selection of the holder's position and returns true; otherwise
     * returns false and changes nothing.
     */
    public boolean toggleItem(SelectableViewHolder holder) {
        if (!isSelectable()) {
            return false;
        }
        int position = holder.getAdapterPosition();
        setSelected(position, !isSelected(position));
        return true;
    }

    public void refreshAllHolders() {
        Iterator<WeakReference<SelectableViewHolder>> it = holders.iterator();
        while (it.hasNext()) {
            SelectableViewHolder holder = it.next().get();
            if (holder == null) {
                it.remove();
            } else {
                refreshHolder(holder);
            }
        }
    }

    private void refreshHolder(SelectableViewHolder holder) {
        holder.setSelectable(isSelectable());
        holder.setActivated(isSelected(holder.getAdapterPosition()));
    }
}
