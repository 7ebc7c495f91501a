/*
 * Loads saved HTTP credentials, stored as JSON under the HTTP_CREDENTIALS preference key, into an
 * in-memory set.
 */
package app.net.credentials;

import app.main.core.Marker;
import app.prefs.DefaultPrefsHolder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

public class CredentialStore {

    /**
     * Gson needs this type token to build a HashSet of HttpCredentials rather than an untyped
     * collection.
     */
    public static final Type credentialsType = new TypeToken<HashSet<HttpCredentials>>() {
    }.getType();

    public final Marker preferences;
    public final Set<HttpCredentials> credentials = new HashSet<>();

    public CredentialStore(Marker pref) {
        preferences = pref;
        // The given Marker must be a DefaultPrefsHolder, or the cast throws. A missing key gives
        // null JSON, Gson returns null for it, and the set stays empty.
        final String string = ((DefaultPrefsHolder) pref).prefs.getString("HTTP_CREDENTIALS", null);
        Set<HttpCredentials> fromJson = new Gson().fromJson(string, credentialsType);
        if (fromJson != null) {
            credentials.addAll(fromJson);
        }
    }
}
