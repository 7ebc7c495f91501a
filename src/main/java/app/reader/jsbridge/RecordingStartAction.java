package app.reader.jsbridge;

import app.dialog.permission.PermissionHelper;

import com.ixrovel.android.reader.presenters.webview.readium.storage.Namespace;
import com.ixrovel.android.reader.presenters.webview.readium.storage.StorageError;

/**
 * Once the permissions are answered: records audio into the book's storage under the namespace
 * and key the page gave, or tells the page the recording is forbidden.
 */
public final class RecordingStartAction implements PermissionHelper.ResultCallback {
    public final RecordingStorageBridge bridge;
    public final String namespace;
    public final String uuid;

    public RecordingStartAction(RecordingStorageBridge bridge, String namespace, String uuid) {
        this.bridge = bridge;
        this.namespace = namespace;
        this.uuid = uuid;
    }

    @Override
    public void execute(boolean successful) {
        if (!successful) {
            this.bridge.readiumJsApi.recordingDidRecord(StorageError.FORBIDDEN);
            return;
        }
        Namespace ns = Namespace.fromValue(this.namespace);
        this.bridge.namespace = ns;
        this.bridge.uuid = this.uuid;
        this.bridge.recordingManager.startRecording(this.bridge.storage.getFilePath(ns, this.uuid));
    }
}
