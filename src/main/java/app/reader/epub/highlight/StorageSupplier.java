package app.reader.epub.highlight;

import com.ixrovel.android.reader.presenters.webview.readium.storage.Namespace;

import app.reader.epub3.abr.Epub3AbrPresenter;

import b.o.a.a.a.MultiValueMap;

import java.util.Objects;

import k.n.c.Intrinsics;

/**
 * Builds a snapshot of the book's storage: one local-storage string, plus the file suffixes listed
 * for AUDIO and FILE.
 */
public final class StorageSupplier implements i.b.a.d.g_2 {
    public final ReadiumAsyncBookReaderPresenter owner;

    public StorageSupplier(ReadiumAsyncBookReaderPresenter readiumAsyncBookReaderPresenter) {
        this.owner = readiumAsyncBookReaderPresenter;
    }

    @Override // i.b.a.d.g_2
    public final Object get() {
        Epub3AbrPresenter this$0 = this.owner;
        Intrinsics.e(this$0, "this$0");
        BookFileStore storage = this$0.bookSession;
        // Throws NullPointerException when no book session is open.
        Objects.requireNonNull(storage);
        MultiValueMap<Namespace, String> create = MultiValueMap.create();
        // LOCAL_STORAGE gets a single value, while AUDIO and FILE may each get many.
        create.put(Namespace.LOCAL_STORAGE, storage.readLocalStorage());
        Namespace namespace = Namespace.AUDIO;
        create.putAll(namespace, storage.listFileSuffixes(namespace));
        Namespace namespace2 = Namespace.FILE;
        create.putAll(namespace2, storage.listFileSuffixes(namespace2));
        Intrinsics.d(create, "mnoStorage");
        return new i.b.a.e.d.b.m_2<>(create);
    }
}
