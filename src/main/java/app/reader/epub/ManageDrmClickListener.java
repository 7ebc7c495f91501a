/*
 * Dialog button handler that opens the DRM account screen for the book's DRM info, then runs the
 * reader's finish task if one is set.
 */
package app.reader.epub;

import android.content.Context;
import android.content.DialogInterface;

import app.io.Constants;
import app.reader.restart.ReaderUiFinishTask;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.activities.MnoLifecycleActivity;
import com.ixrovel.android.prefs.activities.ManageDrmAccountsActivity;

import java.util.Objects;

public final class ManageDrmClickListener implements DialogInterface.OnClickListener {
    public final AbstractBookReader presenter;
    public final BookInfos bookInfos;

    public final void onClick(DialogInterface dialogInterface, int i) {
        AbstractBookReader abstractBookReader = presenter;
        BookInfos bookInfos = this.bookInfos;
        // The activity must be a MnoLifecycleActivity; a null activity fails the check below
        // before any screen is started.
        Context context = (MnoLifecycleActivity) abstractBookReader.getActivity();
        Objects.requireNonNull(context);
        context.startActivity(ManageDrmAccountsActivity.createDrmInfoIntent(context, bookInfos.getDrmInfo()));
        ReaderUiFinishTask readerUiFinishTask = abstractBookReader.uiFinishTask;
        int i2 = Constants.DEFAULT_VALUE;
        // The finish task runs after the new screen is started, so the reader closes behind it;
        // with no task the reader stays open.
        if (readerUiFinishTask != null) {
            readerUiFinishTask.run();
        }
    }

    public ManageDrmClickListener(AbstractBookReader abstractBookReader, BookInfos bookInfos) {
        this.presenter = abstractBookReader;
        this.bookInfos = bookInfos;
    }
}
