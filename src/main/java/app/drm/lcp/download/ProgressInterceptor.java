/*
 * OkHttp interceptor that sends the request through unchanged and swaps the response body for a
 * ProgressResponseBody, so progress reaches the given callback while the caller reads the body.
 */
package app.drm.lcp.download;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class ProgressInterceptor implements Interceptor {
    public final DefaultAcquisitionCallback callback;

    public ProgressInterceptor(Downloader downloader, DefaultAcquisitionCallback callback) {
        this.callback = callback;
    }

    @Override
    public Response intercept(Interceptor.Chain actualInterceptorChain) throws IOException {
        Response originalResponse = actualInterceptorChain.proceed(actualInterceptorChain.request());
        return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse.body(), this.callback)).build();
    }
}
