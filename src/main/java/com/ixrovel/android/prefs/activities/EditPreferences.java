/*
 * The main settings screen: onCreate inflates the XML, creates the login manager and session
 * state, removes entries that do not apply to this build and attaches listeners that open the
 * sub-screens (library, reader, lexicon, about) or run actions. Account display is kept in
 * refreshSubscription, which retitles the "bookariSync" entry and adds or removes the account
 * screen through setBookariVisibility. Cloud-account callbacks call back into it: a disable
 * refreshes it directly, and an activation posts InitSyncCategoryTask to the UI thread. Activity
 * results go to the login manager first, and each resume posts a ResumeRefreshTask.
 */
package com.ixrovel.android.prefs.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.util.Log;

import app.prefs.sync.InitSyncCategoryTask;
import app.prefs.sync.ShowNotificationChangeListener;
import app.prefs.sync.RateAppClickListener;
import app.prefs.sync.DonateClickListener;
import app.prefs.sync.TipsClickListener;
import app.prefs.sync.PersonalDataChangeListener;
import app.prefs.sync.DrmClickListener;
import app.prefs.sync.HelpLinkClickListener;
import app.prefs.sync.AttributionsClickListener;
import app.prefs.sync.DownloadManualClickListener;
import app.prefs.sync.WhatsNewClickListener;
import app.prefs.sync.EndUserLicenseClickListener;
import app.prefs.sync.BookariSyncClickListener;
import app.prefs.sync.OpenActivityClickListener;
import app.prefs.sync.OpenLexiconClickListener;
import app.prefs.sync.EpaperModeChangeListener;
import app.prefs.sync.ResumeRefreshTask;
import app.cloud.login.CloudLoginManager;
import app.cloud.login.CloudSessionState;
import app.ui.util.ThemeManager;
import app.eula.FeatureSetBase;
import app.eula.AppUtils;
import app.ui.util.UiHandler;
import app.eula.PremiumFeatureSetBase;
import app.billing.features.PremiumFeatureSet;
import app.billing.features.ReaderFeatureSet;
import app.share.avatar.AndroidUserAvatarUtils;
import app.drm.service.DrmAccount;
import app.sync2.CloudAccountListener;

import com.jenzz.materialpreference.CheckBoxPreference;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.cloud.model.EndUserSubscription;
import com.ixrovel.widgets.ViewPreferenceScreen;

import codec.NoteCodec;

import java.util.Objects;

public class EditPreferences extends AbsDefaultPreferenceActivity implements CloudAccountListener {

    public static final int DEFAULT_VALUE = 0;

    public SharedPreferences preferences;
    /**
     * Looked up from syncCategory on the first refreshSubscription call and reused after that.
     */
    public Preference bookariSyncPreference;
    /**
     * Assigned in onCreate and then passed to removePreference; it is still used later to look up
     * "bookariSync" and the account screen.
     */
    public PreferenceCategory syncCategory;
    public CloudLoginManager loginManager;

    /** Runs posted tasks on the UI thread after the current one (the resume refresh). */
    public final UiHandler eventBus = new UiHandler();
    public CloudSessionState sessionState;
    /**
     * Cached by getBookarScreen so its view setup runs only once.
     */
    public ViewPreferenceScreen accountScreen;
    public Preference drmPreference;

    /**
     * Scans the DRM systems and stops at the first available one. When none is available, it
     * clears the entry's default value and shows the DRM summary; either way, it attaches a fresh
     * click listener. drmPreference must already be set by onCreate.
     */
    public final void refreshDrmPreference() {

        boolean drmAvailable = false;
        for (DrmAccount account : application.libraryManager.drmRegistry.getDrmSystems()) {
            if (account.isAvailable()) {
                drmAvailable = true;
                break;
            }
        }

        // When a system is available, only the registry is checked for null, and the current
        // summary is left as it is.
        if (drmAvailable) {
            Objects.requireNonNull(application.libraryManager.drmRegistry);
        } else {
            drmPreference.setDefaultValue("");
            drmPreference.setSummary(getString(R.string.drm_summary));
        }
        drmPreference.setOnPreferenceClickListener(new DrmClickListener(this));
    }

    /**
     * Does nothing while syncCategory is null; REMOVE removes the account screen, and any other
     * value adds it.
     */
    public final void setBookariVisibility(Modification modification) {
        PreferenceCategory preferenceCategory = this.syncCategory;
        ViewPreferenceScreen viewPreferenceScreen = (ViewPreferenceScreen) getBookarScreen();
        if (preferenceCategory != null) {
            if (modification == Modification.REMOVE) {
                preferenceCategory.removePreference(viewPreferenceScreen);
            } else {
                preferenceCategory.addPreference(viewPreferenceScreen);
            }
        }
    }

    /**
     * On the first call it finds "disableBookariSyncAccount" inside syncCategory, hides its
     * upgrade and logout views and shows its widget frame, calling applyViewStates after each
     * change so each change reaches the views.
     */
    public final Preference getBookarScreen() {
        if (this.accountScreen == null) {
            this.accountScreen = (ViewPreferenceScreen) this.syncCategory.findPreference("disableBookariSyncAccount");
            this.accountScreen.visibilities.put(R.id.upgrate_settings, Boolean.FALSE);
            this.accountScreen.applyViewStates();
            this.accountScreen.visibilities.put(R.id.logout_settings, Boolean.FALSE);
            this.accountScreen.applyViewStates();
            this.accountScreen.widgetFrameVisible = true;
            this.accountScreen.applyViewStates();
        }
        return this.accountScreen;
    }

    /**
     * With a valid subscription the entry shows "my account", the account name and the default
     * avatar, and the account screen is added only when forceAdd is false. With an invalid one it
     * shows the sign-in label with no icon and removes the account screen whatever forceAdd is.
     * For example, refreshSubscription(true) with a valid subscription updates the texts but skips
     * the add.
     */
    public final void refreshSubscription(boolean forceAdd) {
        EndUserSubscription subscription = this.application.libraryManager.cloudService.getSubscription();
        if (this.bookariSyncPreference == null) {
            this.bookariSyncPreference = this.syncCategory.findPreference("bookariSync");
        }
        if (subscription.isValid()) {
            this.bookariSyncPreference.setDefaultValue(subscription.getAccountName());
            this.bookariSyncPreference.setTitle(R.string.my_account);
            this.bookariSyncPreference.setSummary(subscription.getAccountName());
            // The icon setter is passed as a callback, so the avatar is set whenever the utility
            // delivers it.
            AndroidUserAvatarUtils.loadDefaultAvatar(this, this.bookariSyncPreference::setIcon);

            if (!forceAdd) {
                setBookariVisibility(Modification.ADD);
            }
        } else {
            this.bookariSyncPreference.setDefaultValue("");
            this.bookariSyncPreference.setTitle(R.string.signin_label);
            this.bookariSyncPreference.setSummary(R.string.summary_bookari_account);
            this.bookariSyncPreference.setIcon(null);
            setBookariVisibility(Modification.REMOVE);
        }
        // The listener is replaced on every call so that it holds the subscription read in this
        // call.
        this.bookariSyncPreference.setOnPreferenceClickListener(new BookariSyncClickListener(this, subscription));
    }

    @Override
    public void onActivateCloudAccount() {
        // runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise, so the preference changes happen on the UI thread.
        runOnUiThread(new InitSyncCategoryTask(this));
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        // The login manager gets each result first; only results it reports as unhandled reach
        // super.
        if (!this.loginManager.onActivityResult(i, i2, intent)) {
            super.onActivityResult(i, i2, intent);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.preferences);
        this.loginManager = new CloudLoginManager(this, this.application, this, true);
        this.sessionState = new CloudSessionState(this, this.application);
        this.preferences = this.application.getPreferences();

        Preference flushCachePreference = findPreference("flush");
        Preference restartPreference = findPreference("restart");

        // Both entries are removed only if both exist; each removal has its own try so that a
        // failure on one does not skip the other, and a failure is only logged.
        if (flushCachePreference != null && restartPreference != null) {
            Objects.requireNonNull(this.application);
            try {
                getPreferenceScreen().removePreference(flushCachePreference);
            } catch (Exception e) {
                Log.w("EditPreferences", e.getMessage(), e);
            }
            try {
                getPreferenceScreen().removePreference(restartPreference);
            } catch (Exception e2) {
                Log.w("EditPreferences", e2.getMessage(), e2);
            }
        }
        Preference aboutPreference = findPreference("aboutIxrovelReader");
        Objects.requireNonNull(this.application.appInfo);
        // The about title is formatted with the fixed name "Chinois".
        aboutPreference.setTitle(getString(R.string.about_bookari, "Chinois"));
        Preference downloadManual = findPreference("downloadManual");
        PremiumFeatureSetBase edition = AppUtils.syncCoordinator;
        Objects.requireNonNull(edition);
        // The manual download is offered only in the PremiumFeatureSet edition and when the entry
        // exists; otherwise it is removed from "helpCategory".
        if (edition instanceof PremiumFeatureSet && downloadManual != null) {
            downloadManual.setOnPreferenceClickListener(new DownloadManualClickListener(this));
        } else {
            removePreferenceSafely((PreferenceGroup) findPreference("helpCategory"), downloadManual);
        }

        findPreference("endUserLicense").setOnPreferenceClickListener(new EndUserLicenseClickListener(this));
        findPreference("whatsNew").setOnPreferenceClickListener(new WhatsNewClickListener(this));
        findPreference("attributions").setOnPreferenceClickListener(new AttributionsClickListener(this));
        // The DRM category is looked up and then removed, while drmPreference stays referenced for
        // refreshDrmPreference.
        PreferenceCategory drmCategory = (PreferenceCategory) findPreference("DRMCategory");
        this.drmPreference = findPreference("drmPreference");

        // These requireNonNull calls only throw when the value is null; their results are not
        // used.
        Objects.requireNonNull(NoteCodec.defaults);
        Objects.requireNonNull(NoteCodec.defaults);
        removePreference(drmCategory);
        this.syncCategory = (PreferenceCategory) findPreference("BookariSyncCategory");
        removePreference(this.syncCategory);
        PreferenceCategory helpCategory = (PreferenceCategory) findPreference("helpCategory");

        Objects.requireNonNull(AppUtils.syncCoordinator);
        findPreference("prefHelpLink").setOnPreferenceClickListener(new HelpLinkClickListener(this));

        Preference trialVersionText = findPreference("trialVersion");
        Objects.requireNonNull(AppUtils.syncCoordinator);
        removePreference(trialVersionText);

        PreferenceCategory premiumOptionsCategory = (PreferenceCategory) findPreference("premiumOptions");
        if (premiumOptionsCategory != null) {
            removePreferenceSafely(getPreferenceScreen(), premiumOptionsCategory);
        }

        findPreference("prefTips").setOnPreferenceClickListener(new TipsClickListener(this));

        Preference librarySettings = findPreference("preferencesLibrary");
        if (librarySettings != null) {
            librarySettings.setOnPreferenceClickListener(new OpenActivityClickListener(EditPreferences.this, EditLibraryPreferences.class));
        }

        Preference readerSettings = findPreference("preferencesReader");
        if (readerSettings != null) {
            readerSettings.setOnPreferenceClickListener(new OpenActivityClickListener(EditPreferences.this, EditReaderPreferences.class));
        }

        FeatureSetBase textSentence = AppUtils.engineType;
        Objects.requireNonNull(textSentence);
        // The lexicon entry is kept only for the ReaderFeatureSet engine; otherwise it is removed
        // from "preferencesOptions".
        if (textSentence instanceof ReaderFeatureSet) {
            Preference lexiconSettings = findPreference("preferencesLexicon");
            lexiconSettings.setOnPreferenceClickListener(new OpenLexiconClickListener(EditPreferences.this));
        } else {
            removePreferenceSafely((PreferenceGroup) findPreference("preferencesOptions"), findPreference("preferencesLexicon"));
        }

        // Same key as aboutPreference above, so the retitled entry also opens the about screen.
        Preference aboutSettings = findPreference("aboutIxrovelReader");
        if (aboutSettings != null) {
            aboutSettings.setOnPreferenceClickListener(new OpenActivityClickListener(EditPreferences.this, AboutPreferences.class));
        }

        CheckBoxPreference showNotification = (CheckBoxPreference) findPreference("prefShowNotification");
        if (showNotification != null) {
            showNotification.setOnPreferenceChangeListener(new ShowNotificationChangeListener(EditPreferences.this));
        }

        CheckBoxPreference personalDataCollect = (CheckBoxPreference) findPreference("personalDataCollect");
        personalDataCollect.setOnPreferenceChangeListener(new PersonalDataChangeListener(EditPreferences.this));

        PreferenceGroup uiCategory = (PreferenceGroup) findPreference("UICategory");
        // The checkbox is looked up inside "UICategory" and takes its checked state from
        // ThemeManager on each create, so it matches the current mode.
        CheckBoxPreference epaperMode = (CheckBoxPreference) uiCategory.findPreference("epaperMode");
        if (epaperMode != null) {
            epaperMode.setChecked(ThemeManager.isEinkMode());
            // One shared listener instance serves every creation of this screen.
            epaperMode.setOnPreferenceChangeListener(EpaperModeChangeListener.INSTANCE);
        }

        removePreference(findPreference("ExternalServicesCategory"));
        Preference rateThisApp = getPreferenceManager().findPreference("rateThisApp");
        PreferenceGroup aboutCategory = (PreferenceGroup) findPreference("aboutCategory");
        rateThisApp.setOnPreferenceClickListener(new RateAppClickListener(EditPreferences.this));

        Preference donate = getPreferenceManager().findPreference("donate");
        // The donate entry stays only when the session's subscription features allow donations;
        // otherwise it is removed from "aboutCategory".
        if (this.sessionState.subscription.getFeatures().isDisplayDonate()) {
            donate.setOnPreferenceClickListener(new DonateClickListener(EditPreferences.this));
        } else {
            removePreferenceSafely(aboutCategory, donate);
        }
    }

    @Override
    public void onDisableCloudAccount() {
        // Passing false means a valid subscription would also re-add the account screen; an
        // invalid one switches the entry to sign-in and removes it.
        refreshSubscription(false);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Throws if the login manager has no login state when a new intent arrives.
        Objects.requireNonNull(this.loginManager.loginState);
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        eventBus.post(new ResumeRefreshTask(this));
        // The title is set right after the refresh task is posted.
        toolbar.setTitle(R.string.settings_label);
    }

    @Override
    public String getPrefsTitle() {
        // Empty, unlike the sub-screens, which return their section names.
        return "";
    }

    /**
     * Tells setBookariVisibility which way to change the account screen.
     */
    public enum Modification {
        ADD,
        REMOVE
    }
}
