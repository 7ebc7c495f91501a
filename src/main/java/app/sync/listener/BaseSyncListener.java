/*
 * Base for sync listeners that report sync state to the UI. Notifications and errors whose
 * lifecycle is CANCELADLE or UNCANCELABLE become toast messages posted on the handler. All other
 * cases go out as app broadcasts carrying message, type and progress extras.
 * broadcastFileNotification records the current StoredFileAction, and broadcastProgress then uses
 * it to also push per-file progress to NetworkService; progress sent before any file notification
 * skips that step. Message text comes from SyncNotificationMessages string ids, formatted with any
 * extra arguments.
 */
package app.sync.listener;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import app.cloud.response.ResponseApiErrorJsonConverter;
import app.sync2.ResponseApiError;
import app.sync2.SyncEvent;
import app.synchro.entity.StoredFile;

import com.hw.cookie.document.model.DocumentType;
import com.hw.cookie.synchro.model.SynchroType;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.services.NetworkService;
import com.ixrovel.android.library.services.StoredFileAction;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.cloud.services.SyncNotification;

/** Utility class to factorize utilities to send messages. */
public abstract class BaseSyncListener implements SyncEvent {

  /**
   * Turns a ResponseApiError into the text placed under SYNC_MESSAGE in error broadcasts.
   */
  public final ResponseApiErrorJsonConverter errorMessenger;
  public final Context context;
  public final Handler handler;
  /**
   * Set by broadcastFileNotification and read by broadcastProgress; it keeps the last file until
   * the next file notification replaces it.
   */
  public StoredFileAction currentFileAction;

  public BaseSyncListener(Context context, Handler handler, BookariApplication application) {
    this.context = context;
    this.handler = handler;
    errorMessenger = new ResponseApiErrorJsonConverter(application);
  }

  public final String getString(int stringId) {
    return context.getString(stringId);
  }

  /**
   * A progress of -2 is scaled to -200 when it is put in SYNC_PROGRESS.
   */
  public void sendNotification(SyncNotification notification) {
    broadcastNotification(notification, -2);
  }

  public void broadcastNotification(
      SyncNotification notification, float progress, Object... objects) {
    // Both dialog lifecycles show a toast with the unformatted message and ignore progress and
    // objects; every other lifecycle builds a broadcast.
    switch (notification.lifecycle) {
      case CANCELADLE:
        postMessage(getString(SyncNotificationMessages.getMessageId(notification)));
        break;
      case UNCANCELABLE:
        postMessage(getString(SyncNotificationMessages.getMessageId(notification)));
        break;
      default:
        int type = notification.id;
        // Format arguments are applied only on the broadcast path.
        final String message = context.getString(SyncNotificationMessages.getMessageId(notification), objects);

        final Intent intent = new Intent("com.ixrovel.reader.android.INTENT_SYNC_NOTIFY");
        intent.putExtra("SYNC_NOTIFY_TYPE", type);
        // Long messages are cut to 2048 characters, ellipsis included
        intent.putExtra(
            BaseSyncListener.SYNC_MESSAGE,
            message.length() > 2048
                ? message.substring(0, 2045) + "..."
                : message);
        // Progress is scaled by 100 and truncated toward zero, so 0.456 is sent as 45.
        intent.putExtra("SYNC_PROGRESS", (long) (progress * 100));
        context.sendBroadcast(intent);
        break;
    }
  }

  /**
   * Tells the sync dialog that a document is now backed up in the cloud (SYNCHRONIZED_DOCUMENT,
   * with the document's type under SYNC_DOCUMENT_TYPE and its id under SYNC_DOCUMENT_ID).
   */
  public void broadcastBackup(DocumentType documentType, Integer documentId) {
    final Intent intent = new Intent("com.ixrovel.reader.android.INTENT_SYNC_NOTIFY");
    intent.putExtra("SYNC_NOTIFY_TYPE", SyncNotification.SYNCHRONIZED_DOCUMENT.id);
    intent.putExtra("SYNC_DOCUMENT_TYPE", documentType.id);
    // For a null id the SYNC_DOCUMENT_ID extra is left out of the intent.
    if (documentId != null) {
      intent.putExtra("SYNC_DOCUMENT_ID", documentId.intValue());
    }
    context.sendBroadcast(intent);
  }

  private static final String TAG = "BaseSyncListener";
  private static final String SYNC_MESSAGE = "SYNC_MESSAGE";
  private static final String ACCOUNT_UUID = "ACCOUNT_UUID";

  /**
   * Same lifecycle split as broadcastNotification: a toast for CANCELADLE or UNCANCELABLE,
   * otherwise an INTENT_SYNC_ERROR broadcast carrying the encoded error.
   */
  public void broadcastError(int accountUuid, ResponseApiError responseApiError) {
    switch (responseApiError.getDialogLifecycle()) {
      case CANCELADLE:
        postMessage(responseApiError.getMessage());
        break;
      case UNCANCELABLE:
        postMessage(responseApiError.getMessage());
        break;
      default:
        final Intent intent = new Intent("com.ixrovel.reader.android.INTENT_SYNC_ERROR");
        intent.putExtra(BaseSyncListener.SYNC_MESSAGE, errorMessenger.encode(responseApiError).toString());
        // An accountUuid of 0 leaves ACCOUNT_UUID out of the intent.
        if (accountUuid != 0) {
          intent.putExtra(ACCOUNT_UUID, accountUuid);
        }
        context.sendBroadcast(intent);
        break;
    }
  }

  public void broadcastFileNotification(
      SyncNotification notification, StoredFile storedFile, String fileName) {
    String typeName = "";
    // Any notification other than DOWNLOADING is treated as an upload.
    StoredFileAction.Direction direction = notification == SyncNotification.DOWNLOADING ? StoredFileAction.Direction.DOWNLOAD : StoredFileAction.Direction.UPLOAD;
    // Replaced before the switch, so even an unmapped file type updates the action that
    // broadcastProgress uses.
    currentFileAction =
        new StoredFileAction(storedFile.type, storedFile.documentId, storedFile.getIdentifier(), direction);
    switch (storedFile.type) {
      case BOOK:
        typeName = getString(R.string.sync_file_book);
        break;
      case COVER:
        typeName = getString(R.string.sync_file_cover);
        break;
      case COVER_THUMBNAIL:
        typeName = getString(R.string.sync_file_cover_thumbnail);
        break;
      case NOTE_BACKGROUND:
        typeName = getString(R.string.sync_file_sketch_note_background);
        break;
      case NOTE_SKETCH:
        typeName = getString(R.string.sync_file_sketch_note_attachment);
        break;
      case NOTE_THUMBNAIL:
        typeName = getString(R.string.sync_file_sketch_note_thumbnail);
        break;
      case LOCAL_STORAGE:
        typeName = getString(R.string.sync_type_files);
        break;
      // An unmapped type is only logged; typeName stays empty and the notification is still sent.
      default:
        final IllegalArgumentException exception = new IllegalArgumentException(storedFile.type.name());
        Log.w(TAG, "" + exception.getMessage(), exception);
        break;
    }
    // fileName and typeName become the format arguments, in that order, with a progress of 0.
    broadcastNotification(notification, 0, fileName, typeName);
  }

  public void broadcastGlobalProgress(double progress) {
    final Intent intent = new Intent("com.ixrovel.reader.android.INTENT_SYNC_GLOBAL_PROGRESS");
    intent.putExtra("SYNC_GLOBAL_PROGRESS", progress);
    intent.putExtra("SYNC_SHOW_GLOBAL_PROGRESS", true);
    context.sendBroadcast(intent);
  }

  public void broadcastProgress(long progress, long max, boolean download) {
    // download selects DOWNLOADING or UPLOADING as the notify type; progress and max are sent
    // unscaled.
    SyncNotification notification = download ? SyncNotification.DOWNLOADING : SyncNotification.UPLOADING;

    final Intent intent = new Intent("com.ixrovel.reader.android.INTENT_SYNC_NOTIFY");
    intent.putExtra("SYNC_NOTIFY_TYPE", notification.id);
    intent.putExtra("SYNC_PROGRESS", progress);
    intent.putExtra("SYNC_MAX", max);
    context.sendBroadcast(intent);

    // Read once into a local so the null check and the call see the same value.
    StoredFileAction fileAction = currentFileAction;
    if (fileAction != null) {
      // The percentage uses float division, so 30 of 120 gives 25; with a max of 0 the division
      // gives infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
      NetworkService.notifyProgress(context, fileAction, (int) (100 * progress / (float) max), (int) progress, (int) max);
    }
  }

  public void postMessage(final String message) {
    // The message is wrapped in a ToastTask and posted, so it runs on the handler's thread.
    handler.post(new ToastTask(this, message));
  }

  /**
   * Link variants share the name of their metadata type; an unmapped type is logged and gives an
   * empty string.
   */
  public final String getSyncTypeName(SynchroType syncType) {
    String syncTypeName = "";
    final IllegalArgumentException exception;
    switch (syncType) {
      case BOOK:
        syncTypeName = getString(R.string.sync_type_books);
        break;
      case METADATA_BOOK:
      case METADATA_BOOK_LINK:
        syncTypeName = getString(R.string.sync_type_book_metadatas);
        break;
      case METADATA_ANNOTATION:
      case METADATA_ANNOTATION_LINK:
        syncTypeName = getString(R.string.sync_type_annotation_metadatas);
        break;
      case ANNOTATION:
        syncTypeName = getString(R.string.sync_type_annotations);
        break;
      case STORED_FILE:
        syncTypeName = getString(R.string.sync_type_files);
        break;
      default:
        exception = new IllegalArgumentException(syncType.name());
        Log.w(TAG, "" + exception.getMessage(), exception);
        break;
    }
    return syncTypeName;
  }
}
