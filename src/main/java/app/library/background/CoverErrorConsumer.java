/*
 * Handles an error from the cover generation stream: it closes whichever progress dialog the
 * controller currently holds and prints the stack trace.
 */
package app.library.background;

import app.book.open.DialogHost;
import app.eula.AppUtils;

final public class CoverErrorConsumer implements io.reactivex.rxjava3.functions.Consumer {

    public final CoverGenerationController owner;
    public final DialogHost dialogAware;

    public CoverErrorConsumer(CoverGenerationController owner, DialogHost dialogAware) {
        this.owner = owner;
        this.dialogAware = dialogAware;
    }

    @Override
    public void accept(Object o) {
        final CoverGenerationController owner = this.owner;
        final DialogHost dialogAware = this.dialogAware;
        // The Consumer is raw, so the failure arrives as Object; an argument that is not a
        // Throwable would fail this cast with a ClassCastException.
        Throwable throwable = (Throwable) o;
        AppUtils.Helpers.dismissDialog(dialogAware, owner.dialog);
        throwable.printStackTrace();
        final int currentValue = owner.progress.get();
    }
}
