package app.drm.lcp.status.request;

import com.google.gson.Gson;
import com.ixrovel.drm.lcp.status.request.model.LcpActivations;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import m.I;

public final class ActivationsCallback implements ResponseCallback<I> {

    public final ActivationsRequest request;

    public ActivationsCallback(final ActivationsRequest value) {
        super();
        this.request = value;
    }

    @Override
    public final void onResult(Exception event, final I response) {
        StatusRequest statusRequest = this.request;
        if (!statusRequest.handleFailure(statusRequest.doneCallback, event, response)) {

            InputStream input = response.l.byteStream();
            try {
                StringWriter writer = new StringWriter();
                p.a.a.b.e_2.c(input, writer, "UTF-8");
                String jsonString = writer.toString().trim();

                Gson gson = new Gson();
                LcpActivations activations = gson.fromJson(jsonString, LcpActivations.class);

                statusRequest.processor.setActivations(activations);
                statusRequest.doneCallback.confirm(true);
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
