/*
 * Handles the buttons of the "download complete" dialog for one imported book. The positive button
 * opens the book, the neutral one goes to the library, and every button then asks the task to
 * finish if required.
 */
package app.download.task;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import app.book.open.DialogHost;
import app.book.open.OpenBookUtil;
import app.reader.request.OpenBookRequest;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.activities.LibraryActivity;
import com.ixrovel.android.library.activities.MnoActivityType;

/**
 * Buttons of the "download complete" dialog: open the book, close, or go to the library.
 */
public final class ImportedBookDialogListener implements DialogInterface.OnClickListener {
    public final DownloadBookTask task;
    public final DialogHost host;
    public final BookInfos book;
    public final Context context;

    public ImportedBookDialogListener(DownloadBookTask task, DialogHost host, BookInfos book, Context context) {
        this.task = task;
        this.host = host;
        this.book = book;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The request is marked with the WebStore activity type and is built from the host and
            // the imported book.
            OpenBookUtil.openBook(OpenBookRequest.create(host, book, MnoActivityType.WebStore));
        } else if (which == DialogInterface.BUTTON_NEUTRAL) {
            Intent intent = new Intent(context, LibraryActivity.class);
            // With CLEAR_TOP, a LibraryActivity already in the task is brought forward and the
            // activities above it are closed, rather than a second one being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
        // Runs after every button, the negative one included, and after the activity start, so the
        // task finishes only once navigation has been requested.
        task.finishIfRequired(context);
    }
}
