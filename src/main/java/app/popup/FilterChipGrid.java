/*
 * Popup grid of checkable chips that filters the library by sync state. bindItemView wires each
 * chip view, records it in checkables and checks it when its id is in checkedIds, adding its
 * tagged values to selected. Clicking a chip toggles it, updates selected and pushes the result to
 * the FilteredActivity's list adapter and filter fragment. selectionListener must be a
 * FilteredActivityRef for clicks to work.
 */
package app.popup;

import android.view.View;
import android.widget.Checkable;

import app.pair.FilteredActivityRef;

import com.hw.cookie.synchro.model.SynchroState;
import com.ixrovel.android.library.activities.FilteredActivity;
import com.ixrovel.android.library.fragment.FilterFragment;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import ui.popup.ActionItem;
import ui.popup.BalloonPopupMenu;

public class FilterChipGrid<T> extends BalloonPopupMenu {
    /**
     * selected holds the values of every checked chip, checkables holds every chip view bound so
     * far, and checkedIds holds the ids to check at binding time.
     */
    public final Set<T> selected = new HashSet<>();
    public final Set<Checkable> checkables = new HashSet<>();
    public final Set<Integer> checkedIds = new HashSet<>();

    public FilterCallback<T> selectionListener;

    @Override
    public void show() {
        selectItem(null);
        super.show();
    }

    public FilterChipGrid(View anchorView) {
        super(anchorView);
    }

    @Override
    public void bindItemView(ActionItem item, View itemView) {
        item.setContainer(itemView);
        itemView.setId(item.id);
        itemView.setFocusable(true);
        itemView.setClickable(true);
        // A view that is not Checkable gets no click listener and no tag.
        if (!(itemView instanceof Checkable)) return;

        Checkable closable = (Checkable) itemView;
        checkables.add(closable);

        boolean checked = checkedIds.contains(itemView.getId());
        closable.setChecked(checked);
        if (checked) {
            T[] selectedItems = (T[]) item.tag;
            Collections.addAll(selected, selectedItems);
        }
        itemView.setOnClickListener(itemClickListener);
        // The tag is the array from ActionItemSpecWithItems, which the click handler reads back as
        // the chip's values.
        itemView.setTag(item.tag);
    }

    public final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!(v instanceof Checkable)) return;
            Checkable closable = (Checkable) v;
            closable.toggle();
            T[] viewSelectedItems = (T[]) v.getTag();
            if (closable.isChecked()) {
                Collections.addAll(selected, viewSelectedItems);
            } else {
                for (Object item : viewSelectedItems) selected.remove(item);
            }
            Set newSelection = Collections.unmodifiableSet(selected);
            FilteredActivity activity = ((FilteredActivityRef) selectionListener).activity;
            // An empty selection falls back to all states and re-checks every item
            if (newSelection.isEmpty()) {
                // Example: unchecking the last checked chip empties selected. All four states then
                // become visible again, every chip is checked and selected is refilled with the
                // four states.
                newSelection = EnumSet.of(SynchroState.LOCAL, SynchroState.SYNC, SynchroState.PENDING_SYNC,
                        SynchroState.REMOTE);
                for (Checkable checkable : checkables) {
                    checkable.setChecked(true);
                }
                selected.clear();
                selected.addAll(newSelection);
            }
            activity.listAdapter.visibleStates = newSelection;
            FilterFragment filterFragment = activity.filterFragment;
            int size = newSelection.size();
            // a full selection (the four states the chips offer) clears the filter
            if (size == 4) {
                filterFragment.synchroStateFilter = null;
            } else if (newSelection.size() == 0) {
                filterFragment.synchroStateFilter = EnumSet.noneOf(SynchroState.class);
            } else {
                // Any other count is copied into a fresh EnumSet, so the fragment does not hold
                // the live unmodifiable view of selected. refreshFilters(true) then reapplies the
                // filter.
                filterFragment.synchroStateFilter = EnumSet.copyOf(newSelection);
            }
            filterFragment.refreshFilters(true);
        }
    };

    @Override
    public int getItemLayout() {
        return R.layout.action_item_with_checkbox;
    }

    public interface FilterCallback<T> {
    }
}
