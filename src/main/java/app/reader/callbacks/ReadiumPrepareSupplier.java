/*
 * Preparation step for the Readium fragment. It binds the fragment's local EPUB server when one
 * exists, then returns an Observable emitting a single true.
 */
package app.reader.callbacks;

import io.reactivex.rxjava3.core.Observable;

import app.server.MnoEpubServer;
import com.ixrovel.android.reader.activities.ReadiumWebViewFragment;

public final class ReadiumPrepareSupplier implements io.reactivex.rxjava3.functions.Supplier {
    public final ReadiumWebViewFragment fragment;

    public ReadiumPrepareSupplier(ReadiumWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object get() {
        MnoEpubServer server = this.fragment.readiumServer;
        // A missing server is skipped, and true is still emitted.
        if (server != null) {
            server.bind();
        }
        return Observable.just(Boolean.TRUE);
    }
}
