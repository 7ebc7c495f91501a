/*
 * A permission callback that turns the answer into a StorageError for deleting a stored file. The
 * outcome is always reported to the page through the JS API, with the namespace and key.
 */
package app.reader.jsbridge;

import app.dialog.permission.PermissionHelper;

import com.ixrovel.android.reader.presenters.webview.readium.storage.Namespace;
import com.ixrovel.android.reader.presenters.webview.readium.storage.StorageError;

/**
 * Once the storage permission is answered: deletes the stored file the page named and tells the
 * page how it went.
 */
public final class StorageDeleteAction implements PermissionHelper.ResultCallback {
    public final RecordingStorageBridge bridge;
    public final String namespace;
    public final String uuid;

    public StorageDeleteAction(RecordingStorageBridge bridge, String namespace, String uuid) {
        this.bridge = bridge;
        this.namespace = namespace;
        this.uuid = uuid;
    }

    @Override
    public void execute(boolean successful) {
        // The namespace is resolved before the permission is checked, so a refusal is also
        // reported under it.
        Namespace ns = Namespace.fromValue(this.namespace);
        StorageError error;
        if (!successful) {
            error = StorageError.FORBIDDEN;
        } else {
            // If File.delete returns false, for example because the file is missing, the result is
            // DELETE_FAILED.
            error = this.bridge.storage.getFile(ns, this.uuid).delete() ? StorageError.NONE : StorageError.DELETE_FAILED;
        }
        this.bridge.readiumJsApi.storageDidDelete(error, ns, this.uuid);
    }
}
