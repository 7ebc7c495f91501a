/*
 * Shows the account-creation view only when the selected vendor asks for it, and hides it for
 * position -1. Clicking that view opens a fixed web page in a custom tab.
 */
package app.drm.service;

import android.view.View;

import app.eula.AppUtils;
import app.prefs.sync.DrmVendorSpinnerAdapter;
import app.ui.util.ViewUtils2;

import com.hw.cookie.drm.DrmVendorConfig;

public class DrmVendorSelectionListener implements io.reactivex.rxjava3.functions.Consumer, View.OnClickListener {

    public final DrmVendorSpinnerAdapter adapter;
    public View accountCreationView;

    public DrmVendorSelectionListener(DrmVendorSpinnerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void accept(Object o) throws Throwable {
        Integer position = (Integer) o;
        if (position == -1) ViewUtils2.setGone(accountCreationView);
        else {
            DrmVendorConfig item = adapter.getItem(position);
            ViewUtils2.setVisibilityFlag(accountCreationView, item.shouldDisplayAccountCreation());
        }
    }

    @Override
    public void onClick(View v) {
        AppUtils.Helpers.openCustomTab(
            "https://www.adobe.com/products/digital-editions/ebookcreateid.html",
            v.getContext()
        );
    }

    /**
     * Sets the view that accept toggles and makes this its click listener. ShowLoginDialogTask
     * calls it right after the dialog is shown.
     */
    public void setAccountCreation(View accountCreationView) {
        this.accountCreationView = accountCreationView;
        ViewUtils2.clicks(accountCreationView, (View.OnClickListener) this);
    }
}
