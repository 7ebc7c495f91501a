/*
 * Drives removal of an LCP book from the device. deregisterBook shows a progress dialog and opens
 * the book license on the io scheduler with the DEREGISTER action. Whether that stream completes
 * or fails, the captured status processor goes to confirmDeregistration, which prompts the user
 * only when a valid status document carries a deregister link. On validation,
 * ConfirmDeregisterCallback sends the request, and its outcome reaches onDeregistered. On success
 * that method finishes the activity, deletes the book's record and file, and opens the splash
 * screen. The AtomicReference is the state shared between the background stream and the UI
 * callbacks.
 */
package app.drm.lcp;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.annotation.AnnotationStore;
import app.annotation.AnnotationServiceImpl;
import app.document.service.GenericDocumentService2;
import app.drm.lcp.status.ConfirmCallback;
import app.drm.lcp.status.LicenseStatusProcessor;
import app.drm.lcp.status.StatusDocument;
import app.drm.lcp.status.StatusDocumentLink;
import app.drm.service.DrmAccount;
import app.eula.AppUtils;
import app.eula.BookFileManager;
import app.io.zip.StringUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hw.cookie.drm.DRM;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.DeleteMode;
import com.ixrovel.android.library.activities.BookariSingleBookSplashScreen;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import io.reactivex.rxjava3.internal.functions.Functions;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public class LcpDeregistrationHandler {
    /**
     * deregisterBook uses this account only when its DRM is LCP.
     */
    public final DrmAccount drmSystem;
    /**
     * The deletion path in onDeregistered casts this store to two concrete types.
     */
    public final AnnotationStore annotationService;

    public LcpDeregistrationHandler(DrmAccount drmAccount, AnnotationStore annotationStore) {
        this.drmSystem = drmAccount;
        this.annotationService = annotationStore;
    }

    /**
     * Always dismisses the progress dialog first. If the processor is null, has no valid status
     * document, or has no link with the deregister rel, the callback gets false at once and no
     * prompt appears. Otherwise only validate answers the callback, through
     * ConfirmDeregisterCallback.
     */
    public final void confirmDeregistration(MnoActivity mnoActivity, LicenseStatusProcessor licenseStatusProcessor, ConfirmCallback confirmCallback, Dialog dialog) {
        AppUtils.Helpers.dismissDialog(mnoActivity, dialog);
        if (licenseStatusProcessor != null && licenseStatusProcessor.hasValidStatusDocument()) {
            StatusDocument statusDocument = licenseStatusProcessor.statusDocument;
            if (statusDocument != null) {
                Iterator<StatusDocumentLink> it2 = statusDocument.links.iterator();
                boolean hasDeregisterLink = false;
                while (it2.hasNext()) {
                    // The rel must match exactly, and the first match stops the scan.
                    if (StringUtils.equals("http://bookari.com/deregister", it2.next().rel)) {
                        hasDeregisterLink = true;
                        break;
                    }
                }
                if (hasDeregisterLink) {
                    ConfirmDeregisterCallback confirmDeregisterCallback = new ConfirmDeregisterCallback(confirmCallback, mnoActivity, dialog, licenseStatusProcessor);
                    // The message is two string resources joined by a newline. Cancel only
                    // dismisses the prompt; validate feeds true into ConfirmDeregisterCallback,
                    // which starts the request.
                    AlertDialog showDialogWithButtons = AppUtils.Helpers.showConsumerDialog(mnoActivity, R.string.deactivate_device_drm, ((Object) mnoActivity.getString(R.string.lcp_deactivate_message1)) + "\n" + ((Object) mnoActivity.getString(R.string.lcp_deactivate_message2)), R.string.cancel_label, new DismissOnAcceptConsumer(this, mnoActivity), R.string.validate, new ConfirmAcceptConsumer(confirmDeregisterCallback));
                    showDialogWithButtons.setOnCancelListener(new DismissOnCancelListener(this, mnoActivity, showDialogWithButtons));
                    // Touching outside cannot close the prompt, so it closes only through a button
                    // or a cancel such as back.
                    showDialogWithButtons.setCanceledOnTouchOutside(false);
                    return;
                }
            }
        }
        confirmCallback.confirm(false);
    }

    public void deregisterBook(MnoActivity mnoActivity, BookInfos bookInfos) {
        // Does nothing for a null account or one whose DRM is not LCP. The cast below assumes an
        // account reporting LCP is an LcpDrmSystem.
        if (this.drmSystem != null && this.drmSystem.drm == DRM.LCP) {
            LcpDrmSystem lcpDrmSystem = (LcpDrmSystem) this.drmSystem;
            MaterialDialog.Builder builder = AppUtils.Helpers.createProgressDialogBuilder(mnoActivity, null, mnoActivity.getString(R.string.please_wait), true, true);
            MaterialDialog dialog = builder.build();
            // Shared with the stream: license opening stores the LicenseStatusProcessor here, and
            // the completion or error handler reads it on the main thread.
            AtomicReference atomicReference = new AtomicReference();
            // Showing is posted to the main-thread scheduler rather than done inline.
            io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(dialog::show);
            // bindToLifecycle ties the stream to the activity. Emitted items are ignored, and both
            // completion and error lead to confirmDeregistration on the main thread with the same
            // captured arguments.
            io.reactivex.rxjava3.core.Observable.create(new DeregisterSubscriber(this, mnoActivity, bookInfos, lcpDrmSystem, atomicReference)).compose(mnoActivity.bindToLifecycle()).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(Functions.emptyConsumer(), new DeregisterErrorConsumer(this, mnoActivity, atomicReference, bookInfos, dialog), new DeregisterErrorAction(this, mnoActivity, atomicReference, bookInfos, dialog));
        }
    }

    /**
     * Dismisses the progress dialog in both outcomes. True removes the book and restarts at the
     * splash screen; false or a null Boolean takes another path, since unboxing null throws.
     */
    public void onDeregistered(Boolean bool, MnoActivity mnoActivity, BookInfos bookInfos, Dialog dialog) {
        AppUtils.Helpers.dismissDialog(mnoActivity, dialog);
        if (bool.booleanValue()) {
            mnoActivity.finish();
            String str = BookFileManager.bookFileName;
            // The annotation store must be both an AnnotationServiceImpl and a
            // GenericDocumentService2; otherwise these casts throw.
            Annotation annotation = ((AnnotationServiceImpl) this.annotationService).getOrCreateAnnotation(bookInfos, ReaderSDK.READIUM);
            ((GenericDocumentService2) this.annotationService).removeDocument(annotation, DeleteMode.WITHOUT_DEPS, true);
            // deleteQuietly swallows failures, so a file that cannot be removed does not stop the
            // splash screen from opening.
            org.apache.commons.io.FileUtils.deleteQuietly(bookInfos.getFile());
            mnoActivity.startActivity(new Intent(mnoActivity, BookariSingleBookSplashScreen.class));
            return;
        }
        // Shown for every false outcome, whether the user was never prompted or the request
        // failed.
        Toast.makeText(mnoActivity, R.string.drm_error_missingNetProvider, Toast.LENGTH_LONG).show();
    }
}
