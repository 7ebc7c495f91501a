/*
 * Click handler for one sort option in a popup menu. It marks the item selected, closes the menu,
 * stores the option on the activity, sets the adapter's reversed flag to the option's value, and
 * then redraws the list.
 */
package app.pair;

import android.view.View;

import app.library.adapters.book.DocumentAdapter;
import app.reader.request.SortOption;
import ui.popup.ActionItem;
import ui.popup.BalloonPopupMenu;

import com.ixrovel.android.library.activities.FilteredActivity;

public final class FilterApplyListener implements View.OnClickListener {
    public final FilteredActivity activity;
    public final BalloonPopupMenu filterController;
    public final ActionItem filterItem;
    public final SortOption filterModel;

    public FilterApplyListener(FilteredActivity filteredActivity, BalloonPopupMenu balloonPopupMenu, ActionItem actionItem, SortOption sortOption) {
        this.activity = filteredActivity;
        this.filterController = balloonPopupMenu;
        this.filterItem = actionItem;
        this.filterModel = sortOption;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.filterController.selectItem(this.filterItem);
        this.filterController.dismiss();
        this.activity.setSortCriteria(this.filterModel);
        DocumentAdapter adapter = this.activity.listAdapter;
        boolean descending = adapter.reversed;
        // Align the adapter's order with the chosen sort option
        if (descending != this.filterModel.reversed) {
            // Flipping only when the two differ always leaves the flag equal to the option's. For
            // example, adapter true and option false gives false.
            adapter.reversed = !descending;
        }
        // The refresh comes last, so the display uses both the new criteria and the new direction.
        this.activity.refreshDisplay();
    }
}
