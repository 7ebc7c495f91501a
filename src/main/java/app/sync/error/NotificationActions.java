/*
 * Maps the two protocol notifications to their dialogs; any other notification type has no entry
 * and shows nothing extra.
 */
package app.sync.error;

import com.ixrovel.cloud.services.SyncNotification;

import java.util.EnumMap;
import java.util.Map;

public class NotificationActions {
    public static Map<SyncNotification, NotificationAction> notificationHandlers;

    static {
        // Filled once in the static block; lookups for unregistered types return null.
        notificationHandlers = new EnumMap<>(SyncNotification.class);
        notificationHandlers.put(SyncNotification.SUGGESTED_PROTOCOL_ERROR, new SuggestedProtocolDialog());
        notificationHandlers.put(SyncNotification.NEEDED_PROTOCOL_ERROR, new NeededProtocolDialog());
    }

}
