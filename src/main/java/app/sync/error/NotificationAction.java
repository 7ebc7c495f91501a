/*
 * Shows a dialog for a sync notification, given a dialog host and extra parameters.
 */
package app.sync.error;

import app.book.open.DialogHost;

import java.util.Map;

public interface NotificationAction {
    void show(DialogHost dialogHost, Map<String, Object> map);
}
