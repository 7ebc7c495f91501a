/*
 * Post-execute step of a book return task, which runs whatever the task's outcome: it closes the
 * UI, queues the store notification only on success, and then continues the caller's flow.
 */
package app.drm.urms;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.seldero.urms.android.task.IPostExecuteCallback;
import com.seldero.urms.android.task.IUrmsTask;
import com.seldero.urms.android.task.UrmsTaskStatus;

/**
 * After the return task: the progress dialog is closed; a returned book is notified to the store
 * in the background; then afterOpen runs.
 */
public final class ReturnBookPostExecuteCallback implements IPostExecuteCallback {
    public final MaterialDialog progressDialog;
    public final Context context;
    public final BookInfos bookInfo;
    public final Runnable afterOpen;

    public ReturnBookPostExecuteCallback(MaterialDialog progressDialog, Context context, BookInfos bookInfo, Runnable afterOpen) {
        this.progressDialog = progressDialog;
        this.context = context;
        this.bookInfo = bookInfo;
        this.afterOpen = afterOpen;
    }

    @Override
    public final void onPostExecute(IUrmsTask task) {
        // The dialog is optional and may already be closed, so both cases are checked before
        // dismissing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Any status other than Succeeded skips the store notification; on success the runnable
        // goes to the RxJava io scheduler, so it runs on a pool thread.
        if (task.getStatus() == UrmsTaskStatus.Succeeded) {
            io.reactivex.rxjava3.schedulers.Schedulers.io().scheduleDirect(new ReturnBookRunnable(context, bookInfo));
        }
        // afterOpen runs even when the return failed, and it does not wait for the queued
        // notification.
        if (afterOpen != null) {
            afterOpen.run();
        }
    }
}
