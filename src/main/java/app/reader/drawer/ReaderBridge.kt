package app.reader.drawer

import android.webkit.JavascriptInterface
import app.annotation.BookInfosStore
import app.concurrent.BackgroundTasks
import app.dialog.permission.PermissionHelper.ResultCallback
import app.io.zip.StringUtils
import app.reader.epub.highlight.BookFileStore
import app.reader.epub.highlight.StorageSaveTask
import app.reader.epub.pagination.JsBridge
import app.reader.jsbridge.PermissionRequest
import app.reader.jsbridge.RecordingManager
import app.synchro.files.StoredFileManager
import app.util.text.StringHelpers
import com.hw.cookie.ebookreader.model.BookInfos
import com.hw.cookie.synchro.model.CloudFileType
import com.ixrovel.android.library.activities.MnoActivity
import com.ixrovel.android.reader.presenters.webview.readium.storage.Namespace
import com.ixrovel.android.reader.presenters.webview.readium.storage.StorageError
import com.ixrovel.bookari.Mimetypes

/**
 * The ReaderBridge provides essential interfacing between the xpub reader and native code.
 */
class ReaderBridge(
    val activity: MnoActivity,
    val xpubApi: JsBridge,
    val hostname: String,
    /**
     *
     * @param xpubApi wrapper for public_api.js, allows calling of functions based on callbackId.
     * @param hostname used for creating content url
     */
    val bookInfos: BookInfos,
    val bookService: BookInfosStore,
    storedFileService: StoredFileManager
) {
    /** Audio recording manager  */
    val recorder: RecordingManager = RecordingManager()

    /** File storage for the book's attachments  */
    val storage: BookFileStore
    var currentNamespace: Namespace = DEFAULT_NAMESPACE
    var recordingName: String = "file.tmp"
    var recordingCallbackId = -1

    init {
        this.storage = BookFileStore(bookInfos, storedFileService)
    }

    /**
     * Verify that the given permissions have been granted, otherwise request the permissions.
     * The callback receives the result once the user selects their response.
     * @param permissionsList the permissions requested
     * @param callback invoked on the permission results
     */
    fun checkPermissions(permissionsList: List<Int>, callback: ResultCallback) {
        val checker: PermissionRequest = PermissionRequest(
            permissionsList,
            bookInfos,
            callback,
            bookService,
            activity
        )
        checker.requestPermissions()
    }

    /** Reports to the callback whether the file exists.  */
    @JavascriptInterface
    fun exists(namespace: String, uuid: String?, callbackId: Int) {
        val file = storage.getFile(Namespace.fromValue(namespace), uuid)
        xpubApi.callFunction(callbackId, file.exists())
    }

    @JavascriptInterface
    fun getContentURL(namespace: String, uuid: String, callbackId: Int) {
        val file = storage.getFile(Namespace.fromValue(namespace), uuid)
        val url = StringBuilder(hostname)
        StringHelpers.appendFourStringsVoid(url, "/bookari/attachments/", namespace, "/", uuid)
        url.append("?t=")
        url.append(System.currentTimeMillis())
        // Append current Time to URL to "Bust" caching since the file can change
        xpubApi.callFunction(callbackId, url)
    }

    /** @param callbackId controlled by Javascript
     */
    @JavascriptInterface
    fun isRecording(callbackId: Int) {
        val record: Boolean = (recorder.recorder != null && recorder.isRecording)
        xpubApi.callFunction(callbackId, record)
    }

    @JavascriptInterface
    fun notifyLocalStorage(jsonStorageNotification: String) {
        BackgroundTasks.EXECUTOR.submit(StorageSaveTask(storage, jsonStorageNotification))
    }

    /**
     * Starts recording audio into the given file once the permissions are granted.
     * @param requestId not used
     * @param callbackId jsbridge callback
     */
    @JavascriptInterface
    fun notifyRecordingsAudioStart(namespace: String, uuid: String, requestId: Int, callbackId: Int) {
        recordingCallbackId = callbackId
        // audio recording, file storage
        val permissionsToCheck: List<Int> = listOf(1, 2)

        checkPermissions(permissionsToCheck, object : ResultCallback {
            override fun execute(permission: Boolean) {
                currentNamespace = Namespace.fromValue(namespace)
                recordingName = uuid
                if (permission) {
                    recorder.startRecording(storage.getFilePath(currentNamespace, uuid))
                } else {
                    xpubApi.callFunction(callbackId, false)
                    // Notify the asynchronous request was unsuccessful
                    recordingCallbackId = -1
                }
            }
        })
    }

    @JavascriptInterface
    fun notifyRecordingsAudioStop(callbackId: Int) {
        recorder.stopRecording()

        val newFile = storage.getFile(currentNamespace, recordingName)
        val success = newFile.exists()
        val error = if (success) StorageError.NONE else StorageError.RECORDING_FAILED
        if (success) {
            this.storage.storedFileService.saveWithMimetype(
                this.storage.bookInfos,
                CloudFileType.LOCAL_STORAGE,
                newFile,
                Mimetypes.AUDIO_MP4.mimetype
            )
        }
        currentNamespace = DEFAULT_NAMESPACE
        recordingName = "file.tmp"
        xpubApi.callFunction(callbackId, success)
        xpubApi.callFunction(recordingCallbackId, success)
        recordingCallbackId = -1
    }

    /**
     * Deletes the stored file and reports the StorageError value to the callback.
     * @param namespace the category the file is saved within
     * @param uuid the file within the namespace
     * @param callbackId jsbridge callback
     */
    @JavascriptInterface
    fun notifyStorageDelete(namespace: String, uuid: String, callbackId: Int) {
        checkPermissions(StringUtils.permissionList(2), object : ResultCallback {
            override fun execute(permission: Boolean) {
                val error =
                    if (permission)
                        if (storage.getFile(Namespace.fromValue(namespace), uuid).delete())
                            StorageError.NONE
                        else
                            StorageError.DELETE_FAILED
                    else
                        StorageError.FORBIDDEN
                xpubApi.callFunction(callbackId, error.value)
            }
        })
    }

    /**
     * Saves a file provided its namespace, content and type.
     * @param namespace the category the file is saved within
     * @param uuid the file within the namespace
     * @param mimeType the mimetype of the content
     * @param content the data being saved
     * @param callbackId jsbridge callback
     */
    @JavascriptInterface
    fun notifyStorageSave(
        namespace: String,
        uuid: String?,
        mimeType: String,
        content: String,
        callbackId: Int
    ) {
        checkPermissions(StringUtils.permissionList(2), object : ResultCallback {
            override fun execute(permission: Boolean) {
                val error =
                    if (permission) if (storage.writeFile(
                            Namespace.fromValue(namespace),
                            uuid,
                            mimeType,
                            content
                        )
                    ) StorageError.NONE else StorageError.SAVE_FAILED
                    else StorageError.FORBIDDEN
                xpubApi.callFunction(callbackId, error.value)
            }
        })
    }

    companion object {
        val DEFAULT_NAMESPACE: Namespace = Namespace.FILE
    }
}
