/*
 * Shows a non-cancelable dialog that depends on the license manager's message, offering a purchase
 * when there is no message. Every button goes to ExpirationDialogListener. The activity also acts
 * as a DialogHost, tracking shown and hidden dialogs in a DialogManager. Dialogs are hidden on
 * stop, and the hidden ones are dismissed on restart and resume.
 */
package com.ixrovel.android.library.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import app.book.open.DialogHost;
import app.book.open.DialogManager;
import app.eula.AppUtils;
import app.license.LicenseManager;
import app.pair.ExpirationDialogListener;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class ExpirationActivity extends MnoActivity implements DialogHost {

    public DialogManager dialogManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogManager = new DialogManager(this);
        BookariApplication application = (BookariApplication) getApplication();
        LicenseManager m = application.licenseManager;
        AlertDialog.Builder builder = AppUtils.Helpers.createDialogBuilder(this);
        final ExpirationActivity that = this;
        // The same listener handles whichever buttons are shown.
        ExpirationDialogListener cancelAndBuy = new ExpirationDialogListener(that, application, m);
        // Back presses cannot dismiss the dialog, so the user has to answer with a button.
        builder.setCancelable(false);
        // A null or empty message selects the buy prompt with yes and no buttons; otherwise the
        // message is shown with a single OK button.
        if (AppUtils.Helpers.isNullOrEmpty(m.message)) {
            builder.setPositiveButton(R.string.buy_label, cancelAndBuy);
            builder.setMessage(R.string.buy_full_version).setNegativeButton(R.string.no, cancelAndBuy);
        } else {
            builder.setMessage(m.message);
            builder.setNeutralButton(R.string.ok_label, cancelAndBuy);
        }
        AppUtils.Helpers.showBuilderOnUi(this, builder);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dialogManager.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        dialogManager.dismissHiddenDialogs();
    }

    @Override
    public void onResume() {
        super.onResume();
        dialogManager.dismissHiddenDialogs();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        dialogManager.hideAll();
    }

    @Override
    public void addDialog(Dialog dialog) {
        // Registering marks the dialog as shown and drops it from the hidden list, so a dialog
        // shown again no longer counts as hidden.
        DialogManager manager = dialogManager;
        manager.shownDialogs.add(dialog);
        manager.hiddenDialogs.remove(dialog);
    }

    @Override
    public void removeDialog(Dialog dialog) {
        // Only the shown list is updated; any hidden entry for the dialog is left as it is.
        dialogManager.shownDialogs.remove(dialog);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public String getTitleText() {
        return "ExpirationActivity";
    }
}
