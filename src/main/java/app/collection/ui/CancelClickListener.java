/*
 * Cancel button handler that dismisses the selection dialog first and then reports the cancel to
 * its chooseListener, which must be non-null.
 */
package app.collection.ui;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener {
    public final BaseSelectionDialog presenter;

    public CancelClickListener(BaseSelectionDialog baseSelectionDialog) {
        this.presenter = baseSelectionDialog;
    }

    @Override
    public final void onClick(View view) {
        this.presenter.dismissDialog();
        this.presenter.chooseListener.onCancel();
    }
}
