/*
 * Exposes audio recording and file storage to the page's JavaScript. Start, save and delete each
 * build a PermissionRequest for the listed permission values and pass an action object to run
 * after the dialog answers. Stop finishes the recording named by the namespace and uuid fields,
 * reports to the script whether the file exists, and registers it in the book's file store. Those
 * two fields are the only state carried from start to stop, and stop clears them.
 */
package app.reader.jsbridge;

import android.webkit.JavascriptInterface;

import app.reader.epub.highlight.BookFileStore;
import app.reader.epub.highlight.ReaderJsApi;
import app.reader.epub.highlight.StorageSaveNotifyTask;
import app.annotation.BookInfosStore;
import app.synchro.files.StoredFileManager;
import app.dialog.permission.PermissionHelper;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.reader.presenters.webview.readium.storage.Namespace;
import com.ixrovel.android.reader.presenters.webview.readium.storage.StorageError;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RecordingStorageBridge {
    public final MnoActivity activity;
    public BookInfos bookInfos;
    public BookInfosStore bookService;
    public Namespace namespace;
    public ReaderJsApi readiumJsApi;
    public final RecordingManager recordingManager;
    public BookFileStore storage;
    public String uuid;

    public RecordingStorageBridge(MnoActivity context, ReaderJsApi readiumJSApi, BookInfos bookInfos, BookInfosStore bookService, StoredFileManager storedFileService) {
        this.activity = context;
        this.readiumJsApi = readiumJSApi;
        this.bookInfos = bookInfos;
        this.bookService = bookService;
        this.storage = new BookFileStore(bookInfos, storedFileService);
        this.recordingManager = new RecordingManager();
    }

    public final void requestPermissions(List<Integer> missingPermissions, PermissionHelper.ResultCallback action) {
        // A new request is built for every call; it carries the book, the service and the activity
        // that the permission dialogs use to update flags, prepare the document or open settings.
        new PermissionRequest(missingPermissions, this.bookInfos, action, this.bookService, this.activity).requestPermissions();
    }

    @JavascriptInterface
    public void notifyRecordingsAudioStart(String namespace, String uuid) {
        // Starting needs values 1 and 2; save and delete ask only for 2.
        requestPermissions(Arrays.asList(1, 2), new RecordingStartAction(this, namespace, uuid));
    }

    @JavascriptInterface
    public void notifyRecordingsAudioStop() {
        String message = "notifyRecordingsAudioStop, currentNamespace: " + this.namespace;
        this.recordingManager.stopRecording();
        File audioFile = this.storage.getFile(this.namespace, this.uuid);
        // Whether the file exists at the current namespace and uuid decides the result: missing
        // reports RECORDING_FAILED and stops there, present reports NONE and goes on to save and
        // register.
        boolean fileNotFoundError = !audioFile.exists();
        this.readiumJsApi.recordingDidRecord(fileNotFoundError ? StorageError.RECORDING_FAILED : StorageError.NONE);
        if (!fileNotFoundError) {
            ReaderJsApi readiumJSApi = this.readiumJsApi;
            StorageError storageError = StorageError.NONE;
            Namespace currentNamespace = this.namespace;
            String currentUuid = this.uuid;
            // storageDidSave is skipped when either value is null, but registerFile still runs
            // with the values held.
            if (!(currentNamespace == null || currentUuid == null)) {
                readiumJSApi.storageDidSave(storageError, currentNamespace, currentUuid);
            }
            this.storage.registerFile(currentNamespace, currentUuid);
        }
        // Cleared after every stop, whatever the result, so a stop without a new start has no
        // current recording.
        this.namespace = null;
        this.uuid = null;
    }

    @JavascriptInterface
    public void notifyStorageDelete(String namespace, String uuid) {
        requestPermissions(Collections.singletonList(2), new StorageDeleteAction(this, namespace, uuid));
    }

    @JavascriptInterface
    public void notifyStorageSave(String namespace, String uuid, String mimeType, String content) {
        requestPermissions(Collections.singletonList(2), new StorageSaveAction(this, namespace, uuid, mimeType, content));
    }
}
