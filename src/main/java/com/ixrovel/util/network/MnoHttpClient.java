/*
 * Wraps one Apache HttpClient, set up once in the constructor with HTTP/1.1, UTF-8, timeouts, a
 * scheme registry, cookie and language interceptors, gzip unpacking and a shared credentials
 * provider, and offers GET, POST and file download over it. GET goes through
 * queryContentWithRetry, which calls doQueryContent up to two times; a redirect doQueryContent
 * sees itself is read by calling back into queryContentWithRetry. POST and downloadFile follow a
 * Location by calling postForm or themselves. The inner Request class holds a url, params,
 * headers, listener and output path, and runs most of these calls while holding the client's
 * monitor, so they run one at a time per instance. getInstance lazily builds a shared instance,
 * and shutdown2 closes the pool and clears the client field.
 */
package com.ixrovel.util.network;

import android.net.TrafficStats;
import android.util.Log;
import android.webkit.CookieManager;

import app.network.AcceptLanguageInterceptor;
import app.core.net.http.CookieRequestInterceptor;
import app.core.net.http.CookieResponseInterceptor;
import app.network.DownloadResult;
import app.network.GzipDecompressingEntity;
import app.core.net.http.ParsedUrl;
import app.network.PersistentCredentialsProvider;
import app.network.ResponseContent;
import app.network.RestrictedSSLSocketFactory;
import app.network.ThreadIdHolder;
import app.network.WebClientConfig;
import app.io.zip.StringUtils;
import app.eula.AppUtils;
import app.dialog.CookieSetup;
import core.opds.xml.XmlHelper;
import app.progress.ProgressListener;
import org.apache.commons.io.FileUtils;
import app.io.StreamUtils;
import codec.NoteCodec;

import com.google.common.collect.ImmutableMap;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;
import org.w3c.dom.Node;

public class MnoHttpClient {

    /**
     * A listener whose callbacks do nothing and which never reports cancellation; downloadFile
     * swaps it in for a null listener, so the filename, copy and error steps can call the listener
     * without null checks.
     */
    public static final DownloadListener2 NO_OP_LISTENER = new DownloadListener2() {
        @Override
        public void onStarted() {
        }

        @Override
        public void onProgress(int iProgress, int nByteRead, int nTotalBytes) {
        }

        @Override
        public void onError(String errorRes) {
        }

        @Override
        public void onError(String errorTitle, String errorMessage, String code) {
        }

        @Override
        public void onFilename(String filename) {
        }

        @Override
        public boolean isCancelled() {
            return false;
        }
    };

    public final CookieSetup cookieManager;

    /**
     * Only downloadFile reads this: when true a 401 is thrown as HttpUnauthorizedException, when
     * false a 401 fails the success-range check and comes back as a failure result carrying status
     * 401.
     */
    public final boolean forwardUnauthorized;

    /**
     * When true, every GET, POST and download copies the platform cookie store's cookies for the
     * target URL into a Cookie header.
     */
    public boolean cookiesEnabled = true;

    /**
     * Not final because shutdown2 sets it to null.
     */
    public DefaultHttpClient httpClient;

    /**
     * Passed only by execute(), so only doQueryContent's requests share attributes kept here
     * across calls; downloadFile and post call httpClient.execute without a context. The
     * synchronized wrapper guards attribute access from several threads.
     */
    public final HttpContext httpContext;

    /**
     * Set lazily by getInstance under the class lock.
     */
    public static MnoHttpClient instance;

    /**
     * Builds the parameters, the socket schemes and the pooled connection manager first, because
     * DefaultHttpClient takes both at construction; interceptors and the credentials provider are
     * added to the finished client.
     */
    public MnoHttpClient(String userAgent, boolean httpRedirectEnabled, boolean forwardUnauthorized, SSLFactoryMode sslFactoryMode,
                  CookieSetup newCookieManager) {
        this.cookieManager = newCookieManager;
        httpContext = new SyncBasicHttpContext(new BasicHttpContext());

        final BasicHttpParams basicHttpParams = new BasicHttpParams();
        HttpProtocolParams.setVersion(basicHttpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(basicHttpParams, HTTP.UTF_8);
        // With expect-continue, a request with a body first sends an Expect: 100-continue header
        // and waits for the server's interim reply before sending the body.
        HttpProtocolParams.setUseExpectContinue(basicHttpParams, true);
        HttpProtocolParams.setUserAgent(basicHttpParams, userAgent);
        basicHttpParams.setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, httpRedirectEnabled); // support 301/302 redirections
        // A redirect chain that visits the same URL twice is not rejected by the client when it
        // follows redirects itself.
        basicHttpParams.setBooleanParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);
        basicHttpParams.setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);

        // register our socket factories with our list of supported protocols
        final SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // A URL with the opds scheme is opened as plain TCP, on port 80 when it names no port.
        schemeRegistry.register(new Scheme("opds", PlainSocketFactory.getSocketFactory(), 80));
        try {
            SSLSocketFactory sslSocketFactory;
            // The choice depends on the declaration order of SSLFactoryMode's constants, so
            // reordering them changes which factory each mode gets.
            int ordinal = sslFactoryMode.ordinal();
            // the second and third modes use the custom socket factory
            if (ordinal == 1 || ordinal == 2) {
                sslSocketFactory = new RestrictedSSLSocketFactory(sslFactoryMode);
            } else {
                sslSocketFactory = SSLSocketFactory.getSocketFactory();
            }
            schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
        } catch (Exception e) {
            Log.e("MnoHttpClient", "" + e.getMessage(), e);
        }

        // Socket reads give up after 60 000 ms without data, and connecting gives up after 15 000
        // ms.
        HttpConnectionParams.setSoTimeout(basicHttpParams, 60 * 1000);
        basicHttpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, 60 * 1000);
        HttpConnectionParams.setConnectionTimeout(basicHttpParams, 15 * 1000);
        basicHttpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
        HttpConnectionParams.setTcpNoDelay(basicHttpParams, true);
        // The thread-safe manager pools connections so several threads can run requests on this
        // client at once.
        ThreadSafeClientConnManager threadSafeClientConnManager = new ThreadSafeClientConnManager(basicHttpParams, schemeRegistry);

        httpClient = new DefaultHttpClient(threadSafeClientConnManager, basicHttpParams);
        // Request interceptors run in the order they are added, so the cookie interceptor runs
        // before the Accept-Language one.
        httpClient.addRequestInterceptor(new CookieRequestInterceptor());
        httpClient.addResponseInterceptor(new CookieResponseInterceptor());
        httpClient.addRequestInterceptor(new AcceptLanguageInterceptor());
        // a body the server gzipped (the posts accept it) is unpacked before it is read
        httpClient.addResponseInterceptor((response, context) -> {
            HttpEntity body = response.getEntity();
            // The match uses contains, so an encoding value such as "x-gzip" is unpacked too; a
            // body with no Content-Encoding header is left as it is.
            if (body != null && body.getContentEncoding() != null && body.getContentEncoding().getValue().contains("gzip")) {
                response.setEntity(new GzipDecompressingEntity(body));
            }
        });
        this.forwardUnauthorized = forwardUnauthorized;

        // Every client built here answers authentication challenges from the same shared
        // credentials store.
        httpClient.setCredentialsProvider(PersistentCredentialsProvider.instance);
    }

    /**
     * Takes the user agent and cookie setup from the shared WebClientConfig instance, so clients
     * made here differ only in the three flags.
     */
    public static MnoHttpClient create(boolean httpRedirectEnabled, boolean forwardUnauthorized, SSLFactoryMode sslFactoryMode) {
        WebClientConfig config = WebClientConfig.instance;
        return new MnoHttpClient(config.userAgent, httpRedirectEnabled, forwardUnauthorized, sslFactoryMode, config.cookieManager);
    }

    /**
     * The static lock makes concurrent first calls build one instance; it follows redirects, does
     * not turn download 401s into exceptions and uses the ACCEPT_ALL mode.
     */
    public static synchronized MnoHttpClient getInstance() {
        if (instance == null) {
            instance = create(true, false, SSLFactoryMode.ACCEPT_ALL);
        }

        return instance;
    }

    /**
     * A null cookie string means no cookies are stored for the URL, and then no header is added.
     */
    public void addCookies(String url, HttpRequestBase httpRequestBase) {
        String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies != null) {
            httpRequestBase.addHeader("Cookie", cookies);
        }
    }

    public Request newRequest(String url) {
        return new Request(url);
    }

    /**
     * Returns the body for status 200 and for other 4xx codes, which are also reported with their
     * encoded content type and body. A 3xx with Location is read again through
     * queryContentWithRetry; 401 throws HttpUnauthorizedException with a register URL from the
     * named headers; 500 and up throws HttpServerInternalErrorException; any other status throws
     * IOException. It returns null when the URL has no host or HttpGet rejects it.
     */
    public final ResponseContent doQueryContent(String url0, Map<String, String> headers) throws IOException {
        HttpGet httpGet;
        logDebug("MnoHttpClient", "doQueryContent, original url: " + url0);
        // The scheme is ensured and the URL trimmed before it is parsed, so a bare
        // "example.org/feed" gets a scheme before its host is read.
        String url = AppUtils.Helpers.ensureUrlScheme(url0).trim();
        logDebug("MnoHttpClient", "doQueryContent, url: " + url);
        logDebug("MnoHttpClient", "doQueryContent, Uri.parse(url).getHost() => " + ParsedUrl.parse(url).getHost());
        final String host = ParsedUrl.parse(url).getHost();
        // A missing host gives null instead of an exception; queryContentWithRetry hands this null
        // straight back without retrying.
        if (host == null) {
            return null;
        }
        // user agent should already be set in http client object or be default one
        try {
            httpGet = new HttpGet(url);

            if (cookiesEnabled) {
                addCookies(url, httpGet);
            }
        } catch (IllegalArgumentException e) {
            Log.w("MnoHttpClient", "Invalid url " + url, e);
            return null;
        }

        HttpEntity entity = null;
        ResponseContent resultResponse = null;
        try {
            applyTimeout();
            // headers must not be null; a null map throws here inside the try, so the request is
            // aborted and the exception rethrown.
            final Iterator iterator = headers.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, String> header = (Entry<String, String>) iterator.next();
                httpGet.addHeader(header.getKey(), header.getValue());
            }
            logDebug("MnoHttpClient", "#### Calling client.execute() " + httpGet.toString());
            HttpResponse result = execute(httpGet);

            final int statusCode = result.getStatusLine().getStatusCode();
            logDebug("MnoHttpClient", "#### Status code: " + statusCode);
            // This is checked before the entity is taken, so on this path the finally has nothing
            // to consume and abort releases the connection.
            if (statusCode >= 500) {
                logDebug("MnoHttpClient", "#### HTTP - SERVER INTERNAL_ERROR ! HTML: " + result);
                throw new HttpServerInternalErrorException(url, result.toString());
            }
            entity = result.getEntity();
            final String firstContentTypeHeader = AppUtils.Helpers.getFirstHeaderValue(result, "Content-Type");
            // The client follows 3xx itself when HANDLE_REDIRECTS is on, so this branch handles
            // redirects it left unfollowed. Location is resolved against the original URL through
            // the builder, so a relative value such as "/next" keeps the original host.
            if (isRedirect(statusCode) && statusCode != 304 && result.getFirstHeader("Location") != null) {
                final ParsedUrl originUrl = ParsedUrl.parse(url);
                final String newLocation = result.getFirstHeader("Location").getValue();
                ParsedUrl newUrl = originUrl.toBuilder().setUrl(newLocation).build();
                logDebug("MnoHttpClient", "location: " + newUrl.toString());

                // read the redirection
                resultResponse = queryContentWithRetry(newUrl.toString(), headers);
            } else if (statusCode == 200) {
                // The whole body is read into memory, so large responses belong in downloadFile
                // instead.
                resultResponse = ResponseContent.of(firstContentTypeHeader, statusCode, AppUtils.Helpers.readResponseBytes(result));
            } else if (statusCode == 304) {
                logDebug("MnoHttpClient", "Not modified !");
                final String registerUrl =
                        AppUtils.Helpers.getFirstHeaderValue(result, "X-OPDS-Register", "MnoCloud-Register");
                throw new HttpUnauthorizedException(url, registerUrl);
            } else if (statusCode == 401) {
                final String registerUrl =
                        AppUtils.Helpers.getFirstHeaderValue(result, "X-OPDS-Register", "MnoCloud-Register");
                throw new HttpUnauthorizedException(url, registerUrl);
            } else if (isClientError(statusCode)) {
                // A 4xx body is handed back to the caller rather than thrown, so callers must
                // check the status in the result.
                resultResponse = ResponseContent.of(firstContentTypeHeader, statusCode, AppUtils.Helpers.readResponseBytes(result));
                // We report abnormal client errors
                final ImmutableMap<String, String> extras = ImmutableMap.<String, String>builder()
                        .put("url", url)
                        .put("statusCode", Integer.toString(statusCode))
                        .put("contentType", NoteCodec.encode(resultResponse.getContentType()))
                        .put("content", NoteCodec.encode(resultResponse.asString())).build();
                AppUtils.Helpers.reportThrowableWithExtras(new Exception("HTTP client error: url: " + url + ", statusCode: " + statusCode), extras);
            } else {
                // Reached for codes such as 201, 204 or a 3xx without a Location header.
                throw new IOException("Ignored return code " + statusCode);
            }
        } catch (HttpUnauthorizedException e) {
            Log.w("MnoHttpClient", "Unauthorized ! " + System.identityHashCode(this));
            httpGet.abort();
            throw e;
        } catch (UnknownHostException e) {
            Log.w("MnoHttpClient", "abort[" + url + "]: UnknownHostException " + e.getMessage());
            httpGet.abort();
            throw e;
        } catch (HttpServerInternalErrorException e) {
            Log.w("MnoHttpClient", "abort[" + url + "]: HttpServerInternalErrorException " + e.getMessage());
            httpGet.abort();
            throw e;
        } catch (IOException e) {
            Log.w("MnoHttpClient", "abort[" + url + "]: IOException " + e.getMessage(), e);
            httpGet.abort();
            throw e;
        } catch (IllegalStateException e) {
            Log.w("MnoHttpClient", "IllegalStateException abort[" + url + "]: " + e.getMessage());
            httpGet.abort();
            throw e;
        } catch (Exception e) {
            Log.w("MnoHttpClient", "abort[" + url + "]: " + e.getClass().getName() + ": " + e.getMessage());
            httpGet.abort();
            throw e;
        } finally {
            // Consuming the entity returns the connection to the pool; the entity is still null on
            // paths that fail before it is taken.
            AppUtils.Helpers.consumeEntityQuietly(entity);
        }
        return resultResponse;
    }

    /**
     * Covers 400 to 499 inclusive, so 404 is true and 500 is false.
     */
    public final boolean isClientError(int statusCode) {
        return statusCode >= 400 && statusCode < 500;
    }

    /**
     * Sets how long a request waits for a free pooled connection, 15 000 ms; it writes the
     * client's shared parameters, so it applies to every later request.
     */
    public final void applyTimeout() {
        HttpParams httpParams = httpClient.getParams();
        ConnManagerParams.setTimeout(httpParams, 15 * 1000);
    }

    /**
     * Streams the body into os and reports success, status and response headers in the result; os
     * is always closed on return, and a redirect passes the same stream to the recursive call. The
     * method is synchronized on the instance, the same monitor Request uses.
     */
    public final synchronized DownloadResult downloadFile(String url, OutputStream os, DownloadListener2 listener, Map<String, String> headers) {
        logDebug("MnoHttpClient", "downloadFile[" + url + "]");
        if (listener == null) {
            listener = NO_OP_LISTENER;
        }

        HttpGet httpGet = new HttpGet(url);
        // A null headers map throws here, before the try, and propagates to the caller.
        final Iterator iterator = headers.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, String> header = (Entry<String, String>) iterator.next();
            httpGet.addHeader(header.getKey(), header.getValue());
        }

        if (cookiesEnabled) {
            addCookies(url, httpGet);
        }
        HttpResponse response;
        HttpEntity entity = null;
        try {
            applyTimeout();
            TrafficStats.setThreadStatsTag(ThreadIdHolder.currentThreadId());
            // Runs without the shared httpContext, unlike execute().
            response = httpClient.execute(httpGet);
            entity = response.getEntity();
            final int statusCode = response.getStatusLine().getStatusCode();

            Map<String, String> receivedHeaders = AppUtils.Helpers.getResponseHeaders(response);

            if (forwardUnauthorized && statusCode == 401) {
                throw new HttpUnauthorizedException(url);
            } else if (AppUtils.Helpers.checkRange(statusCode, 300, 399) && response.getFirstHeader("Location") != null) {
                final ParsedUrl originUrl = ParsedUrl.parse(url);
                final String newLocation = response.getFirstHeader("Location").getValue();
                ParsedUrl newUrl = ParsedUrl.parse(newLocation);
                // A relative Location is resolved against the requested URL; an absolute one is
                // used as given.
                if (newUrl.isRelative()) {
                    newUrl = originUrl.toBuilder().setUrl(newLocation).build();
                }
                logDebug("MnoHttpClient", "    REDIRECTED TO[" + statusCode + "]: " + newUrl);
                // A redirect back to the same URL is not followed, which stops it recursing;
                // control falls through and the redirect's own body is read.
                if (!StringUtils.isSameUrl(url, newUrl.toString())) {
                    logDebug("MnoHttpClient", "    Trying to download from " + newUrl);
                    DownloadResult result = downloadFile(newUrl.toString(), os, listener, headers);

                    // Headers of the final response win; this response's headers fill only keys it
                    // lacks, and only when the result's header map is not empty.
                    if (!result.headers.isEmpty()) {
                        for (Entry<String, String> entry : receivedHeaders.entrySet()) {
                            if (!result.headers.containsKey(entry.getKey())) {
                                result.headers.put(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                    return result;
                }
                // a redirection to the same url is read like a normal response
            } else if (!AppUtils.Helpers.checkRange(statusCode, 200, 207)) {
                return DownloadResult.failureWithStatus(statusCode);
            }
            if (entity == null) {
                return DownloadResult.failureWithStatus(statusCode);
            }
            String filename;
            // The name comes from the last path segment of the requested URL, e.g.
            // ".../books/a.epub" gives "a.epub", and null when the path has no segments.
            final List<String> pathSegments = ParsedUrl.parse(url).getPathSegments();
            if (pathSegments.size() == 0) {
                filename = null;
            } else {
                filename = pathSegments.get(pathSegments.size() - 1);
            }
            receivedHeaders.put("Filename", filename);
            // A Content-Disposition name wins for the listener, while the result's "Filename"
            // header keeps the name taken from the path.
            final String contentDispositionFilename = AppUtils.Helpers.getContentDispositionFilename(response);
            if (contentDispositionFilename != null) {
                listener.onFilename(contentDispositionFilename);
            } else {
                listener.onFilename(filename);
            }
            // getContentLength is -1 when the server sends no length, and that value is passed on
            // as is.
            AppUtils.Helpers.copyStreamWithProgress(entity.getContent(), os, listener, entity.getContentLength());
            return new DownloadResult(true, statusCode, receivedHeaders);
        } catch (IOException e) {
            Log.e("MnoHttpClient", "downloadFile-IOException[" + url + "]: " + e.getMessage(), e);
            listener.onError("Download failed", "URL: " + url, e.getMessage());
            return DownloadResult.failure();
        } finally {
            AppUtils.Helpers.consumeEntityQuietly(entity);
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    // ignore that
                }
            }
        }
    }

    /**
     * Tags the thread's network traffic for TrafficStats with the id from ThreadIdHolder, then
     * runs the request with the shared context.
     */
    public final HttpResponse execute(HttpUriRequest httpRequest) throws IOException {
        TrafficStats.setThreadStatsTag(ThreadIdHolder.currentThreadId());
        return httpClient.execute(httpRequest, httpContext);
    }

    /**
     * Returns the response text for status 200, 201 or 202, the result of a re-post for a 3xx with
     * Location, and null for other statuses or an IOException; 401 throws. It writes Accept and
     * Accept-Encoding into the caller's headers map, so that map must be mutable and keeps the
     * entries afterwards.
     */
    public final synchronized String post(String url, Map<String, String> params, String xmlBody, Map<String, String> headers) {
        logDebug("MnoHttpClient", "post[" + url + "] ");
        final HttpPost httpPost = new HttpPost(url);
        headers.put("Accept", "*/*");
        headers.put("Accept-Encoding", "gzip");

        final Iterator iterator = headers.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, String> header = (Entry<String, String>) iterator.next();
            httpPost.addHeader(header.getKey(), header.getValue());
        }
        if (cookiesEnabled) {
            addCookies(url, httpPost);
        }

        HttpResponse response;
        InputStream is = null;
        String responseAsText = null;
        HttpEntity entity = null;
        try {
            // With null params no body is attached; otherwise the pairs are form-encoded as UTF-8.
            if (params != null) {
                List<NameValuePair> formParams = new ArrayList<>();

                for (Entry<String, String> param : params.entrySet()) {
                    logDebug("MnoHttpClient", "  post param: " + param.getKey() + " = " + param.getValue());
                    formParams.add(new BasicNameValuePair(param.getKey(), param.getValue()));
                }
                UrlEncodedFormEntity urlFormEntity = new UrlEncodedFormEntity(formParams, HTTP.UTF_8);
                logDebug("MnoHttpClient", "SEND - " + urlFormEntity);
                httpPost.setEntity(urlFormEntity);
            }
            applyTimeout();
            TrafficStats.setThreadStatsTag(ThreadIdHolder.currentThreadId());
            response = httpClient.execute(httpPost);
            final int statusCode = response.getStatusLine().getStatusCode();

            entity = response.getEntity();
            if (entity != null) {
                is = entity.getContent();
                // The body is read in full before the status is checked, so a following redirect
                // does not hold this response's stream.
                responseAsText = StreamUtils.readFully(is);
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        // ignore that
                    }
                }
            }
            // The entity is consumed before the status decision, so the recursive postForm does
            // not keep this connection busy.
            AppUtils.Helpers.consumeEntityQuietly(entity);

            if (statusCode != 200 && statusCode != 201 && statusCode != 202) {
                if (AppUtils.Helpers.checkRange(statusCode, 300, 399) && response.getFirstHeader("Location") != null) {
                    final ParsedUrl originUrl = ParsedUrl.parse(url);
                    final String newLocation = response.getFirstHeader("Location").getValue();
                    final ParsedUrl newUrl = originUrl.toBuilder().setUrl(newLocation).build();
                    // postForm re-enters this synchronized method on the same thread; Java
                    // monitors are reentrant, so this does not deadlock.
                    return postForm(newUrl.toString(), params, headers);
                } else if (statusCode == 401) {
                    // HttpUnauthorizedException is unchecked, so the IOException catch below does
                    // not stop it.
                    throw new HttpUnauthorizedException(url);
                }
                // any other status is a failure: its error page is no answer
                return null;
            }
        } catch (IOException e) {
            // After the log the method returns responseAsText, which is null when the failure came
            // before the body was read.
            Log.i("MnoHttpClient", "HTTP POST[" + url + "] failed: " + e.getMessage());
        } finally {
            AppUtils.Helpers.consumeEntityQuietly(entity);
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // ignore that
                }
            }
        }
        return responseAsText;
    }

    /**
     * Passes null for xmlBody; the lock is already held when post takes it again.
     */
    public final synchronized String postForm(String url, Map<String, String> params, Map<String, String> headers) {
        return post(url, params, null, headers);
    }

    /**
     * Scans HTML text for "<link" tags, cuts each one out up to its closing "/>" or "</link>",
     * parses that piece as XML and returns the href of the first Atom-namespace link whose rel is
     * alternate or related and whose type starts with application/atom+xml. It returns "" when
     * none matches or when a "<link" has neither closer after it.
     */
    public final String findAtomFeedUrl(String responseText) {
        int i = 0;
        while ((i = responseText.indexOf("<link", i)) != -1) {
            int k = responseText.indexOf("/>", i);
            int l = responseText.indexOf("</link>", i);
            if (k != -1 || l != -1) {
                // The nearer closer wins: with "/>" at 30 and "</link>" at 50, end is 32; with
                // only "</link>" at 40, end is 47, since "</link>" is 7 characters and "/>" is 2.
                int end = (k != -1 && (l == -1 || l >= k) ? k + 2 : l + 7);
                // getBytes uses the platform default charset to turn the snippet into bytes for
                // the XML parser.
                String linkSnippet = responseText.substring(i, end);
                Node linkElt = XmlHelper.findElement(
                        AppUtils.Helpers.parseXml(new ByteArrayInputStream(linkSnippet.getBytes())),
                        "http://www.w3.org/2005/Atom", "link");

                boolean foundLink =
                        linkElt != null && (XmlHelper.getAttribute(linkElt, "rel").equals("alternate")
                                || XmlHelper.getAttribute(linkElt, "rel").equals("related"));
                if (foundLink && XmlHelper.getAttribute(linkElt, "type").startsWith("application/atom+xml")) {
                    return XmlHelper.getAttribute(linkElt, "href");
                }
                // continue searching after the current link
                i = end;
            } else {
                Log.w("MnoHttpClient", "Invalid html file");
                return "";
            }
        }
        return "";
    }

    /**
     * Makes at most two attempts. HttpUnauthorizedException is rethrown at once; any other
     * exception, including the 5xx exception, counts as a failed attempt, and the second failure
     * is reported. If both attempts throw, the empty text/plain content set up front is returned
     * instead of an exception. A null from doQueryContent is returned at once without a retry.
     */
    public final ResponseContent queryContentWithRetry(String url, Map<String, String> headers) {
        int nbRetries = 0;
        ResponseContent responseContent = ResponseContent.empty("text/plain", 0);
        while (nbRetries < 2) {
            try {
                responseContent = doQueryContent(url, headers);
                return responseContent;
            } catch (HttpUnauthorizedException e) {
                throw e;
            } catch (Exception e) {
                nbRetries = nbRetries + 1;
                if (nbRetries == 2) {
                    AppUtils.Helpers.reportCloudException(e, url);
                }
            }
        }
        return responseContent;
    }

    /**
     * Covers 300 to 399, so 302 is true and 400 is false.
     */
    public final boolean isRedirect(int statusCode) {
        return statusCode >= 300 && statusCode < 400;
    }

    /**
     * The message is built at every call site even though it is dropped, and a null logger makes
     * each call throw NullPointerException.
     */
    public final void logDebug(String tag, String msg) {
        // debug output is disabled, only the logger is checked
        Objects.requireNonNull(NoteCodec.logger);
    }

    /**
     * Request.download catches it and returns a failure after its temporary file is removed.
     */
    public static class CancelException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public CancelException() {
            super("Cancel triggered");
        }
    }

    /**
     * Thrown by doQueryContent for status 500 and up; htmlText holds the response object's
     * toString, not a body read from the stream.
     */
    public static class HttpServerInternalErrorException extends RuntimeException {
        public final String url;
        public final String htmlText;

        public HttpServerInternalErrorException(String url, String htmlText) {
            super("HttpServerInternalErrorException: " + url);
            this.url = url;
            this.htmlText = htmlText;
        }

        public String getHtmlText() {
            return htmlText;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * registerUrl comes from the register headers read in doQueryContent; the one-argument form
     * used by post and downloadFile leaves it null. queryContentWithRetry rethrows this exception
     * without retrying.
     */
    public static class HttpUnauthorizedException extends RuntimeException {
        private static final long serialVersionUID = 5926833518624179551L;
        public final String registerUrl;
        public final String url;

        public HttpUnauthorizedException(String url) {
            this(url, null);
        }

        public HttpUnauthorizedException(String url, String registerUrl) {
            super("HttpUnauthorizedException: " + url);
            this.registerUrl = registerUrl;
            this.url = url;
        }

        public String getRegisterUrl() {
            return registerUrl;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Inner class bound to its client; except execute, its methods lock the client's monitor, the
     * same one the client's synchronized methods take, so nested calls re-enter it.
     */
    public class Request {

        public final String url;
        public Map<String, String> params = new HashMap<>();
        public Map<String, String> headers = new HashMap<>();
        public DownloadListener2 listener;

        public Request(String url) {
            this.url = url;
        }

        /**
         * A null map becomes the immutable empty map, so nothing can be added to the value
         * returned for null.
         */
        public final Map<String, String> nonNullMap(final Map<String, String> params2) {
            return params2 == null ? Collections.<String, String>emptyMap() : params2;
        }

        /**
         * Must be set before download; when it is null, download fails at once.
         */
        public String outputPath;

        /**
         * Unlike the other calls, this one runs without taking the client's lock.
         */
        public ResponseContent execute() {
            return queryContentWithRetry(url, nonNullMap(headers));
        }

        /**
         * Gives null both when the query returned null and when its content length is 0.
         */
        public String getText() {
            Map<String, String> requestHeaders = nonNullMap(headers);
            synchronized (MnoHttpClient.this) {
                ResponseContent queryResult = queryContentWithRetry(url, requestHeaders);
                logDebug("MnoHttpClient", "get, queryResult: " + queryResult);
                if (queryResult != null) {
                    logDebug("MnoHttpClient", "get, content: " + queryResult.asString()
                            + ", contentLength: " + queryResult.getContentLength());
                }
                return queryResult != null && queryResult.getContentLength() != 0 ? queryResult.asString() : null;
            }
        }

        /** Reads the address as an OPDS / Atom catalog page. */
        public core.app.net.http.FetchedDocument queryOpdsFeed() {
            synchronized (MnoHttpClient.this) {
                return core.app.net.http.FetchedDocument.from(url, queryContentWithRetry(url, nonNullMap(headers)));
            }
        }

        public String postForText() {
            Map<String, String> requestParams = nonNullMap(params);
            Map<String, String> requestHeaders = nonNullMap(headers);
            synchronized (MnoHttpClient.this) {
                return post(url, requestParams, null, requestHeaders);
            }
        }

        /**
         * Writes to outputPath + ".temp", e.g. "/books/a.epub.temp", and only on success replaces
         * the destination by deleting it and renaming the temporary file. The finally always
         * deletes the temporary path; after a rename nothing is left there, and after a failure
         * the partial file is removed.
         */
        public DownloadResult download() {
            if (outputPath == null) {
                return DownloadResult.failure();
            }
            Map<String, String> requestHeaders = nonNullMap(headers);
            synchronized (MnoHttpClient.this) {
                FileOutputStream fout;
                logDebug("MnoHttpClient", "downloadFile[" + url + "] to file: " + outputPath);

                File destinationFile = new File(outputPath);
                // outputPath needs a directory part; a bare name gives a null parent and this call
                // throws.
                destinationFile.getParentFile().mkdirs();
                final File temporaryFile = new File(outputPath + ".temp");
                DownloadResult downloadResult;
                try {
                    fout = new FileOutputStream(temporaryFile);
                    downloadResult = MnoHttpClient.this.downloadFile(url, fout, listener, requestHeaders);
                    // On failure the destination file is left untouched.
                    if (!downloadResult.success) {
                        return downloadResult;
                    }
                    if (destinationFile.exists()) {
                        destinationFile.delete();
                    }
                    logDebug("MnoHttpClient", "--temporaryFile: " + temporaryFile.getAbsolutePath()
                            + ", renaming as: " + destinationFile.getAbsolutePath());
                    temporaryFile.renameTo(destinationFile);
                } catch (FileNotFoundException e) {
                    Log.e("MnoHttpClient", "" + e.getMessage(), e);
                    AppUtils.Helpers.reportThrowable(e);
                    return DownloadResult.failure();
                } catch (CancelException e) {
                    Log.e("MnoHttpClient", "" + e.getMessage(), e);
                    return DownloadResult.failure();
                } finally {
                    FileUtils.deleteQuietly(temporaryFile);
                }
                return downloadResult;
            }
        }
    }

    /**
     * downloadFile calls onFilename once before copying and the three-argument onError on an
     * IOException.
     */
    public interface DownloadListener2 extends ProgressListener {
        void onStarted();

        void onError(String errorTitle, String errorMessage, String code);

        void onFilename(String filename);

        /** Called once the whole body has been copied; no listener needs it so far. */
        default void onFinished() {
        }
    }

    /**
     * Closes pooled connections and clears httpClient, so any later request on this instance meets
     * a null client; getInstance does not rebuild the shared instance after this.
     */
    public synchronized void shutdown2() {
        if (httpClient != null && httpClient.getConnectionManager() != null) {
            httpClient.getConnectionManager().shutdown();
        }
        httpClient = null;
    }

}
