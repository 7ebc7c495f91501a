/*
 * Runs when the cover generation stream completes and dismisses the progress dialog that the
 * controller currently holds.
 */
package app.library.background;

import app.book.open.DialogHost;
import app.eula.AppUtils;

final public class CoverCompleteAction implements io.reactivex.rxjava3.functions.Action {

    public final CoverGenerationController owner;
    public final DialogHost dialogAware;

    public CoverCompleteAction(CoverGenerationController owner, DialogHost dialogAware) {
        this.owner = owner;
        this.dialogAware = dialogAware;
    }

    @Override
    public void run() {
        final CoverGenerationController owner = this.owner;
        // Reads owner.dialog at completion time, so it closes the determinate dialog if the result
        // consumer already replaced the indeterminate one.
        AppUtils.Helpers.dismissDialog(dialogAware, owner.dialog);
        final int number = owner.progress.get();
    }
}
