/*
 * Scans a list of storage roots for books through the importer and then lets the user choose which
 * to import. setupSearchDialog shows a cancellable progress dialog; runSearch walks the roots,
 * filling a shared collection and emitting progress integers that updateProgress applies, while
 * error text from the callback reaches updateStatus on the main thread. showNewBooksDialog then
 * dismisses the progress dialog and either reports that nothing was found or opens a selection
 * list whose outcome goes to ImportSelectionListener. The dialog field is shared by these methods,
 * so setupSearchDialog must run before the update methods.
 */
package app.library.bookimport;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.eula.AppUtils;
import app.library.adapters.book.FileListAdapter;
import app.documents.tasks.BookImporter;
import app.documents.tasks.StartableTask;
import app.reader.request.UserItem;
import app.collection.ui.SelectableListAdapter;
import app.collection.ui.Selection;
import app.explorer.filesystem.FileSystemItem;
import app.ui.util.ViewUtils;
import app.io.zip.StringUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class BookSearchTask extends StartableTask {
    public MaterialDialog dialog;
    public final BookImporter libraryImporter;
    /**
     * showNewBooksDialog reads this listener's activity, folderPaths, importSettings and listener
     * fields.
     */
    public final BookSearchListener listener;

    public BookSearchTask(BookImporter libraryImporter, BookSearchListener bookSearchListener) {
        this.libraryImporter = libraryImporter;
        this.listener = bookSearchListener;
    }

    /**
     * Unreadable roots are skipped, and an exception in one root is logged without stopping the
     * others. Found books accumulate in the shared collection; the emitter's onComplete() is
     * called after the last root.
     */
    static void runSearch(BookSearchTask bookSearchTask, List list, Collection collection, io.reactivex.rxjava3.core.ObservableEmitter emitter) {
        // One callback serves all roots, so progress from every root goes to the same emitter.
        BookSearchCallback bookSearchCallback = new BookSearchCallback(bookSearchTask, emitter);
        Iterator items = list.iterator();
        while (items.hasNext()) {
            FileSystemItem fileSystemItem = (FileSystemItem) items.next();
            try {
                if (fileSystemItem.isReadable()) {
                    // searchBooks adds what it finds to the shared collection, which later feeds
                    // showNewBooksDialog.
                    bookSearchTask.libraryImporter.searchBooks(collection, fileSystemItem, bookSearchCallback);
                }
            } catch (Exception e) {
                Log.e("BookSearchTask", e.getMessage(), e);
            }
        }
        emitter.onComplete();
    }

    /**
     * BookSearchErrorHandler also calls this, so a failed search still offers whatever was
     * collected before the error.
     */
    public final void showNewBooksDialog(MnoActivity mnoActivity, Collection<FileSystemItem> newBooks) {
        // The progress dialog is dismissed first, whatever the outcome.
        AppUtils.Helpers.dismissDialog(mnoActivity, this.dialog);
        FolderImportController handler = (FolderImportController) this.listener;
        boolean empty = newBooks.isEmpty();
        if (!empty) {
            // If the activity is finishing, nothing is shown and the listener is not told the
            // import ended.
            if (!handler.activity.isFinishing()) {
                ArrayList list = new ArrayList<>();
                for (FileSystemItem item : newBooks) {
                    list.add(new UserItem(item));
                }
                ImportSelectionDialog selectionDialog = new ImportSelectionDialog(handler.activity);
                SelectionToolbarProvider presenter = (SelectionToolbarProvider) selectionDialog.selectionRef();
                // The adapter wraps the UserItem list and folder paths; the presenter is the
                // dialog's lazily created SelectionToolbarProvider.
                SelectableListAdapter adapter = new FileListAdapter(presenter, handler.activity, R.layout.scanned_file_list_item, list, handler.folderPaths);
                // All found books start selected, and the title receives the number found, e.g. 7
                // books give titleArgs {7}.
                selectionDialog.selectAllOnStart = true;
                selectionDialog.alertStyle = true;
                Object[] titleArgs = {list.size()};
                selectionDialog.titleRes = R.string.synchro_popup_title;
                selectionDialog.titleArgs = titleArgs;
                // The folder paths are joined with ", " as the list message, e.g. two folders give
                // "/a, /b".
                selectionDialog.listMessage = StringUtils.join(handler.folderPaths, ", ");
                // The sync option appears only when the cloud sync feature is enabled and the
                // settings do not already sync all books.
                selectionDialog.showSync = handler.activity.application.libraryManager.cloudService.isSyncFeatureEnabled() && !handler.importSettings.isSyncAllBooks();
                selectionDialog.listLayout = R.string.add;
                selectionDialog.layoutId = R.layout.dialog_selectable_list;
                selectionDialog.adapter = adapter;
                // Choosing starts the import through ImportSelectionListener; cancelling reports
                // the import as not successful.
                selectionDialog.chooseListener = new ImportSelectionListener(handler.listener, handler.activity);
                AlertDialog alertDialog = (AlertDialog) selectionDialog.createDialog();
                // The button and toolbar are looked up after show(), once the views exist, and
                // are bound to the presenter before the selection is refreshed.
                Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                Toolbar toolbar = (Toolbar) alertDialog.findViewById(R.id.toolbar_actionbar);
                presenter.actionButton = button;
                presenter.toolbar = toolbar;
                presenter.adapter = adapter;
                presenter.updateSubtitle();
                ((Selection) adapter.selectedListener.get()).refresh();
            }
        } else {
            // Nothing found: a toast is shown and the import is reported as finished without
            // success.
            handler.activity.showToast(R.string.import_popup_nothing_to_do);
            handler.listener.onImportFinished(false);
        }
    }

    /**
     * Requires the dialog built by setupSearchDialog; BookSearchProgressConsumer calls this with
     * each emitted value.
     */
    void updateProgress(Integer progress) {
        this.dialog.setProgress(progress);
    }

    /**
     * Called on the main thread through BookSearchStatusUpdate to show a search error message.
     */
    void updateStatus(String message) {
        this.dialog.setContent(message);
    }

    void setupSearchDialog(MnoActivity mnoActivity) {
        // The cancel label is attached here and its handler on the next line, so cancelling calls
        // start() on this task.
        MaterialDialog.Builder builder = AppUtils.Helpers.createProgressDialogBuilder(mnoActivity, mnoActivity.getString(R.string.please_wait), mnoActivity.getString(R.string.scanning_peripherals_for_books), true, true).negativeText(R.string.cancel_label);
        builder.onNegative(new BookSearchCancelListener(this));
        this.dialog = builder.build();
        MaterialDialog materialDialog = this.dialog;
        TextView textView = materialDialog.getContentView();
        // The content view may be null; when present it is fixed to two lines and marquees long
        // status text.
        if (textView != null) {
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            materialDialog.getContentView().setMaxLines(2);
            materialDialog.getContentView().setMinLines(2);
        }
        AppUtils.Helpers.showDialogOnUi(mnoActivity, this.dialog, false);
        MaterialDialog materialDialog2 = this.dialog;
        // Looked up after the dialog is shown; if it is missing, a warning is logged and the
        // default size is kept.
        View messageView = materialDialog2.findViewById(android.R.id.message);
        if (messageView == null) {
            Log.w("DisplayUtils", "Progress Dialog message view is null");
            return;
        }
        // Message area: at most 550dp or three quarters of the screen width, 40dp high
        ViewGroup.LayoutParams layoutParams = messageView.getLayoutParams();
        int maxWidth = ViewUtils.dpToPx(550);
        WindowManager windowManager = (WindowManager) materialDialog2.getContext().getSystemService("window");
        // Example: a 1080 px wide screen gives 810 px; with 550 dp at 1100 px on a density-2
        // screen, the width is 810 px.
        layoutParams.width = Math.min(maxWidth, (windowManager.getDefaultDisplay().getWidth() * 3) / 4);
        layoutParams.height = ViewUtils.dpToPx(40);
        messageView.setLayoutParams(layoutParams);
        messageView.requestLayout();
    }
}
