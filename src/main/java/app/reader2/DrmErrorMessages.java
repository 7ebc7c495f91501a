/*
 * Maps DRM error types to string resource ids for user-facing messages. getErrorMessage returns
 * the specific text for a type, while getGenericErrorMessage returns one shared DRM error text for
 * any type that has an entry. Both return an empty string when the type maps to null, as NONE
 * does, or is not in the map. The map is static and filled once in the static initializer, before
 * either method can run.
 */
package app.reader2;

import app.io.StringProvider;

import com.hw.cookie.ebookreader.engine.adobe.DRMErrorType;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.EnumMap;
import java.util.Map;

public class DrmErrorMessages {
    /**
     * An EnumMap accepts null values and a get for an absent key returns null, which both methods
     * treat as no message.
     */
    public static Map<DRMErrorType, Integer> DRM_ERROR_MESSAGES = new EnumMap(DRMErrorType.class);

    static {
        // NONE is stored with a null id, so a lookup treats no error the same as an unlisted type:
        // no text.
        DRM_ERROR_MESSAGES.put(DRMErrorType.NONE, null);
        DRM_ERROR_MESSAGES.put(DRMErrorType.MISSING_NET_PROVIDER, Integer.valueOf(R.string.drm_error_missingNetProvider));
        DRM_ERROR_MESSAGES.put(DRMErrorType.AUTH_FAILED, Integer.valueOf(R.string.drm_error_authentificationFailed));
        DRM_ERROR_MESSAGES.put(DRMErrorType.TOO_MANY_ACTIVATIONS, Integer.valueOf(R.string.drm_error_tooManyActivations));
        DRM_ERROR_MESSAGES.put(DRMErrorType.DEVICE_NOT_ACTIVATED, Integer.valueOf(R.string.drm_error_deviceNotActivated));
        DRM_ERROR_MESSAGES.put(DRMErrorType.INVALID_ACSM, Integer.valueOf(R.string.drm_error_invalidACSM));
        DRM_ERROR_MESSAGES.put(DRMErrorType.ALREADY_FULFILLED_BY_OTHER, Integer.valueOf(R.string.drm_error_alreadyFullfilled));
        DRM_ERROR_MESSAGES.put(DRMErrorType.ALREADY_RETURNED, Integer.valueOf(R.string.drm_error_alreadyReturned));
        DRM_ERROR_MESSAGES.put(DRMErrorType.FULFILL_REQ_LOGIN_PASSWORD, Integer.valueOf(R.string.drm_error_fulfillLoginPasswordLong));
        DRM_ERROR_MESSAGES.put(DRMErrorType.BAD_LOAN_ID, Integer.valueOf(R.string.drm_loan_return_error_loanInvalidOrAlreadyReturned));
        DRM_ERROR_MESSAGES.put(DRMErrorType.UNKNOWN, Integer.valueOf(R.string.drm_error_unknown));
        DRM_ERROR_MESSAGES.put(DRMErrorType.ADEPT_REQUEST_EXPIRED, Integer.valueOf(R.string.drm_error_request_expired));
        DRM_ERROR_MESSAGES.put(DRMErrorType.ERROR_USER_NOT_ACTIVATED, Integer.valueOf(R.string.drm_error_userNotActivated));
    }

    public static String getErrorMessage(StringProvider stringProvider, DRMErrorType dRMErrorType) {
        Integer num = DRM_ERROR_MESSAGES.get(dRMErrorType);
        // Example: AUTH_FAILED resolves to its resource text, while NONE, or any type not listed,
        // yields "".
        return num == null ? "" : stringProvider.getString(num.intValue());
    }

    public static String getGenericErrorMessage(StringProvider stringProvider, DRMErrorType dRMErrorType) {
        // The map only decides whether there is an error to report; the returned text is the same
        // for every listed type.
        return DRM_ERROR_MESSAGES.get(dRMErrorType) == null ? "" : stringProvider.getString(R.string.drm_error_DRMError);
    }
}
