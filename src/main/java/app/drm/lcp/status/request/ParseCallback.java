package app.drm.lcp.status.request;

import app.drm.lcp.status.StatusDocument;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import m.I;

public final class ParseCallback implements ResponseCallback<I> {

    public final StatusRequest2 parser;

    public ParseCallback(final StatusRequest2 value) {
        super();
        this.parser = value;
    }

    @Override
    public final void onResult(Exception event, final I response) {
        q.a.a.d.a("RequestCallback.onCompleted");
        StatusRequest2 statusRequest = this.parser;
        if (!statusRequest.handleFailure(statusRequest.doneCallback, event, response)) {

            InputStream input = response.l.byteStream();
            try {
                StringWriter writer = new StringWriter();
                p.a.a.b.e_2.c(input, writer, "UTF-8");
                String jsonString = writer.toString().trim();

                StatusDocument statusDocument = statusRequest.resultHolder.parse(jsonString);
                statusRequest.processor.statusDocument = statusDocument;

                if (statusDocument != null) {
                    statusRequest.routeByStatus(statusDocument);
                } else {
                    statusRequest.doneCallback.confirm(false);
                }
            } catch (Exception e) {
                q.a.a.d.e(e);
                statusRequest.doneCallback.confirm(false);
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }
}
