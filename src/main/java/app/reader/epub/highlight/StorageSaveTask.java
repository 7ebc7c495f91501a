/*
 * Runnable that writes the given local storage string to the BookFileStore as a file in the
 * LOCAL_STORAGE namespace, tagged with the JSON mimetype.
 */
package app.reader.epub.highlight;

import com.ixrovel.android.reader.presenters.webview.readium.storage.Namespace;
import com.ixrovel.bookari.Mimetypes;

import kotlin.jvm.internal.Intrinsics;

public final class StorageSaveTask implements Runnable {
    public final String localStorage;
    public final BookFileStore owner;

    public StorageSaveTask(BookFileStore bookFileStore, String str) {
        this.owner = bookFileStore;
        this.localStorage = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BookFileStore this$0 = this.owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(this.localStorage, "$localStorage");
        Namespace namespace = Namespace.LOCAL_STORAGE;
        String mimetype = Mimetypes.JSON.mimetype;
        Intrinsics.checkNotNullExpressionValue(mimetype, "JSON.mimetype");
        // Null is passed as the second argument, and the string is handed over as given, with no
        // parsing or checking at this point.
        this$0.writeFile(namespace, null, mimetype, this.localStorage);
    }
}
