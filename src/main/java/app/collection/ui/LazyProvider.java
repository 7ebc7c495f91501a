/*
 * Supplies the dialog's AdapterSelection, building it only while the field is null and storing it
 * back so later calls return the same object.
 */
package app.collection.ui;

import app.core.model.ValueSupplier;

public final class LazyProvider implements ValueSupplier {
    public final BaseSelectionDialog presenter;

    public LazyProvider(BaseSelectionDialog baseSelectionDialog) {
        this.presenter = baseSelectionDialog;
    }

    // Creates the selection on first access
    @Override
    public final Object get() {
        BaseSelectionDialog baseSelectionDialog = this.presenter;
        if (baseSelectionDialog.selection == null) {
            // The dialog's multiSelect, adapter, panel and container must already be set; the
            // panel's select-all box is wired into the new selection.
            baseSelectionDialog.selection = new AdapterSelection<>(baseSelectionDialog.multiSelect, baseSelectionDialog.adapter, baseSelectionDialog.panel.selectAllBox, null, baseSelectionDialog.container);
        }
        return baseSelectionDialog.selection;
    }
}
