/*
 * Adds a sync-folder rule to book synchronization: a book outside the cloud sync folder has to be
 * moved there before it can upload. syncItems splits the input. When every book is already in
 * place, it defers to the base flow. Otherwise it either asks the user through a dialog whose
 * listeners start a MoveBooksTask or just refresh, or starts a MoveBooksTask straight away.
 * uploadItems moves out-of-folder books, drops those that could not be moved along with books that
 * cannot be uploaded at all, and passes the rest to the base upload.
 */
package app.library.sync;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.annotation.BookInfosStore;
import app.book.open.ContextDialogHost;
import app.cloud.client.CloudService;
import app.document.service.GenericDocumentService2;
import app.document.service.WritableDocumentService;
import app.eula.AppUtils;
import app.metadata.model.Metadata2;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.ebookreader.model.FileFormat;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BookSynchronizer extends BaseSynchronizer<BookInfos> {

    public final BookInfosStore bookService;
    public final boolean showFileMovingDialog;

    @SuppressWarnings("ConstantConditions")
    public BookSynchronizer(
            final MnoActivity mnoActivity,
            @Nullable final Runnable afterActionRunnable,
            final CloudService subscription,
            final WritableDocumentService<BookInfos> synchroDocumentService,
            final BookInfosStore bookService,
            final boolean displaySyncDialog,
            final boolean displayFileMovingDialog) {
        super(mnoActivity, afterActionRunnable, subscription, synchroDocumentService, displaySyncDialog);
        this.bookService = bookService;
        this.showFileMovingDialog = displayFileMovingDialog;
    }

    @Override
    public void syncItems(final Collection<BookInfos> books) {
        final List<BookInfos> booksInWrongFolder = filterBooksOutsideFolder(books);
        // Example: three books all inside the sync folder go straight to the base flow. If one is
        // outside and showFileMovingDialog is true, the confirm dialog opens instead, and nothing
        // uploads until the user answers.
        if (booksInWrongFolder.isEmpty()) {
            super.syncItems(books);
        } else if (showFileMovingDialog) {
            // The dialog needs an activity; without one the request is only logged, and no move or
            // sync happens.
            if (this.activity != null) {
                final AlertDialog.Builder builder = AppUtils.Helpers.createDialogBuilder(context);
                builder.setTitle(R.string.cloud_synchronize);
                // The message names the configured sync folder, so the user sees where the books
                // would go.
                builder.setMessage(context.getString(R.string.cloud_synchronize_outside_parent_folder, cloudService.getSyncFolder()));
                builder.setPositiveButton(R.string.yes, new SyncDialogConfirmListener(this, books, booksInWrongFolder));
                builder.setNegativeButton(R.string.no, new SyncDialogNegativeListener(this));
                builder.setOnCancelListener(new SyncDialogCancelListener(this));
                AppUtils.Helpers.showBuilderOnUi(this.activity, builder);
            } else {
                Log.w("AddBooksForSynchronization", "displayFileMovingDialog requires mnoActivity to be not null!!");
            }
        } else {
            // No dialog is wanted, so books are moved under a dialog host built from the context,
            // which also works without an activity.
            final ContextDialogHost dialogHost = new ContextDialogHost(context);
            new MoveBooksTask(this, booksInWrongFolder, books).execute(dialogHost);
        }
    }

    @Override
    public void uploadItems(Collection<BookInfos> books) {
        // The folder check runs again here because uploadItems is public and is also reached
        // through the base syncItems.
        final List<BookInfos> booksInWrongFolder = filterBooksOutsideFolder(books);
        // Copying into a HashSet collapses duplicates and leaves the caller's collection
        // untouched.
        final Set<BookInfos> processableBooks = new HashSet<>(books);
        if (!booksInWrongFolder.isEmpty()) {
            // classifyBooksByFolder really moves the books. Only books whose move failed are
            // removed, so moved books stay in the upload set.
            processableBooks.removeAll(classifyBooksByFolder(booksInWrongFolder).skipped);
        }
        for (Iterator<BookInfos> iterator = processableBooks.iterator(); iterator.hasNext(); ) {
            final BookInfos book = iterator.next();
            // Example: a book with neither an uploadable file nor an uploadable link is dropped.
            // An ACSM or LCPL book is dropped even if it has one.
            boolean isNotSynchronizeAble = !book.canUploadFile() && !book.canUploadLink();
            if (isNotSynchronizeAble || book.getFileFormat() == FileFormat.ACSM || book.getFileFormat() == FileFormat.LCPL) {
                iterator.remove();
            }
        }
        super.uploadItems(processableBooks);
    }

    /**
     * Keeps input order; an empty input gives an empty list.
     */
    public final List<BookInfos> filterBooksOutsideFolder(final Collection<BookInfos> books) {
        final List<BookInfos> booksInWrongFolder = new ArrayList<>();
        for (final BookInfos book : books) {
            if (!AppUtils.Helpers.isInSyncFolder(cloudService, book)) {
                booksInWrongFolder.add(book);
            }
        }
        return booksInWrongFolder;
    }

    @NonNull
    public SyncResult classifyBooksByFolder(final List<BookInfos> booksInWrongFolder) {
        final SyncResult syncResult = new SyncResult();
        // Looks up the folder metadata for the sync folder once for the whole batch, creating it
        // if absent.
        final Metadata2 folderToSync = ((GenericDocumentService2) this.bookService).getOrCreateMetadata(TypeMetadata.FOLDER, cloudService.getSyncFolder());
        for (final BookInfos book : booksInWrongFolder) {
            // true means the book was moved into the folder. The added and skipped lists together
            // hold every input book exactly once.
            if (AppUtils.Helpers.moveBookToSyncFolder(book, this.bookService, folderToSync)) {
                syncResult.added.add(book);
            } else {
                syncResult.skipped.add(book);
            }
        }
        return syncResult;
    }

    public BookSynchronizer(
            final Context context,
            final CloudService subscription,
            final WritableDocumentService<BookInfos> synchroDocumentService,
            final BookInfosStore bookService,
            final boolean displaySyncDialog,
            final boolean displayFileMovingDialog) {
        // Context-only variant. With no activity, syncItems logs instead of showing the moving
        // dialog when showFileMovingDialog is true.
        super(context, subscription, synchroDocumentService, displaySyncDialog);
        this.bookService = bookService;
        this.showFileMovingDialog = displayFileMovingDialog;
    }
}
