package app.reader.callbacks;

import app.server.MnoEpubServer;
import com.ixrovel.android.reader.activities.XPubWebViewFragment;

public final class XPubPrepareSupplier implements i.b.a.d.g_2 {
    public final XPubWebViewFragment fragment;

    public XPubPrepareSupplier(XPubWebViewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Binds the EPUB server only if the fragment has one. The result is built from TRUE either
     * way, so the bridge setup still follows.
     */
    @Override
    public Object get() {
        XPubWebViewFragment fragment = this.fragment;
        MnoEpubServer server = fragment.readiumServer;
        if (server != null) {
            server.bind();
        }
        return i.b.a.b.e_2.c(Boolean.TRUE);
    }
}
