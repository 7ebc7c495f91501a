package app.opds.gallery;

import app.opds.feed.NavigationItem;
import com.ixrovel.android.opds.utils.OpdsLoaderTask;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.functions.Supplier;

/**
 * Deferred source for the loader's Maybe. It calls pullDocument and maps a null result to an empty
 * Maybe and a document to a single value. Any exception is wrapped as an error Maybe, which
 * reaches the error consumer.
 */
public final class LoaderResultSupplier implements Supplier {
    public final OpdsLoaderTask loader;

    public LoaderResultSupplier(OpdsLoaderTask loader) {
        this.loader = loader;
    }

    @Override
    public final Object get() {
        final OpdsLoaderTask loader = this.loader;
        Maybe<NavigationItem> result;
        try {
            NavigationItem feed = loader.pullDocument();
            result = feed == null ? Maybe.empty() : Maybe.just(feed);
        } catch (Exception e) {
            result = Maybe.error(e);
        }
        return result;
    }
}
