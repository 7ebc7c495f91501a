/*
 * Adapts OkHttp's asynchronous callback to ResponseCallback. A transport failure arrives as the
 * exception with a null response, and any HTTP response, whatever its status code, arrives with a
 * null exception.
 */
package app.drm.lcp.status.request;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Response;

public class CallbackAdapter implements okhttp3.Callback {

    public final ResponseCallback callback;

    public CallbackAdapter(final StatusRequest statusRequest, final ResponseCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onFailure(@NonNull okhttp3.Call request, @NonNull IOException event) {
        callback.onResult(event, null);
    }

    @Override
    public void onResponse(@NonNull okhttp3.Call request, @NonNull final Response response) throws IOException {
        callback.onResult(null, response);
    }
}
