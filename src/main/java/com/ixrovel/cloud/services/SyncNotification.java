/*
 * Gives each sync event a numeric id and an effect on the progress dialog. The from method turns a
 * received id back into its constant by scanning values() in declaration order, so each id must
 * stay unique or the first constant with it wins.
 */
package com.ixrovel.cloud.services;

/**
 * The events a sync run reports. The id travels in the SYNC_NOTIFY_TYPE extra of the
 * INTENT_SYNC_NOTIFY broadcast; the lifecycle tells what the progress dialog does with it.
 */
public enum SyncNotification {
    /**
     * Because UNKNOWN cancels, an id that matches no constant closes the dialog as an error.
     */
    UNKNOWN(0, DialogLifecyle.CANCEL),
    START(1, DialogLifecyle.START),
    UPDATE(2, DialogLifecyle.PROGRESS),
    FINISH(3, DialogLifecyle.STOP),
    CONNECTION_FAILED(4, DialogLifecyle.CANCEL),
    ERROR(5, DialogLifecyle.CANCEL),
    SYNCHRONIZED_DOCUMENT(6, DialogLifecyle.PROGRESS),
    INTERRUPT(7, DialogLifecyle.CANCEL),
    DOWNLOADING_CHUNKS(8, DialogLifecyle.PROGRESS),
    DOWNLOADING_SHARED_ANNOTATIONS_FROM(9, DialogLifecyle.PROGRESS),
    PROCESS_ALL(10, DialogLifecyle.PROGRESS),
    SENDING_ALL(11, DialogLifecyle.PROGRESS),
    ERROR_CONNECTION_FAILED(12, DialogLifecyle.CANCEL),
    UPLOADING(13, DialogLifecyle.PROGRESS),
    DOWNLOADING(14, DialogLifecyle.PROGRESS),
    SENDING_DELETED_COMMENTS(15, DialogLifecyle.PROGRESS),
    DOWNLOADING_CONTACTS(16, DialogLifecyle.PROGRESS),
    UPDATING_CONTACTS(17, DialogLifecyle.PROGRESS),
    DOWNLOADING_SHARED_BOOKS(18, DialogLifecyle.PROGRESS),
    UPDATING_SHARED_BOOKS(19, DialogLifecyle.PROGRESS),
    /**
     * These two errors are PROGRESS events, so the dialog keeps running, while
     * NEEDED_PROTOCOL_ERROR below cancels it.
     */
    ERROR_MOVING_FILE(20, DialogLifecyle.PROGRESS),
    SUGGESTED_PROTOCOL_ERROR(21, DialogLifecyle.PROGRESS),
    NEEDED_PROTOCOL_ERROR(22, DialogLifecyle.CANCEL);

    public final int id;
    public final DialogLifecyle lifecycle;

    SyncNotification(final int id, final DialogLifecyle lifecycle) {
        this.id = id;
        this.lifecycle = lifecycle;
    }

    /**
     * An unknown id gives UNKNOWN.
     */
    public static SyncNotification from(final int id) {
        // For example, from(8) tests ids 0 to 8, nine comparisons, before it returns
        // DOWNLOADING_CHUNKS.
        for (final SyncNotification notification : values()) {
            if (notification.id == id)
                return notification;
        }
        return UNKNOWN;
    }
}
