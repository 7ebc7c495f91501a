/*
 * Drives the dialogs and DRM hooks around importing a downloaded book. DRM fulfillment progress
 * arrives in onProgress and is published as a Progress. updateProgress then shows a download
 * dialog with a progress bar until the value reaches 100, and at that point swaps it for a plain
 * "adding" dialog. doImportInBackground records the downloaded file, whose base name labels both
 * dialogs, and for LCP books installs handlers that call the subclass's openBook. onImportResult
 * closes both dialogs before the parent class handles the result.
 */
package app.explorer;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import app.book.open.DialogHost;
import app.documents.tasks.BookRequest;
import app.download.task.DownloadBookTask;
import app.download.task.Progress;
import app.drm.lcp.LcpCredentialHandler;
import app.drm.lcp.LcpDrmSystem;
import app.drm.lcp.LcpLicenseState;
import app.drm.lcp.status.LcpStatusDocumentHandler;
import app.drm.service.DrmAccount;
import app.drm2.DrmProgressListener;
import app.eula.AppUtils;
import app.io.NoOpRunnable;
import app.io.Pair2;
import app.network.DownloadResult;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hw.cookie.drm.DRM;
import com.hw.cookie.drm.DRMException;
import com.hw.cookie.drm.DrmFulfillmentProgress;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.library.services.ImportFailedException;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.drm.lcp.status.LcpStatusDocumentAction;

import java.io.File;

public abstract class AbstractBookImportDialog extends DownloadBookTask implements DrmProgressListener {

    /**
     * Built the first time progress reaches 100. It is dismissed but never reset to null, so
     * showAddingDialog builds it at most once per task.
     */
    public MaterialDialog addingDialog;

    /**
     * Null until the first progress value below 100, and reset to null when progress hits exactly
     * 100, so a later value below 100 would build a new one.
     */
    public MaterialDialog progressDialog2;

    /**
     * Set by doImportInBackground after a successful download; until then both dialog texts use an
     * empty name.
     */
    public File importedFile;

    /**
     * openBookAfterImport is kept in the inherited state object for the parent task.
     */
    public AbstractBookImportDialog(BookariApplication app, BookRequest lcpBookRequest, boolean openBookAfterImport) {
        super(app, lcpBookRequest);
        this.state.openBookAfterImport = openBookAfterImport;
    }

    public void showDownloadDialog(@NonNull DialogHost dialogHost) {
        // The null check lets repeated progress updates reuse one dialog. Back and outside touches
        // cannot close it, so the Cancel button, handled by StartSelectionTask, is the only way
        // out.
        if (progressDialog2 == null) {
            Context context = dialogHost.getContext();
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.title(R.string.please_wait);
            builder.cancelable(false);
            builder.canceledOnTouchOutside(false);
            builder.content(buildDownloadMessage(context));
            // The bar is determinate with a starting maximum of 100, which updateProgress later
            // overwrites with the reported total.
            builder.progress(false, 100);
            MaterialDialog.Builder cancelBuilder = builder.negativeText(R.string.cancel_label);
            cancelBuilder.onNegative(new StartSelectionTask(this));
            progressDialog2 = cancelBuilder.build();
            AppUtils.Helpers.showDialogOnUi(dialogHost, progressDialog2, false);
        }
    }

    public void showAddingDialog(@NonNull DialogHost dialogHost) {
        if (addingDialog == null) {
            Context context = dialogHost.getContext();
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.title(R.string.please_wait);
            builder.cancelable(false);
            builder.canceledOnTouchOutside(false);
            // Uses the same base-name rule as buildDownloadMessage after the "adding" text.
            builder.content(context.getString(R.string.adding_book) + " " + (importedFile != null ? org.apache.commons.io.FilenameUtils.getBaseName(importedFile.getName()) : ""));
            // With autoDismiss, pressing Cancel both runs AddingDialogCancelListener and closes
            // the dialog.
            builder.autoDismiss(true);
            MaterialDialog.Builder cancelBuilder = builder.negativeText(R.string.cancel_label);
            cancelBuilder.onNegative(new AddingDialogCancelListener(this));
            addingDialog = cancelBuilder.build();
            AppUtils.Helpers.showDialogOnUi(dialogHost, addingDialog, false);
        }
    }

    @NonNull
    public final String buildDownloadMessage(Context context) {
        // getBaseName drops the folder and the extension, so /x/book.epub yields "book"; with no
        // file yet the name argument is empty.
        return context.getString(R.string.downloading_please_wait, importedFile != null ? org.apache.commons.io.FilenameUtils.getBaseName(importedFile.getName()) : "");
    }

    @Override
    public void onProgress(DrmFulfillmentProgress drmFulfillmentProgress, double progress, double total) {
        // The cast truncates toward zero, so 99.9 becomes 99 and the switch to the adding dialog
        // waits for a full 100.
        publishProgress(new Progress((int) progress, (int) total));
    }

    @Override
    public DrmProgressListener getDrmContext() {
        // Returning this routes fulfillment progress from the DRM layer into onProgress.
        return this;
    }

    @Override
    public BookInfos doImportInBackground(Pair2<File, DownloadResult> pair, final DialogHost dialogHost) throws DRMException {
        DownloadResult result = pair.second; //download result
        // On a failed download none of this runs and the pair goes straight to the parent import.
        if (result.success) {
            File bookFile = pair.first;
            importedFile = bookFile;
            if (progressDialog2 != null) {
                // The dialog update is posted to the Android main thread through RxJava's
                // scheduler instead of running on the calling thread, and only if the download
                // dialog exists.
                io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(new TextSentence(this, dialogHost));
            }
            DrmAccount drmAccount = application.libraryManager.drmRegistry.findDrmSystemForFile(bookFile);
            // Only LCP books get the extra handlers; other DRM systems, or no DRM, fall through to
            // the parent import unchanged.
            if (drmAccount != null && drmAccount.drm == DRM.LCP) {
                LcpDrmSystem lcpDrmSystem = (LcpDrmSystem) drmAccount;
                // The dialog host's activity must be an MnoActivity, or this cast throws
                // ClassCastException.
                MnoActivity activity = (MnoActivity) dialogHost.getActivity();
                // Both handlers receive this callback, which opens the book through the subclass's
                // openBook.
                Runnable callback = () -> openBook(dialogHost);
                File localBookFile = bookFile;
                NoOpRunnable midCallback = NoOpRunnable.INSTANCE;
                timber.log.Timber.d("initDrmSystemBeforeFulfillmentInReader, activity: " + activity, new Object[0]);
                lcpDrmSystem.setCredentialHandler(new LcpCredentialHandler(lcpDrmSystem, localBookFile, activity, callback, midCallback));
                // The license state for this file is fetched or created first because the
                // status-document handler is built with it.
                LcpLicenseState state = lcpDrmSystem.getOrCreateState(localBookFile);
                lcpDrmSystem.setStatusDocumentHandler(new LcpStatusDocumentHandler(lcpDrmSystem, localBookFile, state, lcpDrmSystem.application, activity, LcpStatusDocumentAction.OPEN_BOOK, callback));
            }
        }
        // The LCP handlers are installed before this call, so they are already in place while the
        // parent performs the import.
        return super.doImportInBackground(pair, dialogHost);
    }

    public abstract void openBook(DialogHost dialogHost);

    @Override
    public void onImportResult(DialogHost dialogHost, DRMException drmException, Dialog dialog, BookInfos bookInfos, Pair2<File, DownloadResult> pair, ImportFailedException importFailedException) {
        // Both dialogs are closed on every outcome, success or failure, before the parent class
        // handles the result.
        AppUtils.Helpers.dismissDialog(dialogHost, progressDialog2);
        AppUtils.Helpers.dismissDialog(dialogHost, addingDialog);
        super.onImportResult(dialogHost, drmException, dialog, bookInfos, pair, importFailedException);
    }

    @Override
    public void updateProgress(Progress progress, DialogHost dialogHost) {
        // Example: with total 100, value 40 shows or keeps the download dialog and sets it to
        // 40/100. Value 100 sets 100/100, dismisses it and opens the adding dialog. Only exactly
        // 100 triggers the switch, whatever the total is.
        if (progress.absoluteValue < 100) {
            showDownloadDialog(dialogHost);
        }
        if (progressDialog2 != null) {
            progressDialog2.setMaxProgress(progress.total);
            progressDialog2.setProgress(progress.absoluteValue);
        }
        if (progress.absoluteValue == 100) {
            AppUtils.Helpers.dismissDialog(dialogHost, progressDialog2);
            progressDialog2 = null;
            showAddingDialog(dialogHost);
        }
    }
}
