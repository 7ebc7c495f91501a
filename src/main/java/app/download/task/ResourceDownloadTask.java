/*
 * Base for downloading resource archives behind a progress dialog: subclasses say how each
 * downloaded file is processed and what success message to show, and may change where files go.
 * downloadAll shows the dialog on the main thread, fetches the resources on an I/O thread and
 * delivers results back on the main thread; showResultDialog closes the dialog and reports success
 * or failure. TaskProgressListener reports the inherited started state as cancellation.
 */
package app.download.task;

import android.app.Activity;
import android.content.Context;

import app.book.open.DialogHost;
import app.documents.tasks.StartableTask;
import app.core.model.UrlNamed;
import app.eula.AppUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.util.network.MnoHttpClient;

import io.reactivex.rxjava3.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Collection;

public abstract class ResourceDownloadTask extends StartableTask {

    public final int nbResources;
    /**
     * Set by handleResult and read by showResultDialog to pick the alert.
     */
    public boolean success;
    public MaterialDialog dialog;
    public int counter;

    public ResourceDownloadTask(final int nbResources) {
        this.nbResources = nbResources;
    }

    public abstract String getSuccessMessage(final Context context);

    public abstract void handleResult(final UrlNamed urlNamed);

    public final void showResultDialog(final DialogHost dialogHost) {
        final Activity activity = dialogHost.getActivity();

        AppUtils.Helpers.dismissDialog(dialogHost, dialog);

        // No alert is shown once the activity is finishing, but the progress dialog has already
        // been dismissed.
        if (!activity.isFinishing()) {
            if (this.success) {
                AppUtils.Helpers.showAlertWithAction(dialogHost, activity.getString(com.ixrovel.assimil.zh_cn.fr.chinois.R.string.successful_ressources_download), getSuccessMessage(activity), null);
            } else {
                AppUtils.Helpers.showAlertWithAction(dialogHost, activity.getString(com.ixrovel.assimil.zh_cn.fr.chinois.R.string.downloading, ""), activity.getString(com.ixrovel.assimil.zh_cn.fr.chinois.R.string.downloading_error), null);
            }
        }
    }

    public String buildResultPath(final UrlNamed urlNamed) {
        // The slash is kept, so a URL ending in /en.zip with folder dict gives dict/en.zip; a URL
        // with no slash makes lastIndexOf -1 and substring throws.
        final int lastIndexOf = urlNamed.getUrl().lastIndexOf("/");
        final String s = urlNamed.getUrl().substring(lastIndexOf);
        return this.getDestinationFolder() + s;
    }

    /**
     * Defaults to the dictionary directory; subclasses that store elsewhere override it.
     */
    public String getDestinationFolder() {
        return BookariApplication.instance.licenseManager.getDictionaryDirectory();
    }

    /**
     * Downloads all the given resources in the background and shows the progress dialog.
     */
    public <T extends UrlNamed> void downloadAll(final DialogHost dialogHost, final Collection<T> dictionaryUrls) {
        // The URLs are copied so later changes to the caller's collection do not reach the
        // background work.
        final ArrayList<T> dictionaryUrls1 = new ArrayList<>(dictionaryUrls);
        io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(new ShowResourceDialogRunnable(this, dialogHost));

        ResourceDownloadSource source = new ResourceDownloadSource(this, dictionaryUrls1, dialogHost);
        // defer builds the source's observable only on subscription, so that work runs on the I/O
        // scheduler set below.
        io.reactivex.rxjava3.core.Observable.defer(source)
            .compose(dialogHost.getLoader())
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new ResourceDownloadConsumer(this, dialogHost),
                new ResourceDownloadErrorConsumer(this, dialogHost), Functions.EMPTY_ACTION);
    }

    /**
     * Progress sink used for both downloads and unzipping, posting changed, non-negative
     * percentages to the main thread.
     */
    public static class TaskProgressListener implements MnoHttpClient.DownloadListener2, UnzipTask.ProgressHandler {
        public int lastProgress;
        public ResourceDownloadTask task;

        public TaskProgressListener(ResourceDownloadTask task) {
            this.task = task;
        }

        @Override
        public void onProgress(final int progress, final int absoluteValue, final int total) {
            if (this.lastProgress != progress) {
                ResourceDownloadTask task = this.task;
                if (progress >= 0) {
                    io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(new ResourceProgressRunnable(task, progress));
                }
                // lastProgress is updated even for negative values, so a repeated negative value
                // is dropped and the next non-negative one still posts.
                this.lastProgress = progress;
            }
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onFilename(final String s) {
        }

        @Override
        public void onError(final String s) {
        }

        @Override
        public void onError(final String s, final String s2, final String s3) {
        }

        @Override
        public boolean isCancelled() {
            // The task's started state is what the download or unzip sees as cancellation.
            return this.task.isStarted();
        }
    }
}
