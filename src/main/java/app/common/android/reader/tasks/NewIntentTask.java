package app.common.android.reader.tasks;

import android.content.Intent;

import app.reader.callbacks.BookOpenCommand;

import com.ixrovel.android.exceptions.BookInfosMissingInIntentException;
import com.ixrovel.android.reader.activities.ReaderActivity;

import timber.log.Timber;

/**
 * The running reader is asked to open a book again (a new reader intent): the book the intent
 * names is opened, at the location it gives.
 */
public final class NewIntentTask implements Runnable {
    public final ReaderActivity activity;
    public final Intent intent;

    public NewIntentTask(ReaderActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        this.activity.setIntent(this.intent);
        if (this.activity.readerPresenter == null) {
            new ReaderCreateTask(this.activity).run();
            return;
        }
        try {
            BookOpenCommand command = BookOpenCommand.fromIntent(this.intent);
            this.activity.readerPresenter.openBook(command.bookInfos, command.reload, null, null);
        } catch (BookInfosMissingInIntentException e) {
            Timber.e(e, "No book in the new intent");
        }
    }
}
