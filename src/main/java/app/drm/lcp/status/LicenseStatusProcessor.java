package app.drm.lcp.status;

import android.app.Activity;

import androidx.preference.PreferenceDataStore;

import app.drm.lcp.LcpLicenseState;

import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.drm.lcp.LcpError;
import com.ixrovel.drm.lcp.status.request.model.LcpActivations;

import org.readium.sdk.lcp.License;
import org.readium.sdk.lcp.Service;

public class LicenseStatusProcessor {

    public final MnoActivity activity;
    public final Service service;
    public final String path;
    public final License license;
    public final DeviceIdManager deviceIdManager;
    public final boolean async;
    public final ConfirmCallback requestFactory;
    public StatusDocument statusDocument;
    public LcpActivations activations;
    public StatusHandler statusCallback;
    public LcpError error;
    public boolean licenseUpdatePending;

    /**
     * Initializes the LicenseStatusProcessor.
     *
     * @param service         Readium SDK interop
     * @param path            A path to the local License document or updated License document.
     * @param license         The object containing the License data.
     * @param deviceIDManager Object providing the device id and device name for registration.
     * @param async           A boolean indicating that processing is to be performed in background
     */
    public LicenseStatusProcessor(MnoActivity activity, Service service, String path, License license,
                                  DeviceIdManager deviceIDManager, boolean async) {
        this.activity = activity;
        this.service = service;
        this.path = path;
        this.license = license;
        this.deviceIdManager = deviceIDManager;
        this.async = async;
        this.requestFactory = new ProcessorCompletionCallback(this);
    }

    /**
     * Indicates the availability of a new License document.
     * <p/>
     * The available date is compared against the date of the License document held by the processor.
     *
     * @param statusDocument A status update to apply.
     * @return A boolean indicating if processing is necessary.
     */
    public boolean isLicenseOutdated(StatusDocument statusDocument) {
        timber.log.Timber.d("hasLicenseUpdatePending: " + statusDocument);
        if (statusDocument != null) {
            timber.log.Timber.d("hasLicenseUpdatePending: " + statusDocument.updatedLicense);
        }
        if (statusDocument == null || statusDocument.updatedLicense == null) {
            return false;
        } else {
            timber.log.Timber.d("isOlderThan: " + license.isOlderThan(statusDocument.updatedLicense));
            return license.isOlderThan(statusDocument.updatedLicense);
        }
    }

    public boolean hasValidStatusDocument() {
        return statusDocument != null && statusDocument.isActive();
    }

    public void setActivations(LcpActivations activations) {
        this.activations = activations;
        if (activations != null && error != null) {
            if (activations.isDeviceRegistered(((LcpDeviceIdProvider) deviceIdManager).getDeviceId())) {
                error = new LcpError(LcpError.ErrorType.REGISTER_FAILED, "");
            }
        }
    }

    public interface DeviceIdManager {
    }

    public static abstract class StatusHandler {

        public final LicenseStatusProcessor processor;

        public StatusHandler(LicenseStatusProcessor processor) {
            this.processor = processor;
        }

        public static void finishProcessing(StatusHandler callback) {
            LicenseStatusProcessor processor = callback.processor;
            StatusDocument statusDocument = processor.statusDocument;

            LcpStatusDocumentHandler handler = ((LicenseProcessorCallback) callback).handler;
            if (handler.processor != null) { // handle the completion only once
                handler.processor = null;

                if (!processor.licenseUpdatePending) {
                    PreferenceDataStore preferenceDataStore = handler.app.getPreferenceDataStore();
                    String passphraseHash = preferenceDataStore.getString("LCP_BOOK_CHECKSUM", null);
                    if (statusDocument != null) {
                        preferenceDataStore.putString("LCP_BOOK_CHECKSUM", statusDocument.publicationChecksum);
                    }

                    LcpLicenseState context = handler.statusDocumentContext;
                    context.updateInfo = statusDocument;
                    context.installedVersion = passphraseHash;
                    context.activations = processor.activations;
                    if ((context.error = processor.error) != null) {
                        ((LicenseProcessorCallback) callback).license.setStatusDocumentProcessingFlag(false);
                    } else {
                        StatusDocumentTask statusDocumentTask = new StatusDocumentTask((LicenseProcessorCallback) callback, processor, statusDocument);
                        Activity activity = handler.activity;
                        if (activity != null) {
                            activity.runOnUiThread(statusDocumentTask);
                        } else {
                            timber.log.Timber.d("runOnUiThread does nothing because not mnoActivity is attached to this LcpLicenseContext");
                        }
                    }
                }
            }
        }
    }
}
