/*
 * SelectionModeController for FilteredActivity that adds footer and cloud-menu updates to the base
 * action-mode handling. Each override calls the base first and then adjusts the activity.
 * exitSelectionMode is the exception: it shows the footer before the base finishes the action
 * mode.
 */
package app.pair;

import com.bignerdranch.android.multiselector.ModalMultiSelectorCallback;
import com.bignerdranch.android.multiselector.MultiSelector;

import app.core.model.ValueSupplier;
import app.library.adapters.book.SelectableAdapter;

import com.ixrovel.android.library.activities.FilteredActivity;

import java.util.ArrayList;

public class FilteredSelectionMode extends SelectionModeController {
    /**
     * Holds the same activity as the base field, but typed as FilteredActivity so its own members
     * can be reached without a cast.
     */
    public final FilteredActivity activity2;

    public FilteredSelectionMode(FilteredActivity filteredActivity, MultiSelector multiSelector, ValueSupplier<SelectableAdapter<?, ?>> adapterRef, ModalMultiSelectorCallback mActionMode) {
        super(filteredActivity, multiSelector, adapterRef, mActionMode);
        this.activity2 = filteredActivity;
    }

    @Override
    public void onSelectionChanged(int nbSelectedItems) {
        super.onSelectionChanged(nbSelectedItems);
        // Cloud menu items are refreshed only when an action mode exists and the activity's
        // selectionMode also reports selection mode.
        if (this.actionMode != null && this.activity2.selectionMode.isInSelectionMode()) {
            this.activity2.updateCloudMenuItems(this.actionMode.getMenu());
        }
    }

    @Override
    public void startSelectionMode() {
        super.startSelectionMode();
        FilteredActivity filteredActivity = this.activity2;
        ((ArrayList) filteredActivity.selection.getSelectedPositions()).size();
        // The footer is shown with the second flag true only once the action mode exists and has a
        // menu. exitSelectionMode passes false instead.
        if (filteredActivity.selectionMode.isInSelectionMode() && this.actionMode.getMenu() != null) {
            filteredActivity.setFooterVisible(true, true);
        }
    }

    @Override
    public boolean exitSelectionMode() {
        // Without an action mode the footer is left alone, and the base call then returns false.
        if (this.actionMode != null) {
            this.activity2.setFooterVisible(true, false);
        }
        return super.exitSelectionMode();
    }
}
