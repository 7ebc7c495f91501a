/*
 * Preparation step for the XPub fragment. It binds the fragment's local EPUB server when present
 * and returns an Observable emitting a single true.
 */
package app.reader.callbacks;

import io.reactivex.rxjava3.core.Observable;

import app.server.MnoEpubServer;
import com.ixrovel.android.reader.activities.XPubWebViewFragment;

public final class XPubPrepareSupplier implements io.reactivex.rxjava3.functions.Supplier {
    public final XPubWebViewFragment fragment;

    public XPubPrepareSupplier(XPubWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object get() {
        MnoEpubServer server = this.fragment.readiumServer;
        if (server != null) {
            server.bind();
        }
        // The value is emitted whether or not a server was bound.
        return Observable.just(Boolean.TRUE);
    }
}
