/*
 * Shows the optional protocol update notice, built from the tips panel layout so it carries a
 * checkbox next to the update and ignore buttons.
 */
package app.sync.error;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.book.open.DialogHost;
import app.cloud.login.IgnoreClickListener;
import app.cloud.login.SuggestedUpdateClickListener;
import app.eula.AppUtils;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.Map;

public class SuggestedProtocolDialog implements NotificationAction {
    @Override
    public void show(DialogHost dialogHost, Map<String, Object> map) {
        Context context = dialogHost.getContext();
        AlertDialog.Builder builder = AppUtils.Helpers.createDialogBuilder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tips_panel, null);
        // The checkbox starts unchecked on every display; only the ignore listener reads its
        // state.
        CheckBox tipsPanelCheckbox = view.findViewById(androidx.appcompat.R.id.checkbox);
        tipsPanelCheckbox.setChecked(false);
        builder.setTitle(R.string.api_protocol_title);
        ((TextView) view.findViewById(R.id.tip)).setText(R.string.suggested_api_protocol_message);
        builder.setView(view);
        builder.setPositiveButton(R.string.version_update, SuggestedUpdateClickListener.INSTANCE);
        // Ignore receives the checkbox, so the user's choice on it is applied when the notice is
        // dismissed this way.
        builder.setNegativeButton(R.string.ignore_label, new IgnoreClickListener(tipsPanelCheckbox, context, dialogHost));
        AppUtils.Helpers.showBuilderOnUi(dialogHost, builder);
    }
}
