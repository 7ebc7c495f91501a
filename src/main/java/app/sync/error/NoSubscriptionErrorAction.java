/*
 * Prompts with the error message and yes/no buttons when the account has no subscription or no
 * active one.
 */
package app.sync.error;

import androidx.appcompat.app.AlertDialog;

import app.book.open.DialogHost;
import app.cloud.login.ApiErrorNoListener;
import app.cloud.login.ApiErrorNotifier;
import app.cloud.login.ApiErrorYesListener;
import app.eula.AppUtils;
import app.sync2.ResponseApiError;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.Map;

public class NoSubscriptionErrorAction implements ApiErrorAction {
    @Override
    public void handle(ResponseApiError responseApiError, DialogHost dialogHost, Map<String, Object> map) {
        // The notifier holds the host's context and the error, which both button listeners share.
        ApiErrorNotifier apiErrorNotifier = new ApiErrorNotifier(dialogHost, responseApiError);
        AlertDialog.Builder builder = AppUtils.Helpers.createDialogBuilder(apiErrorNotifier.context);
        builder.setMessage(apiErrorNotifier.error.getMessage());
        builder.setPositiveButton(R.string.yes, new ApiErrorYesListener(apiErrorNotifier, map));
        builder.setNegativeButton(R.string.no, new ApiErrorNoListener(apiErrorNotifier));
        AppUtils.Helpers.showBuilderOnUi(dialogHost, builder);
    }
}
