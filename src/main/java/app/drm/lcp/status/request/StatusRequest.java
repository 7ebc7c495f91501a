/*
 * Base for the calls to a licence status server. Each request holds the processor, a status
 * document, a completion callback and an HTTP method, and subclasses supply the link and the
 * processing step. execute builds an OkHttp call and runs it in the background or on the calling
 * thread, depending on processor.async. Response callbacks then screen the outcome with
 * handleFailure, and resolveLinkUrl expands templated links.
 */
package app.drm.lcp.status.request;

import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;

import androidx.core.os.ConfigurationCompat;

import app.drm.lcp.status.ConfirmCallback;
import app.drm.lcp.status.LcpDeviceIdProvider;
import app.drm.lcp.status.LicenseStatusProcessor;
import app.drm.lcp.status.StatusDocument;
import app.drm.lcp.status.StatusDocumentLink;
import app.network.ThreadIdHolder;
import app.io.zip.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okhttp3.logging.HttpLoggingInterceptor;

public abstract class StatusRequest {
    public final LicenseStatusProcessor processor;
    public final StatusDocument statusDocument;
    public final ConfirmCallback doneCallback;
    public final String method;

    public StatusRequest(LicenseStatusProcessor processor, StatusDocument statusDocument,
                         ConfirmCallback doneCallback, String method) {
        this.processor = processor;
        this.statusDocument = statusDocument;
        this.doneCallback = doneCallback;
        this.method = method;
    }

    public abstract StatusDocumentLink getLink();

    public abstract void process();

    /**
     * Returns true on failure: an exception, no response or body, or a status outside 200 to 299,
     * such as 404 or the 0 used when there is no response. In that case it closes any body and
     * confirms false, so callers must stop. On false the body stays open for the caller.
     */
    public boolean handleFailure(ConfirmCallback doneCallback, Exception event, Response response) {
        ResponseBody body = null;
        if (response != null) {
            body = response.body();
        }

        InputStream input = null;
        if (body != null) {
            input = body.byteStream();
        }
        int statusCode = 0;
        if (response != null) {
            statusCode = response.code();
        }
        if (event != null || input == null || statusCode < 200 || statusCode >= 300) {
            if (body != null) {
                body.close();
            }
            doneCallback.confirm(false);
            return true;
        }
        return false;
    }

    public void execute(String url, ResponseCallback<Response> callback) {
        String fAcceptLanguage = "";
        // The header uses the first configured locale; for example en_GB gives
        // en-GB,en-US;q=0.7,en;q=0.5.
        String toString = ConfigurationCompat.getLocales(processor.activity.getResources().getConfiguration()).get(0).toString();
        String replace = toString.replace('_', '-') + ",en-US;q=0.7,en;q=0.5";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(fAcceptLanguage);
        stringBuilder.append(replace);
        fAcceptLanguage = stringBuilder.toString();

        String body = null;
        OkHttpClient okClient;
        try {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

            // A new client is built for each request, logs request lines and gives up on connect,
            // read or write after six seconds. If building fails, a default client is used.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(logging);
            builder.connectTimeout(6000L, TimeUnit.MILLISECONDS);
            builder.readTimeout(6000L, TimeUnit.MILLISECONDS);
            builder.writeTimeout(6000L, TimeUnit.MILLISECONDS);
            okClient = builder.build();
        }
        catch (Exception e) {
            timber.log.Timber.e(e, "OkHttpClient creation failed: ");
            okClient = new OkHttpClient();
        }

        // OkHttp requires a body for POST and PUT and rejects one for GET, so only those two
        // methods get an empty byte body.
        switch (method) {
            case "POST":
            case "PUT":
                body = "x";
                break;
        }
        RequestBody emptyRequestBody = body != null ? RequestBody.create(null, new byte[0]) : null;
        okhttp3.Call call = okClient.newCall(new Request.Builder()
                .url(url)
                .method(method, emptyRequestBody)
                .header("Accept-Language", fAcceptLanguage)
                .build());

        TrafficStats.setThreadStatsTag(ThreadIdHolder.currentThreadId());

        // Asynchronous calls run the callback on an OkHttp thread through CallbackAdapter.
        // Synchronous calls run it on the calling thread and pass an IOException as a failure with
        // a null response.
        if (processor.async) {
            call.enqueue(new CallbackAdapter(this, callback));
        } else {
            try {
                Response response = call.execute();
                callback.onResult(null, response);
            } catch (IOException e1) {
                timber.log.Timber.e(e1, "executeOkHttpRequest: " + e1.getMessage());
                callback.onResult(e1, null);
            }
        }
    }

    public String resolveLinkUrl(StatusDocumentLink statusDocumentLink) {
        String url = statusDocumentLink.href;
        // Only links whose templated value is true, ignoring case, are rewritten; other links, and
        // templated hrefs without braces, are returned unchanged.
        if (StringUtils.equalsIgnoreCase(statusDocumentLink.templated, "true")) {
            // replaces the URI template part with the id and name query parameters it asks for
            Pattern regex = Pattern.compile("\\{(.*)\\}");
            // The greedy pattern spans from the first opening brace to the last closing one; for
            // example an href ending in /register{?id,name} ends in /register?id=<device
            // id>&name=<model>.
            Matcher matcher = regex.matcher(url);
            if (matcher.find()) {
                String rawParameters = matcher.group(1);
                String before = matcher.replaceFirst("");
                Uri.Builder builder = Uri.parse(before).buildUpon();
                // contains tests for a substring, so any template text containing id or name adds
                // that parameter.
                if (rawParameters.contains("id")) {
                    builder.appendQueryParameter("id", ((LcpDeviceIdProvider) processor.deviceIdManager).getDeviceId());
                }
                if (rawParameters.contains("name")) {
                    LcpDeviceIdProvider lcpDeviceIdProvider = (LcpDeviceIdProvider) processor.deviceIdManager;
                    lcpDeviceIdProvider.getDeviceName();
                    // The name value sent is Build.MODEL.
                    builder.appendQueryParameter("name", Build.MODEL);
                }
                url = builder.build().toString();
            }
        }
        return url;
    }
}
