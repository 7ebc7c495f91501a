/*
 * Maps DRM error types to title and message string resources and shows the matching error dialog.
 * A static block fills two EnumMaps, and getTitle and getMessage look a type up and resolve it
 * through a StringProvider, returning an empty string for unmapped types. showError logs both
 * texts, then builds a dialog whose buttons depend on whether the error can be resolved, and hands
 * it to the dialog host for display.
 */
package app.ui.util;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import app.book.open.DialogHost;
import app.eula.AppUtils;
import app.io.StringProvider;

import com.hw.cookie.ebookreader.engine.adobe.DRMErrorType;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * Manage DRM error strings and error dialogs shown
 * by the DRM component.
 */
public class DrmErrorManager {

    public static final Map<DRMErrorType, Integer> titleIds = new EnumMap<>(DRMErrorType.class);
    public static final Map<DRMErrorType, Integer> messageIds;

    static {
        // One local variable is reused for each key. Every listed type shares the generic DRM
        // error title except BAD_LOAN_ID, which gets the loan-return title.
        DRMErrorType de = DRMErrorType.MISSING_NET_PROVIDER;
        Integer id = R.string.drm_error_DRMError;
        titleIds.put(de, id);
        de = DRMErrorType.AUTH_FAILED;
        titleIds.put(de, id);
        de = DRMErrorType.TOO_MANY_ACTIVATIONS;
        titleIds.put(de, id);
        de = DRMErrorType.DEVICE_NOT_ACTIVATED;
        titleIds.put(de, id);
        de = DRMErrorType.ERROR_USER_NOT_ACTIVATED;
        titleIds.put(de, id);
        de = DRMErrorType.INVALID_ACSM;
        titleIds.put(de, id);
        de = DRMErrorType.ALREADY_FULFILLED_BY_OTHER;
        titleIds.put(de, id);
        de = DRMErrorType.ALREADY_RETURNED;
        titleIds.put(de, id);
        de = DRMErrorType.FULFILL_REQ_LOGIN_PASSWORD;
        titleIds.put(de, id);
        de = DRMErrorType.ADEPT_REQUEST_EXPIRED;
        titleIds.put(de, id);
        de = DRMErrorType.BAD_LOAN_ID;
        titleIds.put(de, R.string.drm_loan_return_title);
        de = DRMErrorType.UNKNOWN;
        titleIds.put(de, id);

        // The same twelve types as the title map get one message each. NONE is in neither map.
        messageIds = new EnumMap<>(DRMErrorType.class);
        messageIds.put(DRMErrorType.MISSING_NET_PROVIDER, R.string.drm_error_missingNetProvider);
        messageIds.put(DRMErrorType.AUTH_FAILED, R.string.drm_error_authentificationFailed);
        messageIds.put(DRMErrorType.TOO_MANY_ACTIVATIONS, R.string.drm_error_tooManyActivations);
        messageIds.put(DRMErrorType.DEVICE_NOT_ACTIVATED, R.string.drm_error_deviceNotActivated);
        messageIds.put(DRMErrorType.ERROR_USER_NOT_ACTIVATED, R.string.drm_error_userNotActivated);
        messageIds.put(DRMErrorType.INVALID_ACSM, R.string.drm_error_invalidACSM);
        messageIds.put(DRMErrorType.ALREADY_FULFILLED_BY_OTHER, R.string.drm_error_alreadyFullfilled);
        messageIds.put(DRMErrorType.ALREADY_RETURNED, R.string.drm_error_alreadyReturned);
        messageIds.put(DRMErrorType.FULFILL_REQ_LOGIN_PASSWORD, R.string.drm_error_fulfillLoginPasswordLong);
        messageIds.put(DRMErrorType.ADEPT_REQUEST_EXPIRED, R.string.drm_error_request_expired);
        messageIds.put(DRMErrorType.BAD_LOAN_ID, R.string.drm_loan_return_error_loanInvalidOrAlreadyReturned);
        messageIds.put(DRMErrorType.UNKNOWN, R.string.drm_error_unknown);

    }

    /**
     * NONE (no id) gives an empty text, as in DrmErrorMessages; the public API reports success with it.
     */
    public static String getMessage(StringProvider context, DRMErrorType error) {
        Integer id = messageIds.get(error);
        return id == null ? "" : context.getString(id);
    }

    public static String getTitle(StringProvider context, DRMErrorType error) {
        // Works like getMessage: NONE or any other unmapped type yields an empty title.
        Integer id = titleIds.get(error);
        return id == null ? "" : context.getString(id);
    }

    /**
     * Show DRM error in a dialog.
     */
    public static void showError(final DialogHost dialogHost, StringProvider stringProvider, final DRMErrorType error, final Runnable resolveErrorRunnable, final Runnable fallbackRunnable) {
        // NONE means there is no error, so no dialog is built and neither runnable runs.
        if (error == DRMErrorType.NONE) return;

        Context context = dialogHost.getContext();

        Log.i("DRMErrorManager", getTitle(stringProvider, error));
        Log.i("DRMErrorManager", getMessage(stringProvider, error));

        // A Yes button is offered only when the error type says it is recoverable and a resolve
        // action was actually supplied. A recoverable error with a null resolveErrorRunnable is
        // treated as unrecoverable.
        boolean isRecoverable = error.isRecoverable() && resolveErrorRunnable != null;

        AlertDialog.Builder builder = AppUtils.Helpers.createDialogBuilder(context);
        builder.setTitle(getTitle(stringProvider, error));
        builder.setMessage(getMessage(stringProvider, error));

        if (isRecoverable) {
            builder.setPositiveButton(R.string.yes, new RunnableClickDismissListener(resolveErrorRunnable));
        }

        // For example, a recoverable error gets Yes and No buttons, and any other error gets a
        // single Cancel button. Either way, the negative button and cancelling the dialog both run
        // fallbackRunnable, so every way of declining ends on the fallback path.
        int negativeButtonResId = isRecoverable ? R.string.no : R.string.cancel_label;
        builder.setNegativeButton(negativeButtonResId, new CancelRunnableClickListener(fallbackRunnable));
        builder.setOnCancelListener(new RunnableCancelListener(fallbackRunnable));

        AppUtils.Helpers.showBuilderOnUi(dialogHost, builder);
    }
}
