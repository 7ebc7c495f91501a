/*
 * Shows an error dialog with the API message and an upgrade button; only the too-many-devices
 * error also offers a button leading to the device list.
 */
package app.sync.error;

import androidx.appcompat.app.AlertDialog;

import app.book.open.DialogHost;
import app.eula.AppUtils;
import app.sync2.ResponseApiError;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.sync.CloudAPIError;

import java.util.Map;

public class GenericApiErrorAction implements ApiErrorAction {
    @Override
    public void handle(ResponseApiError responseApiError, DialogHost dialogHost, Map<String, Object> map) {
        AlertDialog.Builder builder = AppUtils.Helpers.createDialogBuilder(dialogHost.getContext());
        builder.setTitle(R.string.sync_error);
        builder.setMessage(responseApiError.getMessage());
        builder.setPositiveButton(R.string.cloud_upgrade, new UpgradeClickListener(dialogHost, map));
        // Both buttons share the same parameter map, so their URLs carry the same account data.
        if (responseApiError.getCloudError() == CloudAPIError.FAILED_TOO_MANY_DEVICES) {
            builder.setNegativeButton(R.string.devices, new DevicesClickListener(dialogHost, map));
        }
        AppUtils.Helpers.showBuilderOnUi(dialogHost, builder);
    }
}
