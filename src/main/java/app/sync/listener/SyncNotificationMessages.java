/*
 * Maps each SyncNotification to the string resource shown for it. The map is filled once in a
 * static initializer as an EnumMap. BaseSyncListener reads it through getMessageId when building
 * toast and broadcast text.
 */
package app.sync.listener;

import androidx.annotation.StringRes;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.cloud.services.SyncNotification;

import java.util.EnumMap;
import java.util.Map;

public class SyncNotificationMessages {

  /**
   * Public and not final, so other code can replace or change the map, and lookups read whatever
   * it holds at the time.
   */
  public static Map<SyncNotification, Integer> messageIds;

  static {
    messageIds = new EnumMap<>(SyncNotification.class);

    messageIds.put(SyncNotification.UNKNOWN, R.string.unknown_error);
    messageIds.put(SyncNotification.START, R.string.sync_msg_start);
    // Several notifications share one string: UPDATE, ERROR and SYNCHRONIZED_DOCUMENT reuse the
    // start message, and both protocol errors reuse the moving-file error.
    messageIds.put(SyncNotification.UPDATE, R.string.sync_msg_start);
    messageIds.put(SyncNotification.FINISH, R.string.sync_msg_finished);
    messageIds.put(SyncNotification.CONNECTION_FAILED, R.string.sync_msg_connection_failed);
    messageIds.put(SyncNotification.ERROR, R.string.sync_msg_start);
    messageIds.put(SyncNotification.SYNCHRONIZED_DOCUMENT, R.string.sync_msg_start);
    messageIds.put(SyncNotification.INTERRUPT, R.string.sync_msg_interrupt);
    messageIds.put(SyncNotification.DOWNLOADING_CHUNKS, R.string.sync_msg_downloading_changes);
    messageIds.put(
        SyncNotification.DOWNLOADING_SHARED_ANNOTATIONS_FROM,
        R.string.sync_msg_downloading_shared_annotations
    );
    messageIds.put(SyncNotification.PROCESS_ALL, R.string.sync_msg_processing);
    messageIds.put(SyncNotification.SENDING_ALL, R.string.sync_msg_sending);
    messageIds.put(SyncNotification.ERROR_CONNECTION_FAILED, R.string.sync_msg_connection_failed);
    messageIds.put(SyncNotification.UPLOADING, R.string.sync_msg_uploading);
    messageIds.put(SyncNotification.DOWNLOADING, R.string.sync_msg_downloading);
    messageIds.put(SyncNotification.SENDING_DELETED_COMMENTS, R.string.sync_msg_sending_deleted_comments);
    messageIds.put(SyncNotification.DOWNLOADING_CONTACTS, R.string.sync_msg_downloading_contacts);
    messageIds.put(SyncNotification.UPDATING_CONTACTS, R.string.sync_msg_updating_contacts);
    messageIds.put(SyncNotification.DOWNLOADING_SHARED_BOOKS, R.string.sync_msg_downloading_shared_books);
    messageIds.put(SyncNotification.UPDATING_SHARED_BOOKS, R.string.sync_msg_updating_shared_books);
    messageIds.put(SyncNotification.ERROR_MOVING_FILE, R.string.sync_msg_error_moving_file);
    messageIds.put(SyncNotification.SUGGESTED_PROTOCOL_ERROR, R.string.sync_msg_error_moving_file);
    messageIds.put(SyncNotification.NEEDED_PROTOCOL_ERROR, R.string.sync_msg_error_moving_file);
  }

  @StringRes
  public static int getMessageId(SyncNotification syncNotification) {
    // The map value is unboxed, so a notification with no entry throws NullPointerException here
    // instead of returning 0.
    return messageIds.get(syncNotification);
  }
}
