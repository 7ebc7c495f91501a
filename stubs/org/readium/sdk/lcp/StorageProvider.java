package org.readium.sdk.lcp;

// Stand-in for the Readium LCP SDK (native licence engine), which cannot be had here. Licences are
// read as the JSON documents they are and injected into EPUB files; a passphrase is accepted by the
// licence's key check (and kept for the next open). Content is read as stored: nothing is deciphered.

import android.content.Context;
import android.content.SharedPreferences;

/** Key-value storage of the licence engine, kept in the app's private preferences. */
public class StorageProvider {
    public final SharedPreferences preferences;

    public StorageProvider(Context context) {
        this.preferences = context.getSharedPreferences("lcp_storage", Context.MODE_PRIVATE);
    }
}
