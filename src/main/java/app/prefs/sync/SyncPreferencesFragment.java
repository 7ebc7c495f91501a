package app.prefs.sync;

import android.os.Bundle;
import android.text.Html;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import app.ui.util.AndroidUtils;
import app.ui.util.ViewUtils2;
import app.cloud.client.CloudService;
import app.cloud.login.CloudLoginManager;
import app.share.avatar.AndroidUserAvatarUtils;
import app.io.zip.StringUtils;
import app.prefs.DatabasePrefs;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.prefs.activities.EditIxrovelSyncPreferences;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.cloud.model.EndUserSubscription;
import com.ixrovel.widgets.ViewPreferenceScreenCompat;

public class SyncPreferencesFragment extends BookariPreferenceFragment {
    public static final int FLAG_NONE;
    /**
     * Assigned in onCreatePreferences and read again in onResume.
     */
    public ViewPreferenceScreenCompat syncFolderPreference;
    public CloudService accountService;
    public CloudLoginManager cloudSyncManager;
    /**
     * When true, the sync folder row shows its widget frame and the account row is removed; when
     * false, the account row stays with its upgrade button hidden.
     */
    public boolean hideCloudAccount;

    static {
        FLAG_NONE = 0;
    }

    public boolean isCloudAvailable() {
        return true;
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String str) {
        // Must run first: it sets application and installs the data store that later code and the
        // listeners use.
        super.onCreatePreferences(bundle, str);
        // The host activity must be an EditIxrovelSyncPreferences or this cast throws; it is
        // passed twice to CloudLoginManager and its toolbar is used below.
        EditIxrovelSyncPreferences editIxrovelSyncPreferences = (EditIxrovelSyncPreferences) getActivity();
        addPreferencesFromResource(R.xml.preferences_bookari_sync);
        BookariApplication bookariApplication = this.application;
        this.accountService = bookariApplication.libraryManager.cloudService;
        this.cloudSyncManager = new CloudLoginManager(editIxrovelSyncPreferences, bookariApplication, editIxrovelSyncPreferences, true);
        this.syncFolderPreference = (ViewPreferenceScreenCompat) findPreference("displaySyncFolder");
        this.syncFolderPreference.widgetFrameVisible = this.hideCloudAccount;
        this.syncFolderPreference.updateView();
        // The listener is keyed by the id of a child view, so it answers clicks on the folder
        // settings button inside the row.
        this.syncFolderPreference.clickListeners.put(R.id.sync_folder_settings, new SyncFolderClickListener(this));
        Preference findPreference = findPreference("displayUsageStatistics");
        EndUserSubscription subscription = this.accountService.getSubscription();
        // The avatar reaches the usage statistics entry through a setIcon callback.
        AndroidUserAvatarUtils.loadDefaultAvatar(getActivity(), findPreference::setIcon);
        findPreference.setTitle(subscription.getAccountName());
        FragmentActivity lifecycleActivity = getActivity();
        // The accent color, resolved as a string, goes into the font tag of the summary markup
        // below.
        String resolveStringAttr = ViewUtils2.resolveStringAttr(lifecycleActivity, androidx.preference.R.attr.colorAccent);
        ViewUtils2.resolveStringAttr(lifecycleActivity, android.R.attr.textColorPrimary);
        EndUserSubscription endUserSubscription = subscription;
        isCloudAvailable();
        // Show the e-mail under the account name when they differ
        if (!StringUtils.areEqual(endUserSubscription.getAccountName(), endUserSubscription.getUserEmail())) {
            // Html.fromHtml turns the markup into styled text that shows the e-mail in bold accent
            // color; when the name and e-mail are equal the summary is left unset.
            findPreference.setSummary(Html.fromHtml(new StringBuilder().append("<body><font color=\"").append(resolveStringAttr).append("\"><strong>").append(endUserSubscription.getUserEmail()).append("</strong></font></body>").toString()));
        }
        // Every change to the auto-sync value reschedules background sync at once.
        findPreference("syncAuto").setOnPreferenceChangeListener(new SyncFrequencyChangeListener(this));
        ViewPreferenceScreenCompat viewPreferenceScreenCompat = (ViewPreferenceScreenCompat) findPreference("disableBookariSyncAccount");
        // The account row always shows its widget frame, and its logout and upgrade buttons get
        // listeners.
        viewPreferenceScreenCompat.widgetFrameVisible = true;
        viewPreferenceScreenCompat.updateView();
        viewPreferenceScreenCompat.clickListeners.put(R.id.logout_settings, new LogoutClickListener(this));
        viewPreferenceScreenCompat.clickListeners.put(R.id.upgrate_settings, new SyncSettingsClickListener(editIxrovelSyncPreferences));
        PreferenceGroup preferenceGroup = (PreferenceGroup) findPreference("CloudAccountCategory");
        if (this.hideCloudAccount) {
            removePreferenceFromGroup(preferenceGroup, viewPreferenceScreenCompat);
        } else {
            if (this.accountService.getSubscription().getFeatures().isCanUpgrade()) {
                isCloudAvailable();
            }
            // When the account row is kept, its upgrade button is hidden whether or not the
            // subscription can upgrade; updateView applies the change.
            viewPreferenceScreenCompat.visibilities.put(R.id.upgrate_settings, false);
            viewPreferenceScreenCompat.updateView();
        }
        isCloudAvailable();
        // The account category loses its title and the toolbar names the screen instead.
        preferenceGroup.setTitle("");
        editIxrovelSyncPreferences.toolbar.setTitle(R.string.my_account);
        if (this.accountService.isSyncFeatureEnabled()) {
            isCloudAvailable();
        }
        // All three sync categories are removed whatever isSyncFeatureEnabled returns;
        // removeFromScreen ignores null lookups.
        removeFromScreen(findPreference("CloudSyncSettingsCategory"));
        removeFromScreen(findPreference("CloudSyncNotificationsCategory"));
        PreferenceGroup preferenceGroup2 = (PreferenceGroup) findPreference("CloudSyncStartOptionsCategory");
        if (this.accountService.isSyncFeatureEnabled()) {
            isCloudAvailable();
        }
        removeFromScreen(preferenceGroup2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a folder picked in another activity shows up as an absolute
        // path in the summary.
        String cachedValue = ((DatabasePrefs) getPreferenceDataStore()).getCachedValue("syncFolder");
        if (cachedValue == null) {
            cachedValue = null;
        }
        if (StringUtils.areEqual(cachedValue, "ext:/")) {
            cachedValue = "ext://";
        }
        if (StringUtils.startsWith(cachedValue, "ext://")) {
            cachedValue = cachedValue.replaceFirst("ext://", AndroidUtils.getExternalStoragePath());
        }
        this.syncFolderPreference.setSummary(cachedValue);
    }
}
