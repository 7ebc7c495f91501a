/*
 * Turns a fixed list of ActionItemSpec entries into a FilterChipGrid. buildGrid creates a new grid
 * on each call, passes the selection listener along and, when checkedIds is set, replaces the
 * grid's checked ids with it. createActionItem turns a spec into an item using the anchor view's
 * context.
 */
package app.popup;

import android.view.View;

import java.util.Arrays;
import java.util.Collection;

import ui.popup.ActionItem;
import ui.popup.BalloonPopupMenu;

/**
 * Builds a {@link BalloonPopupMenu} containing a grid of selectable items.
 */
public class FilterPopup<T> extends ActionPopupBase<ActionItemSpec> {
    public Integer[] checkedIds;

    public FilterChipGrid<T> grid;
    public FilterChipGrid.FilterCallback<T> selectionListener;

    public FilterPopup(View anchorView, ActionItemSpec[] items) {
        super(anchorView, items);
    }

    public ActionItem createActionItem(Object itemSpecs) {
        return ((ActionItemSpec) itemSpecs).toActionItem(anchorView.getContext());
    }

    public BalloonPopupMenu buildGrid() {
        grid = new FilterChipGrid<>(anchorView);
        grid.selectionListener = selectionListener;
        // A null checkedIds leaves the new grid with no ids checked.
        if (checkedIds != null) {
            Collection<Integer> initialIds = Arrays.asList(checkedIds);
            grid.checkedIds.clear();
            for (Integer initialId : initialIds) {
                grid.checkedIds.add(initialId);
            }
        }
        return grid;
    }
}
