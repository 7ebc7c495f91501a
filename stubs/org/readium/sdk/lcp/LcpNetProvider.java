package org.readium.sdk.lcp;

// Stand-in for the Readium LCP SDK (native licence engine), which cannot be had here. Licences are
// read as the JSON documents they are and injected into EPUB files; a passphrase is accepted by the
// licence's key check (and kept for the next open). Content is read as stored: nothing is deciphered.

import android.content.Context;

public class LcpNetProvider {
    public final Context context;

    public LcpNetProvider(Context context) {
        this.context = context;
    }
}
