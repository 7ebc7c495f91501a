/*
 * Receives the outcome of the new-books selection dialog and starts the import through
 * BookSyncLauncher; it is also the completion listener whose wrapped ImportListener
 * BookImportTask.finishImport notifies. Cancelling reports an unsuccessful import, while choosing
 * items unwraps them and picks the cover policy from the application's cover schedule strategy.
 */
package app.library.bookimport;

import android.content.Context;

import app.eula.AppUtils;
import app.book.open.DialogHost;
import app.documents.tasks.BookSyncLauncher;
import app.documents.tasks.CoverSaveChoice;
import app.reader.request.UserItem;
import app.collection.ui.BaseSelectionDialog;
import app.explorer.filesystem.FileSystemItem;

import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.utils.ImportCoverScheduleStrategy;

import java.util.ArrayList;
import java.util.Collection;

public class ImportSelectionListener implements BaseSelectionDialog.ItemsChosenListener<UserItem<FileSystemItem>>, BookImportTask.ImportCompletionListener {
    public final MnoActivity activity;
    public final ImportListener listener;

    public ImportSelectionListener(ImportListener listener, MnoActivity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        this.listener.onImportFinished(false);
    }

    @Override
    public void onItemsChosen(Collection<UserItem<FileSystemItem>> collection, boolean doSync) {
        // This object is passed to the launcher, matching the ImportSelectionListener that
        // finishImport expects as its completion listener.
        BookSyncLauncher bookSyncLauncher = new BookSyncLauncher(this.activity, this);
        ArrayList arrayList = new ArrayList();
        for (UserItem<FileSystemItem> userItem : collection) {
            arrayList.add(userItem.data);
        }
        // The caller's collection is emptied once its items have been copied out.
        collection.clear();
        ImportCoverScheduleStrategy strategy = bookSyncLauncher.activity.application.getCoverScheduleStrategy();
        // An empty choice does nothing, and the listener is not told the import ended.
        if (arrayList.size() > 0) {
            // On demand, the user is asked whether covers should be generated
            if (strategy == ImportCoverScheduleStrategy.ON_DEMAND) {
                // CoverSaveChoice receives the launcher, the items and the sync flag to act on the
                // user's answer.
                CoverSaveChoice coverSaveChoice = new CoverSaveChoice(bookSyncLauncher, arrayList, doSync);
                DialogHost dialogHost = bookSyncLauncher.activity;
                Context context = dialogHost.getContext();
                AppUtils.Helpers.openYesNoCheckbox(dialogHost, context.getString(R.string.import_book_finished_title), context.getString(R.string.import_generate_covers), context.getString(R.string.remember_decision), false, R.string.yes, R.string.no, coverSaveChoice);
                return;
            }
            // Covers are saved only for ALWAYS; any strategy other than ON_DEMAND and ALWAYS
            // imports without covers.
            bookSyncLauncher.syncBooks(arrayList, strategy == ImportCoverScheduleStrategy.ALWAYS, doSync);
        }
    }
}
