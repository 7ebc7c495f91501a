/*
 * Shows an information dialog about sharing when its view is clicked.
 */
package app.home;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.eula.AppUtils;
import app.ui.util.AlertDialogBuilder;
import app.ui.util.ViewUtils2;

import com.ixrovel.android.home.HomeActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public final class ShareInfoClickListener implements View.OnClickListener {
    public final HomeActivity activity;

    public ShareInfoClickListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public final void onClick(View view) {
        HomeActivity homeActivity = this.activity;
        AlertDialogBuilder builder = AppUtils.Helpers.createDialogBuilder(homeActivity);
        View dialogView = LayoutInflater.from(homeActivity).inflate(R.layout.dialog_share_info, null);
        // The layout's cloud message is hidden, leaving only the main message. Its text is
        // share_info_message2, with the premiumOnly string filled in as its single format
        // argument.
        ViewUtils2.setGone((TextView) dialogView.findViewById(R.id.cloud_message));
        ((TextView) dialogView.findViewById(androidx.preference.R.id.message)).setText(homeActivity.getString(R.string.share_info_message2, new Object[]{homeActivity.getString(R.string.premiumOnly)}));
        builder.setTitle(R.string.share_info_title).setView(dialogView);
        // The dialog is built here from the inflated view and title, then handed to
        // showDialogOnUi, which does the display step.
        AppUtils.Helpers.showDialogOnUi(homeActivity, builder.create(), false);

    }
}
