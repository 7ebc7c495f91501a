/*
 * GET request for a licence's device activations, aimed at the status document's activations link
 * relation; createCallback pairs it with an ActivationsCallback.
 */
package app.drm.lcp.status.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.drm.lcp.status.ConfirmCallback;
import app.drm.lcp.status.LicenseStatusProcessor;
import app.drm.lcp.status.StatusDocument;
import app.drm.lcp.status.StatusDocumentLink;

import okhttp3.Response;

public class ActivationsRequest extends AbstractStatusRequest {

    public ActivationsRequest(LicenseStatusProcessor processor,
                              StatusDocument statusDocument, ConfirmCallback doneCallback) {
        super(processor, statusDocument, doneCallback, "GET");
    }

    @NonNull
    @Override
    public ResponseCallback<Response> createCallback() {
        return new ActivationsCallback(this);
    }

    @Nullable
    @Override
    public StatusDocumentLink getLink() {
        // Without a status document there is nothing to search, so the link is null.
        return statusDocument != null ? statusDocument.findLink("http://bookari.com/activations") : null;
    }
}
