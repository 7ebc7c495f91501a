package app.reader.callbacks;

import app.server.MnoEpubServer;
import com.ixrovel.android.reader.activities.ReadiumWebViewFragment;

public final class ReadiumPrepareSupplier implements i.b.a.d.g_2 {
    public final ReadiumWebViewFragment fragment;

    public ReadiumPrepareSupplier(ReadiumWebViewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Binds the EPUB server only if the fragment has one. The result is built from TRUE either
     * way, so loading still follows.
     */
    @Override
    public Object get() {
        ReadiumWebViewFragment fragment = this.fragment;
        MnoEpubServer server = fragment.readiumServer;
        if (server != null) {
            server.bind();
        }
        return i.b.a.b.e_2.c(Boolean.TRUE);
    }
}
