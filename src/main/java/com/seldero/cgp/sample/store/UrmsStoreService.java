/*
 * Keeps one store-service object per profile name. Each object is backed by its own
 * SharedPreferences file, named "StoreServiceData_" plus the profile, which holds the store URL
 * and a JSON-encoded StoreUser. A static active profile name picks which instance getActive
 * returns, and getActive(context, name) both sets that name and creates the instance if needed.
 * getActualService lazily builds a Retrofit RestAdapter over the Apache client from getClient,
 * points it at the stored URL and caches the generated IUrmsStoreService. The URL must therefore
 * be stored before the first getActualService call.
 */
package com.seldero.cgp.sample.store;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import app.util.text.StringHelpers;

import com.google.gson.Gson;
import com.ixrovel.android.urms.store.model.StoreUser;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.HashMap;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.ApacheClient;

public class UrmsStoreService {

    private final String DATA_KEY_STORE_USER = "StoreUser";
    private final String DATA_KEY_STORE_URL = "StoreUrl";
    private static final String PREF_KEY = "StoreServiceData";
    private static final String TAG = "UrmsStoreService";

    /**
     * Shared by all instances; it is null until setActiveProfileName or getActive(context, name)
     * runs, and until then getActive(context) returns null.
     */
    private static String activeProfileName;

    /**
     * Cache keyed by profile name with no removal in this class, so each profile keeps the
     * SharedPreferences taken from the first Context it was given.
     */
    private static HashMap<String, UrmsStoreService> instances = new HashMap<String, UrmsStoreService>();
    private SharedPreferences pref;
    private IUrmsStoreService service;

    private UrmsStoreService(final Context context, final String profileName) {
        // Mode 0 is private mode; profile "a" reads and writes the file StoreServiceData_a.
        this.pref = context.getSharedPreferences("StoreServiceData_" + profileName, 0);
    }

    @NonNull
    public static UrmsStoreService getActive(Context context, final String profileName) {
        setActiveProfileName(profileName);
        return getInstance(context, activeProfileName);
    }

    public static UrmsStoreService getActive(Context context) {
        if (activeProfileName != null) {
            return getInstance(context, activeProfileName);
        }
        return null;
    }

    public static String getActiveProfileName() {
        return activeProfileName;
    }

    /**
     * A null profile name is a valid HashMap key, so it gets its own instance backed by the file
     * StoreServiceData_null.
     */
    private static UrmsStoreService getInstance(final Context context, final String profileName) {
        if (UrmsStoreService.instances.containsKey(profileName)) {
            return UrmsStoreService.instances.get(profileName);
        }
        final UrmsStoreService service = new UrmsStoreService(context, profileName);
        UrmsStoreService.instances.put(profileName, service);
        return service;
    }

    private String getStoreUrl() {
        return this.pref.getString("StoreUrl", null);
    }

    private StoreUser getStoreUser() {
        // Reads the key that setStoreUser writes; an absent key yields null rather than an empty
        // user.
        final String json = this.pref.getString("StoreUser", null);
        if (json == null) {
            return null;
        }
        final Gson gson = new Gson();
        return gson.fromJson(json, StoreUser.class);
    }

    public static void setActiveProfileName(String profileName) {
        UrmsStoreService.activeProfileName = profileName;
    }

    public IUrmsStoreService getActualService() {
        // The built service is cached, so the client, endpoint and interceptor are fixed at the
        // first call, and later URL changes do not reach it.
        if (this.service == null) {
            final RestAdapter adapter = new RestAdapter.Builder().setClient(new ApacheClient(this.getClient())).setEndpoint(this.getStoreUrl()).setRequestInterceptor(new RequestInterceptor() {
                @Override
                public void intercept(final RequestFacade request) {
                    // The user is read from preferences on every request, so a token stored after
                    // the service was built is still sent.
                    final StoreUser user = UrmsStoreService.this.getStoreUser();
                    if (user != null) {
                        final String auth = user.getAccessToken();
                        // The header value is "Token " plus the access token, e.g. "Token abc" for
                        // token abc; with no stored user no header is added.
                        request.addHeader("Authorization", "Token " + user.getAccessToken());
                    }
                }
            }).build();
            this.service = adapter.create(IUrmsStoreService.class);
        }
        return this.service;
    }

    /**
     * Builds a pooled, thread-safe client that speaks HTTP on port 80 and HTTPS on port 443, using
     * HTTP/1.1 and UTF-8 content; each of the four checked key or algorithm exceptions yields null
     * instead.
     */
    public HttpClient getClient() {
        try {
            final SSLSocketFactory socketFactory = new SSLSocketFactory((KeyStore) null);
            socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            final SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", socketFactory, 443));
            final BasicHttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            final ThreadSafeClientConnManager clientConnManager = new ThreadSafeClientConnManager(params, schemeRegistry);
            return new DefaultHttpClient(clientConnManager, params);
        }
        catch (KeyStoreException e2) {
            return null;
        }
        catch (NoSuchAlgorithmException e) {
            return null;
        }
        catch (KeyManagementException e5) {
            return null;
        }
        catch (UnrecoverableKeyException e6) {
            return null;
        }
    }

    public void removeAll() {
        // Clears both the URL and the user for this profile only; the cached service and the
        // instance stay in place.
        this.pref.edit().clear().apply();
    }

    public void setStoreUrl(final String url) {
        // Writes under the same key that getStoreUrl reads; a service that is already cached keeps
        // its old endpoint.
        StringHelpers.putStringPref(this.pref, "StoreUrl", url);
    }

    public void setStoreUser(final StoreUser storeUser) {
        final Gson gson = new Gson();
        final String json = gson.toJson(storeUser);
        // apply writes to disk asynchronously, but the in-memory value is visible to getStoreUser
        // at once.
        this.pref.edit().putString("StoreUser", json).apply();
    }
}
