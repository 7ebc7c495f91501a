package app.network;

import com.google.gson.Gson;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.impl.client.BasicCredentialsProvider;

import app.net.credentials.CredentialStore;
import app.net.credentials.HttpCredentials;
import app.prefs.DefaultPrefsHolder;
import app.util.text.StringHelpers;

/**
 * Keeps credentials in memory through the base provider and also appends each one to the shared
 * CredentialStore, saved as JSON under HTTP_CREDENTIALS.
 */
public class PersistentCredentialsProvider extends BasicCredentialsProvider {
    
    public static PersistentCredentialsProvider instance = new PersistentCredentialsProvider();
    
    public static CredentialStore credentialsStore;
    
    @Override
    public void clear() {
        super.clear();
    }
    
    @Override
    public Credentials getCredentials(AuthScope authScope) {
        // Debug description, not logged
        String message = "getCredentials-authScope: " + authScope;
        return super.getCredentials(authScope);
    }
    
    @Override
    public void setCredentials(AuthScope authScope, Credentials credentials) {
        // Debug description, not logged
        String message = "setCredentials-authScope: " + authScope + ", credentials: " + credentials;
        super.setCredentials(authScope, credentials);
        // credentialsStore is assigned when the application starts (BookariApplication.onCreate).
        // Each call appends, so setting the same scope twice stores two entries.
        CredentialStore store = credentialsStore;
        store.credentials.add(new HttpCredentials(authScope.getHost(), authScope.getPort(),
                credentials.getUserPrincipal().getName(), credentials.getPassword()));
        // Persist the whole credentials list as JSON
        String json = new Gson().toJson(store.credentials, CredentialStore.credentialsType);
        StringHelpers.putStringPref(((DefaultPrefsHolder) store.preferences).prefs, "HTTP_CREDENTIALS", json);
    }
}
