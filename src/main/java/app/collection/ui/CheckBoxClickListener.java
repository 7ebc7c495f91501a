/*
 * Drives a select-all checkbox. The box's state after the click decides whether the dialog's
 * selection selects or deselects every item, and the adapter is then told to redraw so the rows
 * match.
 */
package app.collection.ui;

import android.view.View;
import android.widget.CheckBox;

import java.util.Objects;

public final class CheckBoxClickListener implements View.OnClickListener {
    public final BaseSelectionDialog presenter;

    public CheckBoxClickListener(BaseSelectionDialog baseSelectionDialog) {
        this.presenter = baseSelectionDialog;
    }

    @Override
    public final void onClick(View view) {
        BaseSelectionDialog baseSelectionDialog = this.presenter;
        Objects.requireNonNull(baseSelectionDialog);
        if (((CheckBox) view).isChecked()) {
            baseSelectionDialog.selection.selectAll();
        } else {
            baseSelectionDialog.selection.deselectAll();
        }
        baseSelectionDialog.adapter.notifyDataSetChanged();
    }
}
