/*
 * Moves a book's file to a new path and asks the user first when something already exists there.
 * showConflictDialog is the entry point. With no file at the target, it moves the file at once.
 * Otherwise it shows the date and size of the book's file next to the existing target and offers
 * cancel, overwrite or rename. Overwrite reaches moveFile through OverwriteDialogListener. Rename
 * stores the merge in pendingMerge and asks for a new name through RenameDialogListener. A failed
 * move is logged and shown in an error dialog; a successful move flags the presenter as changed.
 */
package app.ui.dialogs;

import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.annotation.presenter.BookInfosPresenter;
import app.annotation.presenter.BookInfosView;
import app.cover.CoverManager;
import app.eula.AppUtils;

import app.util.date.DateFormatFactory;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class RenameFileManager {

    /**
     * One pending move: the book, its file and the target file.
     */
    public static class FileMerge {

        public final BookInfos book;
        public final File bookFile;
        public final File newFile;

        public FileMerge(BookInfos book, File bookFile, File newFile) {
            this.book = book;
            this.bookFile = bookFile;
            this.newFile = newFile;
        }
    }

    public final MnoActivity activity;
    public BookInfosView bookInfosView;
    public final BookInfosPresenter documentPresenter;
    /**
     * The move waiting for a new name after the user chose rename; RenameDialogListener sets it.
     */
    public FileMerge pendingMerge;

    public RenameFileManager(MnoActivity activity, BookInfosView bookInfosView, BookInfosPresenter documentPresenter) {
        this.activity = activity;
        this.bookInfosView = bookInfosView;
        this.documentPresenter = documentPresenter;
    }

    public final void moveFile(FileMerge fileMerge) {
        try {
            // The book is given the target's absolute path and the shared CoverManager instance.
            fileMerge.book.moveFile(fileMerge.newFile.getAbsolutePath(), CoverManager.instance);
            // Set only after the move returns without an exception, so the presenter sees a change
            // only for completed moves.
            documentPresenter.changed = true;
        } catch (IOException e) {
            Log.e("RenameFileManager", "Failed to move the file: " + e.getMessage(), e);
            AlertDialog.Builder errorBuilder = AppUtils.Helpers.createDialogBuilder(this.activity);
            // The error shows the target path and the exception's message. String.valueOf turns a
            // null message into the text "null" instead of failing.
            errorBuilder.setTitle(R.string.rename)
                    .setMessage(fileMerge.newFile.getAbsolutePath() + "\n" + String.valueOf(e.getLocalizedMessage()))
                    .setPositiveButton(android.R.string.ok, EmptyDialogClickListener.instance);
            AppUtils.Helpers.showBuilderOnUi(this.activity, errorBuilder);
        }
    }

    /**
     * Formats a file's last-modified time with the factory's (3, 3) date and time format. A file
     * that does not exist reports 0, which formats as the start of the epoch.
     */
    public final String formatFileDate(final File file) {
        return DateFormatFactory.getInstance().getFormat(3, 3)
                .format(new Date(file.lastModified()));
    }

    public final void showConflictDialog(final FileMerge fileMerge) {
        // Any existing entry at the target counts as a conflict, whether it is a file or a
        // directory.
        if (fileMerge.newFile.exists()) {
            final String title = this.activity.getString(R.string.filename_conflict_title);
            final String overwriteLabel = this.activity.getString(R.string.overwrite);
            AlertDialog.Builder builder = AppUtils.Helpers.createDialogBuilder(this.activity);
            View view = LayoutInflater.from(this.activity).inflate(R.layout.dialog_bookinfos_rename, null);
            TextView conflictMessage = (TextView) view.findViewById(R.id.filename_conflict_message);
            TextView date1 = (TextView) view.findViewById(R.id.date1);
            TextView size1 = (TextView) view.findViewById(R.id.size1);
            TextView date2 = (TextView) view.findViewById(R.id.date2);
            TextView size2 = (TextView) view.findViewById(R.id.size2);
            // The message is HTML-formatted, with the target's file name inserted.
            conflictMessage.setText(Html.fromHtml(this.activity.getString(R.string.filename_conflict_message_label, fileMerge.newFile.getName())));
            // The first row describes the file the book currently reports; the second row
            // describes the existing target.
            date1.setText(formatFileDate(fileMerge.book.getFile()));
            size1.setText(AppUtils.Helpers.formatBytes(this.activity, Long.valueOf(fileMerge.book.getFile().length())));
            date2.setText(formatFileDate(fileMerge.newFile));
            size2.setText(AppUtils.Helpers.formatBytes(this.activity, Long.valueOf(fileMerge.newFile.length())));
            // Cancel does nothing, overwrite moves onto the existing target, and rename asks for
            // another name.
            builder.setTitle(title)
                    .setView(view)
                    .setNegativeButton(R.string.cancel_label, EmptyDialogClickListener.instance)
                    .setPositiveButton(overwriteLabel, new OverwriteDialogListener(this, fileMerge))
                    .setNeutralButton(this.activity.getString(R.string.rename), new RenameDialogListener(this, fileMerge));
            AppUtils.Helpers.showBuilderOnUi(this.activity, builder);
        } else {
            // With no conflict, the move starts at once and no dialog is shown.
            moveFile(fileMerge);
        }
    }

}
