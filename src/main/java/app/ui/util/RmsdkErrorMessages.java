/*
 * Maps RMSDK document error types to title and message string resources. Each entry is written
 * through register, which stores both ids in one call so the two maps always cover the same types.
 * The getters resolve an id through a StringProvider and fall back to a generic text when the type
 * is not registered.
 */
package app.ui.util;

import androidx.annotation.NonNull;

import app.io.StringProvider;

import com.hw.cookie.document.RmsdkErrorType;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * Holds the error messages associated with RMSDK errors.
 */
public class RmsdkErrorMessages {
    public static final Map<RmsdkErrorType, Integer> titles = new EnumMap<>(RmsdkErrorType.class);
    public static final Map<RmsdkErrorType, Integer> messages = new EnumMap<>(RmsdkErrorType.class);

    static {
        // ERROR_NONE is registered too, with the generic error title and the failure message, so
        // asking for it still yields dialog text. Several types share the generic R.string.error
        // title.
        register(RmsdkErrorType.ERROR_NONE, R.string.error, R.string.document_error_message_fail);
        register(RmsdkErrorType.ERROR_INVALID_ACTIVATION_USER, R.string.document_error_title_invalidActivationUser, R.string.document_error_message_invalidActivationUser);
        register(RmsdkErrorType.ERROR_OPEN_FAIL, R.string.error, R.string.document_error_message_fail);
        register(RmsdkErrorType.ERROR_REQ_PASSWORD, R.string.document_error_title_passwordRequired, R.string.document_error_message_passwordRequired);
        register(RmsdkErrorType.ERROR_INVALID_PASSWORD, R.string.document_error_title_invalidPassword, R.string.document_error_message_invalidPassword);
        register(RmsdkErrorType.ERROR_REQ_USER_AND_PASSWORD, R.string.document_error_title_userAndPasswordRequired, R.string.document_error_message_userAndPasswordRequired);
        register(RmsdkErrorType.ERROR_INVALID_USER_AND_PASSWORD, R.string.document_error_title_invalidUserAndPassword, R.string.document_error_message_invalidUserAndPassword);
        register(RmsdkErrorType.ERROR_LOAN_NOT_ON_RECORD, R.string.error, R.string.document_error_message_loanNotOnRecord);
        register(RmsdkErrorType.ERROR_EXPIRED, R.string.error, R.string.document_error_message_expired);
        register(RmsdkErrorType.ERROR_USER_NOT_ACTIVATED, R.string.error, R.string.document_error_message_fail);
    }

    /**
     * Registering a type a second time overwrites both its title and its message.
     */
    public static void register(RmsdkErrorType errorType, int titleResId, int messageResId) {
        titles.put(errorType, titleResId);
        messages.put(errorType, messageResId);
    }

    /**
     * Get the error message associated with the original RMSDK error.
     *
     * @return the string associated with the error
     */
    public static String getErrorMessage(@NonNull StringProvider context, RmsdkErrorType error) {
        String debugInfo = "getErrorMessage, Context: " + context + ", messageMap: " + messages + ", error: " + error;
        // An unregistered type falls back to the unknown-DRM-error message rather than an empty
        // string.
        return (messages != null && (messages.get(error) != null)) ? context.getString(messages.get(error)) : context.getString(R.string.drm_error_unknown);
    }

    public static String getErrorTitle(@NonNull StringProvider context, RmsdkErrorType error) {
        String debugInfo = "getErrorTitle, Context: " + context + ", titleMap: " + titles + ", error: " + error;
        // The title falls back to the generic R.string.error when the type is not registered.
        return (titles != null && (titles.get(error) != null)) ? context.getString(titles.get(error)) : context.getString(R.string.error);
    }
}
