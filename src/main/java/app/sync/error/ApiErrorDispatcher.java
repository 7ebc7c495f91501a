/*
 * Picks the handler for a cloud API error from a fixed table keyed by CloudAPIError and falls back
 * to a caller-supplied action. Device, annotation and book limit errors share the generic dialog,
 * both subscription errors share the no-subscription prompt, and bad credentials have their own
 * handler.
 */
package app.sync.error;

import app.book.open.DialogHost;
import app.sync2.ResponseApiError;

import com.ixrovel.sync.CloudAPIError;

import java.util.EnumMap;
import java.util.Map;

// Strategy pattern
public class ApiErrorDispatcher {
    /**
     * Filled once in the static block; an EnumMap keeps one handler per error value.
     */
    public static Map<CloudAPIError, ApiErrorAction> errorHandlers;

    static {
        errorHandlers = new EnumMap<>(CloudAPIError.class);
        errorHandlers.put(CloudAPIError.FAILED_TOO_MANY_DEVICES, new GenericApiErrorAction());
        errorHandlers.put(CloudAPIError.TOO_MANY_ANNOTATIONS, new GenericApiErrorAction());
        errorHandlers.put(CloudAPIError.TOO_MANY_BOOKS, new GenericApiErrorAction());
        errorHandlers.put(CloudAPIError.ERROR_INCORRECT_CREDENTIALS, new CredentialsErrorAction());
        errorHandlers.put(CloudAPIError.ERROR_NO_ACTIVE_SUBSCRIPTION, new NoSubscriptionErrorAction());
        errorHandlers.put(CloudAPIError.ERROR_NO_SUBSCRIPTION, new NoSubscriptionErrorAction());
    }

    public static void dispatch(ApiErrorAction defaultAction, ResponseApiError responseApiError, DialogHost dialogHost, Map<String, Object> extra) {
        // A null error, or an error code missing from the table, goes to defaultAction, which then
        // receives the null error as well.
        ApiErrorAction apiErrorAction = responseApiError != null ? errorHandlers.get(responseApiError.getCloudError()) : null;
        if (apiErrorAction != null) {
            apiErrorAction.handle(responseApiError, dialogHost, extra);
        } else {
            defaultAction.handle(responseApiError, dialogHost, extra);
        }
    }
}
