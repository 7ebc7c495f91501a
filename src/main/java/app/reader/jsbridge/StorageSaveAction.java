/*
 * A permission callback that writes the page's content into storage and turns the result into a
 * StorageError. Every outcome is reported back to the page through the JS API, together with the
 * namespace and key.
 */
package app.reader.jsbridge;

import app.dialog.permission.PermissionHelper;

import com.ixrovel.android.reader.presenters.webview.readium.storage.Namespace;
import com.ixrovel.android.reader.presenters.webview.readium.storage.StorageError;

/**
 * Once the storage permission is answered: writes the content the page sent into the book's
 * storage and tells the page how it went.
 */
public final class StorageSaveAction implements PermissionHelper.ResultCallback {
    public final RecordingStorageBridge bridge;
    public final String namespace;
    public final String uuid;
    public final String mimeType;
    public final String content;

    public StorageSaveAction(RecordingStorageBridge bridge, String namespace, String uuid, String mimeType, String content) {
        this.bridge = bridge;
        this.namespace = namespace;
        this.uuid = uuid;
        this.mimeType = mimeType;
        this.content = content;
    }

    @Override
    public void execute(boolean successful) {
        // The namespace is resolved before the permission is checked, so FORBIDDEN is also
        // reported under the namespace the page gave.
        Namespace ns = Namespace.fromValue(this.namespace);
        StorageError error;
        if (!successful) {
            error = StorageError.FORBIDDEN;
        } else {
            // The MIME type and content go to writeFile as the page sent them; a false result
            // becomes SAVE_FAILED.
            error = this.bridge.storage.writeFile(ns, this.uuid, this.mimeType, this.content) ? StorageError.NONE : StorageError.SAVE_FAILED;
        }
        this.bridge.readiumJsApi.storageDidSave(error, ns, this.uuid);
    }
}
