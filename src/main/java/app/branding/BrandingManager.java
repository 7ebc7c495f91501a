/*
 * Decides which feature-set implementations the app installs into the four static AppUtils slots.
 * The constructor loads the owned SKU list from a cached JSON preference. Subscription changes
 * arrive through onUsageStatisticsChanged, which stores the subscription, updates the ad flag and
 * then calls applyPremiumFeatures. That method installs the premium subclasses when the reader
 * package is installed or the subscription unlocks the premium reader, and the base classes
 * otherwise, so each call overwrites all four slots.
 */
package app.branding;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.preference.PreferenceDataStore;

import app.billing.features.CloudFeatureSet;
import app.billing.features.PremiumFeatureSet;
import app.billing.features.ReaderFeatureSet;
import app.billing.features.SyncFeatureSet;
import app.cloud.client.UsageStatisticsListener;
import app.eula.AppUtils;
import app.eula.CloudFeatureSetBase;
import app.eula.FeatureSetBase;
import app.eula.PremiumFeatureSetBase;
import app.eula.SyncFeatureSetBase;
import app.json.JsonArray;
import app.prefs.DatabasePrefs;
import app.util.text.StringHelpers;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.cloud.model.EndUserSubscription;
import com.ixrovel.json.JSONException;

import java.util.HashSet;
import java.util.Set;

/**
 * Selects the feature sets in use from the installed apps and the user's subscription.
 */
public class BrandingManager implements UsageStatisticsListener {
    public final BookariApplication application;
    public boolean removeAdsInReader;
    public final Set<String> ownedSkus;
    public boolean ownedSkusLoaded;
    public EndUserSubscription subscription;

    public BrandingManager(BookariApplication application) {
        this.application = application;
        // Runs before the subscription field is set, while ownedSkusLoaded is still false, so the
        // first load always reads the cached preference when a store exists.
        this.ownedSkus = loadOwnedSkus();
        subscription = new EndUserSubscription();
    }

    public final PreferenceDataStore getPreferenceStore() {
        return this.application.getPreferenceDataStore();
    }

    /**
     * Reads the OWNED_SKUS cached value as a JSON array of strings; a missing value parses as an
     * empty array. With no store, or once ownedSkusLoaded is true, it returns a new empty set
     * without reading.
     */
    public final Set<String> loadOwnedSkus() {
        Set<String> set = new HashSet<String>();
        PreferenceDataStore store = getPreferenceStore();
        if (store != null && !ownedSkusLoaded) {
            String defaultValue = new JsonArray().toString();
            // The cast requires the store to be a DatabasePrefs; any other store type throws
            // ClassCastException.
            DatabasePrefs prefs = (DatabasePrefs)store;
            String s = prefs.getCachedValue("OWNED_SKUS");
            String cachedEntity = (s != null) ? (s) : (defaultValue);
            try {
                JsonArray jsonSkus = new JsonArray(cachedEntity);
                for (int i = 0; i < jsonSkus.length(); i++) {
                    set.add(jsonSkus.getString(i));
                }
                ownedSkusLoaded = true;
            } catch (JSONException e) {
                StringHelpers.logError(e, StringHelpers.newBuilder(""), "BrandingManager", e);
            }
        }
        return set;
    }

    public final void applyPremiumFeatures() {
        application.isLicenseValid();

        PackageManager manager;
        manager = BookariApplication.instance.getPackageManager();
        boolean readerReady; readerReady = false;
        try {
            // Flag 0 asks for basic package info; a package that is not installed throws
            // NameNotFoundException, which is caught and leaves readerReady false.
            PackageInfo packageInfo = manager.getPackageInfo("com.ixrovel.reader.android", 0);
            if (packageInfo != null) {
                readerReady = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (readerReady) {
            Log.i("BrandingManager", "=== PREMIUM features will be unlocked!");
        }
        // With the package installed premium applies; without it, premium applies only when the
        // subscription unlocks the premium reader, e.g. no package and no unlock gives the base
        // sets.
        boolean applyPremium = true;
        if (!readerReady) {
            if (subscription.getFeatures().isUnlockPremiumReader()) {
                application.isLicenseValid();
            } else {
                applyPremium = false;
            }
        }
        if (applyPremium) {
            // All four slots are replaced together, so the premium and base sets never mix.
            AppUtils.engineType = new ReaderFeatureSet();
            AppUtils.syncCoordinator = new PremiumFeatureSet();
            AppUtils.fileSystem = new CloudFeatureSet();
            AppUtils.networkClient = new SyncFeatureSet();

        } else {
            AppUtils.engineType = new FeatureSetBase();
            AppUtils.syncCoordinator = new PremiumFeatureSetBase();
            AppUtils.fileSystem = new CloudFeatureSetBase();
            AppUtils.networkClient = new SyncFeatureSetBase();
        }
    }

    @Override
    public void onUsageStatisticsChanged(EndUserSubscription subscription) {
        // The subscription is stored first because applyPremiumFeatures reads it.
        this.subscription = subscription;
        removeAdsInReader = subscription.getFeatures().isRemoveAdsInReader();
        applyPremiumFeatures();
    }
}
