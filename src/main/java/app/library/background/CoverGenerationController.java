/*
 * Holds the shared state of one cover generation run: the books to scan, the subset still lacking
 * a cover, the progress index and the current progress dialog. The task fills pendingBooks and
 * emits progress items, the result consumer swaps dialogs and updates progress, and the
 * completion, error and cancel callbacks read or close the same dialog field. Calling start(),
 * which dialog cancellation does, is how the generation loop is told to stop.
 */
package app.library.background;

import android.content.Context;

import app.annotation.BookInfosStore;
import app.book.open.DialogHost;
import app.documents.tasks.StartableTask;
import app.eula.AppUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class CoverGenerationController extends StartableTask {

	public List<BookInfos> allBooks;

	/**
	 * Filled by the task's first loop; its size becomes the determinate dialog's maximum.
	 */
	public List<BookInfos> pendingBooks;

	public final BookInfosStore bookService;

    public AtomicInteger progress;

    public MaterialDialog dialog;

    public CoverGenerationController(List<BookInfos> allBooks, BookInfosStore service) {
        this.allBooks = allBooks;
        this.bookService = service;
        this.pendingBooks = new ArrayList<>();
        this.progress = new AtomicInteger(0);
    }

    public final MaterialDialog createDialog(DialogHost dialogAware, String text, boolean indeterminate) {
        // The previous dialog is dismissed before a new one is built, so a replaced dialog does
        // not stay on screen.
        AppUtils.Helpers.dismissDialog(dialogAware, dialog);
        Context context = dialogAware.getContext();
        MaterialDialog.Builder builder = AppUtils.Helpers.createProgressDialogBuilder(context, context.getString(R.string.covers_generate), text, indeterminate, true);
        // Max starts at 0; the result consumer sets the real maximum after switching to a
        // determinate dialog, and the min/max label is shown only when determinate.
        builder.progress(indeterminate, 0, !indeterminate);
        this.dialog = builder.build();
        this.dialog.setOnCancelListener(new CoverDialogCancelListener(this));
        return this.dialog;
    }

    /**
     * One progress step: the zero-based position in pendingBooks and the book about to be
     * processed, or null for the final step.
     */
    public static class CoverProgress {

        public final int index;
        public final BookInfos book;

        public CoverProgress(int index, BookInfos book) {
            this.index = index;
            this.book = book;
        }
    }
}
