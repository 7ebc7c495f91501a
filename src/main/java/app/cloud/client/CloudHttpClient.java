/*
 * Wraps one HTTP client bound to a single account number and adds that account's cloud token to
 * the requests it sends. ensureToken loads or fetches the token through
 * CloudService.getOrFetchToken, and signUrl appends it to a URL. The fetch methods wrap a Request
 * in executeWithRetry, which on an unauthorized error deletes the stored token, fetches a new one
 * and tries again with one fewer attempt left. Token reads and replacements are guarded by this
 * instance's monitor. If the client cannot be created, httpClient stays null.
 */
package app.cloud.client;

import android.util.Log;

import app.sync.model.CloudToken;
import app.sync2.ResponseApiError;
import app.util.text.StringHelpers;

import com.ixrovel.cloud.exceptions.CloudApiException;
import com.ixrovel.sync.NoTokenException;
import app.network.DownloadResult;
import com.ixrovel.util.network.MnoHttpClient;
import com.ixrovel.util.network.SSLFactoryMode;

import java.util.Map;

public class CloudHttpClient {
    public final int accountUuid;
    public MnoHttpClient httpClient;
    public final CloudService service;
    public CloudToken token;

    public CloudHttpClient(int i, CloudService cloudService) {
        this.accountUuid = i;
        this.service = cloudService;
        // A creation failure is only logged; StringRequest, ParamsRequest, ResponseRequest and
        // closeClient check httpClient for null and skip the network call.
        try {
            this.httpClient = MnoHttpClient.create(true, true, SSLFactoryMode.BOOKARI_CLOUD);
            this.httpClient.cookiesEnabled = false;
        } catch (Exception e) {
            Log.e("CloudHttpClient", StringHelpers.newBuilder("").append(e.getMessage()).toString());
        }
    }

    public final synchronized void ensureToken() {
        CloudToken cloudToken = this.token;
        // A token is fetched only when none is held or the held one reports itself invalid;
        // otherwise this is a no-op.
        if (cloudToken == null || !cloudToken.isValid()) {
            try {
                this.token = this.service.getOrFetchToken(this.accountUuid, this);
            } catch (NoTokenException e) {
                Log.e("CloudHttpClient", "No token for accountUuid: " + this.accountUuid, e);
                // The checked NoTokenException becomes an unchecked CloudApiException carrying the
                // same error, so callers of the fetch methods need no throws clause.
                throw new CloudApiException(e.error, e);
            }
        }
    }

    /**
     * i is the number of retries left. With i = 1, the first attempt runs; a 401 resets the token
     * and retries with i = 0; a second 401 recurses with -1 and throws connectionFailed, so there
     * are at most two attempts. Other exceptions propagate unchanged.
     */
    public final <T> T executeWithRetry(Request<T> request, int i) {
        if (i >= 0) {
            try {
                return request.execute();
            } catch (MnoHttpClient.HttpUnauthorizedException e) {
                Log.e("CloudHttpClient", StringHelpers.newBuilder("").append(e.getMessage()).toString(), e);
                // The token is dropped and refetched under the lock so that signUrl on another
                // thread never reads the stale token halfway through the swap.
                synchronized (this) {
                    CloudToken cloudToken = this.token;
                    this.service.getClass();
                    if (cloudToken != null) {
                        // Deleting the row matters because getOrFetchToken returns any stored
                        // token first; without this the same rejected token would come back.
                        this.service.tokenDao.delete(cloudToken);
                    }
                    this.token = null;
                    // If no new token can be obtained, this throws CloudApiException and ends the
                    // retries.
                    ensureToken();
                }
                return executeWithRetry(request, i - 1);
            }
        } else {
            Log.w("CloudHttpClient", "Could not get token from server... Issue on the server ?");
            throw new CloudApiException(ResponseApiError.connectionFailed(this.service.stringProvider));
        }
    }

    /**
     * The token goes in as a query parameter, appended as is: "a/b" becomes "a/b?token=T" and
     * "a?x=1" becomes "a?x=1&token=T".
     */
    public String signUrl(String str) {
        CloudToken cloudToken;
        // Holding the lock across ensureToken and the read keeps the token that was checked the
        // same as the one used.
        synchronized (this) {
            ensureToken();
            cloudToken = this.token;
        }
        StringBuilder sb = new StringBuilder(str);
        sb.append(str.contains("?") ? '&' : '?');
        sb.append("token");
        sb.append("=");
        sb.append(cloudToken.token);
        return sb.toString();
    }

    public String fetchText(String str) {
        return (String) executeWithRetry(new StringRequest(this, str), 1);
    }

    /**
     * Only CloudApiException (no token, or retries used up) is turned into null; other exceptions
     * still propagate.
     */
    public String fetchTextOrNull(String str) {
        try {
            return (String) executeWithRetry(new StringRequest(this, str), 1);
        } catch (CloudApiException e) {
            Log.e("CloudHttpClient", StringHelpers.newBuilder("").append(e.getMessage()).append(", ").append(e.getError()).toString());
            return null;
        }
    }

    public String fetchWithParams(String str, Map<String, String> map) {
        return (String) executeWithRetry(new ParamsRequest(this, str, map), 1);
    }

    /**
     * Downloads url into the file at filePath (through a temporary file), reporting to listener.
     * The url is not signed: it is the storage address the cloud handed out.
     */
    public DownloadResult downloadToFile(String url, String filePath, MnoHttpClient.DownloadListener2 listener) {
        MnoHttpClient.Request request = this.httpClient.newRequest(url);
        request.outputPath = filePath;
        request.listener = listener;
        return request.download();
    }

    public void closeClient() {
        MnoHttpClient mnoHttpClient = this.httpClient;
        if (mnoHttpClient != null) {
            mnoHttpClient.shutdown2();
        }
    }

    /**
     * One attempt at a call; executeWithRetry may invoke execute again, so an implementation must
     * be repeatable.
     */
    public interface Request<T> {
        T execute();
    }
}
