/*
 * Runs the Readium status document step for an LCP book. Each process call replaces any earlier
 * LicenseStatusProcessor with a new one for the given license, resets the shared LcpLicenseState,
 * and starts a status document request whose results go to a LicenseProcessorCallback.
 * StatusDocumentTask then picks the follow-up from the action given here: run the unlock action,
 * ask through showConfirmDialog whether to return or renew, or hand the processor to the
 * ReferenceEmitterPair.
 */
package app.drm.lcp.status;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.drm.lcp.LcpContext;
import app.drm.lcp.LcpDrmSystem;
import app.drm.lcp.LcpLicenseState;
import app.drm.lcp.ReferenceEmitterPair;
import app.drm.lcp.status.request.StatusDocumentRequest;
import app.io.NoOpRunnable;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.drm.lcp.status.LcpStatusDocumentAction;

import java.io.File;

import org.readium.sdk.lcp.License;
import org.readium.sdk.lcp.StatusDocumentHandler;

public class LcpStatusDocumentHandler extends LcpContext implements StatusDocumentHandler {
    /**
     * Set only by the first constructor and null with the Runnable one, so the action that emits
     * the processor needs the first constructor.
     */
    public final ReferenceEmitterPair callback;
    public final LcpStatusDocumentAction action;
    public final File bookPath;
    public final LcpLicenseState statusDocumentContext;
    public final BookariApplication app;
    public LicenseStatusProcessor processor;

    /**
     * Hands the processor to the pair instead of running an unlock action, so the base class gets
     * a no-op Runnable.
     */
    public LcpStatusDocumentHandler(LcpDrmSystem lcpDrmSystem, File bookPath, LcpLicenseState statusDocumentContext, BookariApplication bookariApplication, MnoActivity mnoActivity, LcpStatusDocumentAction lcpStatusDocumentAction, @NonNull ReferenceEmitterPair statusDocumentLoadedCallback) {
        super(lcpDrmSystem, mnoActivity, NoOpRunnable.INSTANCE);
        this.bookPath = bookPath;
        this.statusDocumentContext = statusDocumentContext;
        this.app = bookariApplication;
        this.action = lcpStatusDocumentAction;
        this.callback = statusDocumentLoadedCallback;
    }

    public LcpStatusDocumentHandler(LcpDrmSystem lcpDrmSystem, File bookPath, LcpLicenseState statusDocumentContext, BookariApplication bookariApplication, MnoActivity mnoActivity, LcpStatusDocumentAction lcpStatusDocumentAction, Runnable decryptAndOpenSelectedBookAction) {
        super(lcpDrmSystem, mnoActivity, decryptAndOpenSelectedBookAction);
        this.callback = null;
        this.bookPath = bookPath;
        this.statusDocumentContext = statusDocumentContext;
        this.app = bookariApplication;
        this.action = lcpStatusDocumentAction;
    }

    /**
     * Yes confirms with true, while No, the back button, an outside tap and the final dismissal
     * all report false. As a result, doneCallback can be called more than once for one dialog.
     */
    public final void showConfirmDialog(String msgType, ConfirmCallback doneCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle("LCP EPUB => LSD [" + msgType + "]?");
        builder.setMessage("License Status Document [" + msgType + "] LCP EPUB?");
        builder.setOnCancelListener(new CancelListener(doneCallback));
        builder.setOnDismissListener(new DismissListener(doneCallback));
        builder.setPositiveButton("Yes", new ConfirmClickListener(doneCallback));
        builder.setNegativeButton("No", CancelClickListener.INSTANCE);
        builder.setCancelable(true);
        AlertDialog dialog1 = builder.create();
        dialog1.setCanceledOnTouchOutside(true);
        dialog1.show();
    }

    @Override
    public void process(@NonNull License license) {
        if (this.processor != null) {
            // An older processor with no pending update is wound up first. It is marked pending so
            // ProcessorCompletionCallback will not finish it again, its license's processing flag
            // is cleared, and its status callback is finished.
            if (!this.processor.licenseUpdatePending) {
                this.processor.licenseUpdatePending = true;
                this.processor.license.setStatusDocumentProcessingFlag(false);
                if (this.processor.statusCallback != null) {
                    LicenseStatusProcessor.StatusHandler.finishProcessing(this.processor.statusCallback);
                }
            }
            this.processor = null;
        }
        this.processor = new LicenseStatusProcessor(
                this.activity, this.drm.lcpService,
                this.bookPath.getAbsolutePath(), license,
                new LcpDeviceIdProvider(this, this.app),
                false);
        // Clears the previous run's activations, update info and error, so they are not read as
        // results for the new license.
        this.statusDocumentContext.activations = null;
        this.statusDocumentContext.updateInfo = null;
        this.statusDocumentContext.error = null;
        // The callback is attached before the request starts, so the processor already has it when
        // the request begins.
        this.processor.statusCallback = new LicenseProcessorCallback(this, this.processor, license);
        new StatusDocumentRequest(this.processor, this.processor.statusDocument, this.processor.requestFactory).process();

    }

    @Override
    public String toString() {
        return "LcpStatusDocumentHandler" + System.identityHashCode(this) + "{lcpDrmSystem=" + this.drm + ", bookPath=" + this.bookPath + ", mnoActivity=" + this.activity + '}';
    }
}
