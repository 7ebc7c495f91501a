/*
 * Rx Supplier that gathers the book session's storage into one MultiValueMap and returns an
 * Observable that emits that map. Local storage content goes under LOCAL_STORAGE. The file
 * suffixes listed for AUDIO and for FILE go under their own namespaces.
 */
package app.reader.epub.highlight;

import io.reactivex.rxjava3.core.Observable;

import com.ixrovel.android.reader.presenters.webview.readium.storage.Namespace;

import app.reader.epub3.abr.Epub3AbrPresenter;

import app.core.util.MultiValueMap;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class StorageSupplier implements io.reactivex.rxjava3.functions.Supplier {
    public final Epub3AbrPresenter owner;

    public StorageSupplier(Epub3AbrPresenter readiumAsyncBookReaderPresenter) {
        this.owner = readiumAsyncBookReaderPresenter;
    }

    @Override // io.reactivex.rxjava3.functions.Supplier
    public final Object get() {
        Epub3AbrPresenter this$0 = this.owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        BookFileStore storage = this$0.bookSession;
        // Throws NullPointerException when the presenter has no book session.
        Objects.requireNonNull(storage);
        // A new map is built on each call to get, so each call reads the storage afresh.
        MultiValueMap<Namespace, String> create = MultiValueMap.create();
        create.put(Namespace.LOCAL_STORAGE, storage.readLocalStorage());
        Namespace namespace = Namespace.AUDIO;
        create.putAll(namespace, storage.listFileSuffixes(namespace));
        Namespace namespace2 = Namespace.FILE;
        create.putAll(namespace2, storage.listFileSuffixes(namespace2));
        Intrinsics.checkNotNullExpressionValue(create, "mnoStorage");
        return Observable.just(create);
    }
}
