/*
 * Registers this device against a licence status document with a POST to its register link, or
 * goes straight to fetching activations when registration isn't needed. process chooses the path
 * and hands the register reply to StatusCallback. handleFailure decides whether a reply counts as
 * failed, storing an LcpError on the processor when the server answered with an error code.
 */
package app.drm.lcp.status.request;

import androidx.annotation.NonNull;

import com.google.common.base.Charsets;
import com.ixrovel.drm.lcp.LcpError;

import java.io.IOException;
import java.io.InputStream;

import app.drm.lcp.status.ConfirmCallback;
import app.drm.lcp.status.LcpDeviceIdProvider;
import app.drm.lcp.status.LicenseStatusProcessor;
import app.drm.lcp.status.StatusDocument;
import app.drm.lcp.status.StatusDocumentLink;
import app.drm.lcp.status.StatusDocumentParser;
import app.io.zip.StringUtils;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RegisterRequest extends StatusRequest {
    public final StatusDocumentParser resultHolder;

    public RegisterRequest(LicenseStatusProcessor processor, StatusDocument statusDocument, ConfirmCallback doneCallback) {
        super(processor, statusDocument, doneCallback, "POST");
        resultHolder = new StatusDocumentParser();
    }

    @Override
    public boolean handleFailure(ConfirmCallback callback, Exception exception, Response response) {
        ResponseBody body = response != null ? response.body() : null;
        InputStream in = body != null ? body.byteStream() : null;
        int code = response != null ? response.code() : 0;
        if (exception != null || in == null) {
            callback.confirm(false);
            return true;
        }

        // Example: a 403 with a text body stores that text as a REGISTER_FAILED error before
        // confirming false. If reading the body throws, the error is only logged and false is
        // still confirmed.
        if (code < 200 || code >= 300) {
            try {
                String registerResult = org.apache.commons.io.IOUtils.toString(in, Charsets.UTF_8);
                processor.error = new LcpError(LcpError.ErrorType.REGISTER_FAILED, registerResult);
            } catch (IOException e) {
                timber.log.Timber.e(e, "checkResult, registerResponse failed: " + e.getMessage(), new Object[0]);
            }

            callback.confirm(false);
            return true;
        }

        return false;
    }

    @Override
    public void process() {
        LcpDeviceIdProvider deviceIdProvider = (LcpDeviceIdProvider) processor.deviceIdManager;
        String deviceId = deviceIdProvider.getDeviceId();
        StatusDocument document = this.statusDocument;
        StatusDocumentLink registerLink = document != null ? document.findLink("register") : null;
        boolean requiresRegistration = registerLink != null;
        // With a register link, a "ready" status always registers. Any other status registers only
        // for an active document whose stored device id is missing or differs from this device's,
        // and never for an inactive one.
        if (requiresRegistration && !StringUtils.areEqual(document.status, "ready")) {
            if (document.isActive()) {
                // An active license needs no registration when this device id is already stored for it.
                String key = "READIUM_LCP_LSD_DEVICE_ID_CHECK_" + document.id;
                // The same string serves as the preferences file name and as the key inside it.
                // Nothing stored gives null, which keeps registration on.
                String registeredDeviceId = deviceIdProvider.app.getSharedPreferences(key, 0).getString(key, null);
                if (registeredDeviceId != null && registeredDeviceId.equals(deviceId)) {
                    requiresRegistration = false;
                }
            } else {
                requiresRegistration = false;
            }
        }
        if (!requiresRegistration) {
            fetchActivations(document, doneCallback);
            return;
        }

        StatusCallback statusCallback = new StatusCallback(this, deviceIdProvider);
        execute(resolveLinkUrl(registerLink), statusCallback);
    }

    @Override
    public StatusDocumentLink getLink() {
        StatusDocument document = this.statusDocument;
        return document != null ? document.findLink("register") : null;
    }

    public final void fetchActivations(@NonNull StatusDocument statusDocument, ConfirmCallback doneCallback) {
        new ActivationsRequest(processor, statusDocument, doneCallback).process();
    }
}
