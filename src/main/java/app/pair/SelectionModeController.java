/*
 * Drives multi-select through an appcompat action mode started on the activity. Selection mode
 * counts as on whenever actionMode is non-null. onSelectionChanged updates the mode's title and
 * the select-all icon from the selected count. The MultiSelector holds the selected positions, and
 * the adapter supplier provides the current item count.
 */
package app.pair;

import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import com.bignerdranch.android.multiselector.ModalMultiSelectorCallback;
import com.bignerdranch.android.multiselector.MultiSelector;

import app.core.model.ValueSupplier;
import app.library.adapters.book.SelectableAdapter;
import app.util.text.StringHelpers;

import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.ArrayList;
import java.util.Objects;

public class SelectionModeController implements SelectionCallback {
    /**
     * Set by startSelectionMode; isInSelectionMode tests only whether this field is non-null.
     */
    public ActionMode actionMode;
    public MnoActivity activity;
    public final ValueSupplier<SelectableAdapter<?, ?>> adapterRef;
    public final ModalMultiSelectorCallback modeCallback;
    public final MultiSelector multiSelector;
    /**
     * Optional select-all item; when set, its icon shows whether every item is selected.
     */
    public MenuItem selectionMenuItem;

    public SelectionModeController(MnoActivity filteredActivity, MultiSelector multiSelector, ValueSupplier<SelectableAdapter<?, ?>> adapterRef, ModalMultiSelectorCallback mActionMode) {
        this.activity = filteredActivity;
        this.multiSelector = multiSelector;
        // A null multiSelector aborts construction with a NullPointerException carrying this
        // message.
        Objects.requireNonNull(multiSelector, "multiSelector cannot be null");
        this.adapterRef = adapterRef;
        this.modeCallback = mActionMode;
    }

    @Override
    public void onSelectionChanged(int nbSelectedItems) {
        if (this.actionMode != null) {
            // The title is items_label formatted with the count, and it is updated only while an
            // action mode exists.
            this.actionMode.setTitle(this.activity.getString(R.string.items_label, new Object[]{Integer.toString(nbSelectedItems)}));
            MenuItem menuItem = this.selectionMenuItem;
            if (menuItem != null) {
                // Example: with 4 items, 4 selected shows the pressed checkbox icon and 3 selected
                // shows the normal one.
                boolean z = this.adapterRef.get().getCount() == nbSelectedItems;
                this.selectionMenuItem.setIcon(z ? R.drawable.ic_checkbox_state_pressed : R.drawable.ic_checkbox_state_normal);
            }
        }
    }

    @Override
    public void startSelectionMode() {
        // startSupportActionMode can return null, in which case isInSelectionMode stays false.
        this.actionMode = this.activity.startSupportActionMode(this.modeCallback);
        StringHelpers.newBuilder("doStartSelectionActionMode, selectionActionMode: ").append(this.actionMode).toString();
    }

    @Override
    public boolean exitSelectionMode() {
        StringBuilder append = StringHelpers.newBuilder("doExitSelectionActionMode, selectionActionMode: ").append(this.actionMode).append(", nbItems: ").append(((ArrayList) this.multiSelector.getSelectedPositions()).size());
        append.toString();
        ActionMode actionMode = this.actionMode;
        // Returns false when there is no action mode to finish, so callers can tell whether
        // anything was closed.
        if (actionMode == null) {
            return false;
        }
        actionMode.finish();
        return true;
    }

    public boolean isInSelectionMode() {
        return this.actionMode != null;
    }
}
