package app.common.android.reader.tasks;

import app.popup.GlobalPopupDismissListener;
import app.popup.PopupResultDispatcher;
import app.update.UpdateChecker;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.reader.activities.ReaderActivity;

/**
 * The navigation drawer's update item: looks for a newer version of the app and offers it. The
 * results of the flows started from the prompt come back through resultHandler.
 */
public final class UpdateVersionTask implements Runnable, GlobalPopupDismissListener {
    public static final PopupResultDispatcher resultHandler = GlobalPopupDismissListener.resultDispatcher;

    public final ReaderActivity activity;

    public UpdateVersionTask(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new UpdateChecker(BookariApplication.instance, this.activity).show(this);
    }

    @Override
    public void onGlobalPopupDismissed() {
        this.activity.supportInvalidateOptionsMenu();
    }
}
