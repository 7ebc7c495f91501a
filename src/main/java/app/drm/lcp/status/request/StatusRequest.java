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

import m.D;
import m.E;
import m.H;
import m.I;
import m.J;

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

    public boolean handleFailure(ConfirmCallback doneCallback, Exception event, I response) {
        J body = null;
        if (response != null) {
            body = response.l;
        }

        InputStream input = null;
        if (body != null) {
            input = body.byteStream();
        }
        int statusCode = 0;
        if (response != null) {
            statusCode = response.i;
        }
        if (event != null || input == null || statusCode < 200 || statusCode >= 300) {
            doneCallback.confirm(false);
            return true;
        }
        return false;
    }

    public void execute2(String url, ResponseCallback<I> callback) {
        String fAcceptLanguage = "";
        String toString = ConfigurationCompat.getLocales(processor.activity.getResources().getConfiguration()).get(0).toString();
        String replace = toString.replace('_', '-') + ",en-US;q=0.7,en;q=0.5";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(fAcceptLanguage);
        stringBuilder.append(replace);
        fAcceptLanguage = stringBuilder.toString();

        String body = null;
        D okClient;
        try {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

            D.a builder = new D.a();
            builder.c_3.add(logging);
            builder.a(6000L, TimeUnit.MILLISECONDS);
            builder.c(6000L, TimeUnit.MILLISECONDS);
            builder.A = m.L.c.b("timeout", 6000L, TimeUnit.MILLISECONDS);
            okClient = new D(builder);
        }
        catch (Exception e) {
            q.a.a.d.f(e, "OkHttpClient creation failed: ");
            okClient = new D();
        }

        switch (method) {
            case "POST":
            case "PUT":
                body = "x";
                break;
        }
        H emptyRequestBody = body != null ? H.create(null, new byte[0]) : null;
        m.f_2 call = okClient.b(new E.a()
                .f(url)
                .d(method, emptyRequestBody)
                .c("Accept-Language", fAcceptLanguage)
                .b());

        TrafficStats.setThreadStatsTag(ThreadIdHolder.currentThreadId());

        if (processor.async) {
            ((m.L.g.e_2) call).c(new CallbackAdapter(this, callback));
        } else {
            try {
                I response = ((m.L.g.e_2) call).execute();
                callback.onResult(null, response);
            } catch (IOException e1) {
                q.a.a.d.f(e1, "executeOkHttpRequest: " + e1.getMessage());
                callback.onResult(e1, null);
            }
        }
    }

    public String resolveLinkUrl(StatusDocumentLink statusDocumentLink) {
        String url = statusDocumentLink.href;
        if (StringUtils.equalsIgnoreCase(statusDocumentLink.templated, "true")) {
            // replaces the URI template part with the id and name query parameters it asks for
            Pattern regex = Pattern.compile("\\{(.*)\\}");
            Matcher matcher = regex.matcher(url);
            if (matcher.find()) {
                String rawParameters = matcher.group(1);
                String before = matcher.replaceFirst("");
                Uri.Builder builder = Uri.parse(before).buildUpon();
                if (rawParameters.contains("id")) {
                    builder.appendQueryParameter("id", ((LcpDeviceIdProvider) processor.deviceIdManager).getDeviceId());
                }
                if (rawParameters.contains("name")) {
                    LcpDeviceIdProvider lcpDeviceIdProvider = (LcpDeviceIdProvider) processor.deviceIdManager;
                    lcpDeviceIdProvider.getDeviceName();
                    builder.appendQueryParameter("name", Build.MODEL);
                }
                url = builder.build().toString();
            }
        }
        return url;
    }
}
