/*
 * Shows an indeterminate progress dialog with the missing-covers message while the cover
 * generation stream starts up; the controller keeps this dialog so later callbacks can replace or
 * dismiss it.
 */
package app.library.background;

import app.book.open.DialogHost;
import app.eula.AppUtils;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

final public class CheckMissingCoversRunnable implements Runnable {

    public final CoverGenerationController owner;
    public final DialogHost dialogAware;

    public CheckMissingCoversRunnable(CoverGenerationController owner, DialogHost dialogAware) {
        this.owner = owner;
        this.dialogAware = dialogAware;
    }

    @Override
    public void run() {
        final CoverGenerationController owner = this.owner;
        final DialogHost dialogAware = this.dialogAware;
        String message = dialogAware.getContext().getString(R.string.covers_check_missing);
        // Indeterminate is true here; the result consumer checks that flag to swap in a
        // determinate dialog once the first progress item arrives.
        owner.dialog = owner.createDialog(dialogAware, message, true);
        AppUtils.Helpers.showDialogOnUi(dialogAware, owner.dialog, false);
    }
}
