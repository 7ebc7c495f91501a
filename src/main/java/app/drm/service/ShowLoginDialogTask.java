/*
 * Builds and shows the DRM login dialog from the vendor configs already gathered in DrmService. It
 * collects and sorts them, optionally only those of one DRM type, wraps them in a spinner adapter,
 * and wires the selection listener and login callback into the dialog. After showing it, it sets
 * the login field to e-mail input and preselects the vendor whose internal name and DRM type match
 * the requested ones. It runs after loadVendorConfigs, so an empty map yields an empty vendor
 * list.
 */
package app.drm.service;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import app.book.open.DialogHost;
import app.eula.AppUtils;
import app.prefs.sync.DrmVendorSpinnerAdapter;

import com.hw.cookie.drm.DRM;
import com.hw.cookie.drm.DrmVendorConfig;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ShowLoginDialogTask implements Runnable {

    public final DrmService drmService;

    public final DialogHost dialogManager;

    public final Runnable successCallback;

    public final String defaultLogin;

    public final String defaultPassword;

    /**
     * Compared with each vendor's internal name, ignoring case, to pick the preselected spinner
     * row.
     */
    public final String vendorId;

    public final DRM drm;

    /**
     * When true and drm is non-null, the list holds only the vendors of the first account with
     * that type.
     */
    public final boolean filterByDrmType;

    public ShowLoginDialogTask(
        final DrmService drmService,
        final DialogHost dialogManager,
        final Runnable successCallback,
        final String defaultLogin,
        final String defaultPassword,
        final String vendorId,
        final DRM drm,
        final boolean filterByDrmType
    ) {
        this.drmService = drmService;
        this.dialogManager = dialogManager;
        this.successCallback = successCallback;
        this.defaultLogin = defaultLogin;
        this.defaultPassword = defaultPassword;
        this.vendorId = vendorId;
        this.drm = drm;
        this.filterByDrmType = filterByDrmType;
    }

    @Override
    public final void run() {
        final Activity activity = dialogManager.getActivity();

        final List configs = new ArrayList<>();
        if (filterByDrmType && drm != null) {
            // only the vendors of the requested drm type
            for (final DrmAccount drmSystem : drmService.vendorConfigsByDrmSystem.keySet()) {
                if (drmSystem.drm == drm) {
                    configs.addAll(drmService.vendorConfigsByDrmSystem.valuesFor(drmSystem));
                    // Stops at the first account of that type; the map's keys come from
                    // DrmService, which holds at most one account per type.
                    break;
                }
            }
            // Sorting uses the configs' natural order, so the spinner rows and the preselection
            // index follow it.
            Collections.sort(configs);
        } else {
            for (final DrmAccount drmSystem : drmService.vendorConfigsByDrmSystem.keySet()) {
                configs.addAll(drmService.vendorConfigsByDrmSystem.valuesFor(drmSystem));
            }
            Collections.sort(configs);
        }

        final DrmVendorSpinnerAdapter adapter = new DrmVendorSpinnerAdapter(drmService, activity, configs);

        final String title = drmService.stringProvider.getString(R.string.drm_activation_title);
        final String summaryLabel = drmService.stringProvider.getString(R.string.drm_summary);
        final String displayLabel = drmService.stringProvider.getString(R.string.drm_account_type);
        final String successLabel = drmService.stringProvider.getString(R.string.signin_label);
        final String cancelLabel = drmService.stringProvider.getString(R.string.cancel_label);

        final DrmVendorSelectionListener listener = new DrmVendorSelectionListener(adapter);

        final DrmLoginCallback loginCallback = new DrmLoginCallback(drmService, dialogManager, successCallback);

        final AppCompatDialog aDialog = AppUtils.Helpers.showLoginDialog(
            dialogManager, title, summaryLabel, displayLabel, successLabel, cancelLabel, defaultLogin, defaultPassword, adapter, listener, loginCallback);
        // Looked up after the dialog is shown; the listener both toggles this view and handles its
        // clicks.
        final View createAccountBtn = aDialog.findViewById(R.id.createAccountBtn);
        listener.setAccountCreation(createAccountBtn);

        // Login field expects an e-mail address
        EditText loginInput = aDialog.findViewById(R.id.input_login);
        if (loginInput != null) {
            loginInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }

        // Preselect the vendor matching the requested vendor id and drm type
        AppCompatSpinner accountList = aDialog.findViewById(R.id.account_list);
        // Falls back to row 0 when no vendor matches, for example an unknown vendor id.
        int index = 0;
        for (int i = 0; i < adapter.vendors.size(); i++) {
            final DrmVendorConfig config = adapter.vendors.get(i);
            DrmAccount drmAccount = adapter.drmService.findDrmSystemForConfig(config);
            // A vendor whose system has no account counts as DRM.NONE, so it matches only when drm
            // is NONE, as with login().
            DRM configDrm = drmAccount != null ? drmAccount.drm : DRM.NONE;
            if (config.getInternalName() != null && config.getInternalName().equalsIgnoreCase(vendorId) && drm == configDrm) {
                index = i;
                break;
            }
        }
        // The spinner may be absent from the layout, and then no row is selected.
        if (accountList != null) {
            accountList.setSelection(index);
        }
    }
}
