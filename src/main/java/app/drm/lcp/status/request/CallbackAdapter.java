package app.drm.lcp.status.request;

import androidx.annotation.NonNull;

import java.io.IOException;

import m.I;

public class CallbackAdapter implements m.g_2 {

    public final ResponseCallback callback;

    public CallbackAdapter(final StatusRequest statusRequest, final ResponseCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onFailure(@NonNull m.f_2 request, @NonNull IOException event) {
        callback.onResult(event, null);
    }

    @Override
    public void onResponse(@NonNull m.f_2 request, @NonNull final I response) throws IOException {
        callback.onResult(null, response);
    }
}
