/*
 * Base for status-document requests that call a single link. Subclasses pick the link through
 * getLink, and process sends the request there with the callback built by createCallback.
 */
package app.drm.lcp.status.request;

import androidx.annotation.NonNull;

import okhttp3.Response;

import app.drm.lcp.status.ConfirmCallback;
import app.drm.lcp.status.LicenseStatusProcessor;
import app.drm.lcp.status.StatusDocument;
import app.drm.lcp.status.StatusDocumentLink;

public abstract class AbstractStatusRequest extends StatusRequest {

    public AbstractStatusRequest(LicenseStatusProcessor processor, StatusDocument statusDocument, ConfirmCallback callback, String httpMethod) {
        super(processor, statusDocument, callback, httpMethod);
    }

    @Override
    public void process() {
        StatusDocumentLink link = getLink();
        // With no link of the wanted kind the action can't run, so the done callback gets false
        // and no request is sent.
        if (link == null) {
            this.doneCallback.confirm(false);
            return;
        }
        execute(resolveLinkUrl(link), createCallback());
    }

    @NonNull
    public ResponseCallback<Response> createCallback() {
        return new DeregistrationCallback(this);
    }
}
