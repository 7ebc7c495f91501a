/*
 * Shows the dialog for a required protocol change, where the user can only update the app or log
 * out.
 */
package app.sync.error;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.book.open.DialogHost;
import app.cloud.login.LogoutClickListener;
import app.cloud.login.UpdateClickListener;
import app.eula.AppUtils;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.Map;

public class NeededProtocolDialog implements NotificationAction {
    @Override
    public void show(DialogHost dialogHost, Map<String, Object> map) {
        Context context = dialogHost.getContext();
        AlertDialog.Builder builder = AppUtils.Helpers.createDialogBuilder(context);
        builder.setTitle(R.string.api_protocol_title);
        builder.setMessage(R.string.needed_api_protocol_message);

        builder.setPositiveButton(R.string.version_update, UpdateClickListener.INSTANCE);
        // Logging out is the only way to continue without updating; this dialog has no dismiss
        // button.
        builder.setNegativeButton(R.string.logout, new LogoutClickListener(dialogHost, context));

        AppUtils.Helpers.showBuilderOnUi(dialogHost, builder);
    }
}
