/*
 * Applies each progress item to the UI: on the first item it replaces the indeterminate dialog
 * with a determinate one sized to the pending list, then shows the current book's title and index.
 */
package app.library.background;

import app.book.open.DialogHost;
import app.eula.AppUtils;
import app.library.document.Document2;

final public class CoverGenerationResultConsumer implements io.reactivex.rxjava3.functions.Consumer {

    public final CoverGenerationController owner;
    public final DialogHost dialogAware;

    public CoverGenerationResultConsumer(CoverGenerationController owner, DialogHost dialogAware) {
        this.owner = owner;
        this.dialogAware = dialogAware;
    }

    @Override
    public void accept(Object o) {
        final CoverGenerationController owner = this.owner;
        final DialogHost dialogAware = this.dialogAware;
        final CoverGenerationController.CoverProgress progress = (CoverGenerationController.CoverProgress) o;

        // Only the dialog from the missing-covers runnable is indeterminate, so this swap happens
        // once per run; later items reuse the determinate dialog.
        if (owner.dialog.isIndeterminateProgress()) {
            owner.dialog = owner.createDialog(dialogAware, null, false);
            owner.dialog.setMaxProgress(owner.pendingBooks.size());
            AppUtils.Helpers.showDialogOnUi(dialogAware, owner.dialog, false);
        }

        Document2 bookInfos = progress.book;
        // The final item carries no book, so the title falls back to empty while the index reaches
        // pendingBooks.size(), e.g. 3 of 3.
        final String title = (bookInfos != null) ? bookInfos.title : "";
        owner.dialog.setContent(title);
        owner.progress.set(progress.index);
        owner.dialog.setProgress(progress.index);
    }
}
