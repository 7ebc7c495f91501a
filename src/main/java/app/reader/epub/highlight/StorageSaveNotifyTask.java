/*
 * Runnable that reports a finished save to the page script through IxrovelReader.storage.didSave.
 * It takes the same arguments, in the same order, as StorageDeleteTask.
 */
package app.reader.epub.highlight;

import com.ixrovel.android.reader.presenters.webview.readium.storage.Namespace;
import com.ixrovel.android.reader.presenters.webview.readium.storage.StorageError;

import app.reader.page.JsBridge;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class StorageSaveNotifyTask implements Runnable {
    public final String key;
    public final Namespace namespace;
    public final StorageError error;
    public final ReaderJsApi owner;

    public StorageSaveNotifyTask(ReaderJsApi readerJsApi, StorageError storageError, Namespace namespace2, String key2) {
        this.owner = readerJsApi;
        this.error = storageError;
        this.namespace = namespace2;
        this.key = key2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        JsBridge this$0 = this.owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(this.error, "$error");
        // JSONObject.quote escapes the key alone. The error value and the namespace short name go
        // in unescaped between single quotes, so they must be free of quote characters.
        this$0.evaluate("IxrovelReader.storage.didSave('" + this.error.getValue() + "', '" + this.namespace.getShortName() + "', " + JSONObject.quote(this.key) + ")");
    }
}
