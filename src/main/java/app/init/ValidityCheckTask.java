/*
 * Checks whether the install is valid and stores the hasMatchingOemKey result in
 * PostInitTasksManager.initialized, which later gates runWhenReady and onSuccess. Once the flag is
 * true, further runs do nothing; a false result lets the next run check again. An invalid install
 * gets a non-cancellable dialog whose buttons all end the process. After each check the activity
 * is told the validity was checked.
 */
package app.init;

import androidx.appcompat.app.AlertDialog;

import app.eula.AppUtils.Helpers;
import app.license.LicenseManager;

import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.license.LicenceMessages;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public final class ValidityCheckTask implements Runnable {
    public final PostInitTasksManager manager;

    public ValidityCheckTask(PostInitTasksManager postInitTasksManager) {
        this.manager = postInitTasksManager;
    }

    @Override
    public final void run() {
        PostInitTasksManager postInitTasksManager = this.manager;
        if (!postInitTasksManager.initialized) {
            postInitTasksManager.initialized = postInitTasksManager.application.hasMatchingOemKey();
            LicenseManager licenseManager = postInitTasksManager.application.licenseManager;
            AlertDialog.Builder createDialogBuilder;
            if (!postInitTasksManager.initialized) {
                boolean blocked = licenseManager.isBlocked();
                boolean hasMessage = !Helpers.isNullOrEmpty(licenseManager.message);
                String message = licenseManager.message;
                LicenceMessages licenceMessage = LicenceMessages.findFromLMMessage(message);
                // Example: a blocked licence whose non-empty message makes findFromLMMessage
                // return null takes the else branch and shows that raw text. In every other case
                // the generic invalid-install dialog is shown.
                if (!blocked || !hasMessage || licenceMessage != null) {
                    // One listener serves all three buttons and tells them apart by the button
                    // index.
                    PostInitTasksManager.ExitDialogListener exitDialogListener = postInitTasksManager.new ExitDialogListener();
                    createDialogBuilder = Helpers.createDialogBuilder(postInitTasksManager.activity);
                    createDialogBuilder.setMessage(postInitTasksManager.activity.getString(R.string.invalid_preinstalled_application, "Chinois"));
                    createDialogBuilder.setCancelable(false);
                    createDialogBuilder.setPositiveButton(R.string.goto_market, exitDialogListener);
                    createDialogBuilder.setNeutralButton(R.string.uninstall, exitDialogListener);
                    createDialogBuilder.setNegativeButton(R.string.quit, exitDialogListener);
                    Helpers.showBuilderOnUi(postInitTasksManager.dialogManager, createDialogBuilder);
                } else {
                    // Blocked licence with its own message: show it and only offer to quit
                    QuitClickListener quitClickListener = new QuitClickListener(postInitTasksManager);
                    createDialogBuilder = Helpers.createDialogBuilder(postInitTasksManager.activity);
                    createDialogBuilder.setCancelable(false);
                    createDialogBuilder.setMessage(message);
                    createDialogBuilder.setNeutralButton(R.string.quit, quitClickListener);
                    Helpers.showBuilderOnUi(postInitTasksManager.dialogManager, createDialogBuilder);
                }
            }
            // Runs after every check made while not yet initialized, whether the install passed or
            // failed.
            if (postInitTasksManager.activity instanceof MnoActivity) {
                ((MnoActivity) postInitTasksManager.activity).onCheckedApplicationValidity();
            }
        }
    }
}
