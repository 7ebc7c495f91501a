/*
 * Strategy for reacting to a decoded cloud API error, given a dialog host and extra parameters.
 */
package app.sync.error;

import app.book.open.DialogHost;
import app.sync2.ResponseApiError;

import java.util.Map;

public interface ApiErrorAction {
    void handle(ResponseApiError responseApiError, DialogHost dialogHost, Map<String, Object> map);
}
