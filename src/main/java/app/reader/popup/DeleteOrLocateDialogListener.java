/*
 * Handles the confirm click of a dialog offering three radio choices for a book: delete it, locate
 * its file, or ignore it. Only the checked radio button matters; the clicked dialog button index
 * is never read. Delete and ignore both finish by running onDone when it is not null. Locate
 * starts FilePickerActivity with request code 1, so its result comes back through the host's
 * onActivityResult with that code.
 */
package app.reader.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.RadioGroup;

import app.annotation.BookInfosStore;
import app.cloud.client.CloudService;
import app.document.service.GenericDocumentService2;
import app.io.Constants;
import app.reader.actions.ReaderActivityHost;
import org.apache.commons.io.FilenameUtils;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.DeleteMode;
import com.ixrovel.android.explorer.FilePickerActivity;
import com.ixrovel.android.library.activities.LibraryActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.io.File;

public final class DeleteOrLocateDialogListener implements DialogInterface.OnClickListener {
    public final RadioGroup choices;

    public final BookInfos book;

    public final BookInfosStore library;

    public final Runnable onDone;

    public final CloudService fileResolver;

    public final Context context;

    public final ReaderActivityHost reader;

    public DeleteOrLocateDialogListener(RadioGroup choices, BookInfos book, BookInfosStore library, Runnable onDone, CloudService fileResolver, Context context, ReaderActivityHost reader) {
        this.choices = choices;
        this.book = book;
        this.library = library;
        this.onDone = onDone;
        this.fileResolver = fileResolver;
        this.context = context;
        this.reader = reader;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        File selectedFile;
        // When no button is checked this returns -1, which matches none of the ids, so nothing
        // happens.
        int checkedId = this.choices.getCheckedRadioButtonId();
        if (checkedId == R.id.deleteDocumentBtn) {
            // A null book skips deletion and goes straight to onDone. Otherwise the document is
            // removed with its dependencies and the library screen is flagged to refresh; library
            // must be a GenericDocumentService2 for the cast to succeed.
            if (this.book != null) {
                DeleteMode mode = DeleteMode.WITH_DEPS;
                ((GenericDocumentService2) this.library).removeDocument(this.book, mode, true);
                LibraryActivity.notifyMustRefresh();
            }
            int defaultValue = Constants.DEFAULT_VALUE;
            if (this.onDone != null) {
                this.onDone.run();
            }
        } else if (checkedId == R.id.missingFile) {
            selectedFile = this.book.getFile();
            String syncFolder = null;
            // A sync folder is passed only when sync is enabled and the book's synchro state is
            // not local; otherwise null is passed.
            boolean isOnCloud = this.fileResolver.isSyncFeatureEnabled() && this.book.getSynchroState().notLocal();
            if (isOnCloud) {
                syncFolder = this.fileResolver.getSyncFolder();
            }
            // Picker arguments are the parent directory, the sync folder, the extension and the
            // current file name. For example, /books/a.epub gives /books, epub and a.epub.
            String name = selectedFile.getParent();
            String file = syncFolder;
            String fileName = FilenameUtils.getExtension(selectedFile.getName());
            String selectedFileName = selectedFile.getName();
            this.reader.startActivityForResult(FilePickerActivity.createIntent(this.context, name, file, fileName, selectedFileName), 1);
        } else if (checkedId == R.id.ignore) {
            // Ignore only continues through onDone and leaves the book untouched.
            int defaultValue = Constants.DEFAULT_VALUE;
            if (this.onDone != null) {
                this.onDone.run();
            }
        }
    }
}
