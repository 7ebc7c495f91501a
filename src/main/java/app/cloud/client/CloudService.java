/*
 * Holds the account subscription, the preferences and the token store for cloud sync, and supplies
 * tokens to CloudHttpClient. getSubscription builds the subscription lazily from cached
 * usage-statistics JSON or from the stored account fields, caches it and records its account in
 * AccountSession. saveUsageStatistics drops that cache and notifies the listeners; the service
 * registers itself as the first listener so it can refresh the cached store-purchase count.
 * getOrFetchToken returns a stored token or, for the current valid subscription, requests a new
 * one from the token endpoint and inserts it. The feature checks reduce to the subscription's
 * validity and its feature flags.
 */
package app.cloud.client;

import android.content.SharedPreferences;
import android.util.Log;

import app.sync.account.AccountSession;
import app.sync.model.CloudToken;
import app.sync.token.CloudTokenDao;
import app.eula.AppUtils;
import app.eula.FeatureSetBase;
import app.billing.features.ReaderFeatureSet;
import app.reader.request.AppEnvironment;
import app.database.SqliteTemplate;
import app.prefs.DefaultPrefsHolder;
import app.cloud.sync2.CloudPreferences;
import app.io.ExceptionReporter;
import app.io.Pair2;
import app.io.StringProvider;
import app.io.UrlBuilder;
import app.main.core.Marker;
import app.sync2.ResponseApiError;
import app.sync2.SyncUrlBuilder;
import app.cloud.response.AccountResponse;
import app.util.text.StringHelpers;

import codec.NoteCodec;

import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.ixrovel.android.cloud.services.BackgroundSyncService;
import com.ixrovel.cloud.model.BookariStoreCountPurchases;
import com.ixrovel.cloud.model.BookariStorePurchases;
import com.ixrovel.cloud.model.C2dmRegistration;
import com.ixrovel.cloud.model.EndUserSubscription;
import com.ixrovel.cloud.preferences.RefreshFrequency;
import com.ixrovel.cloud.services.DialogLifecyle;
import com.ixrovel.cloud.share.GroupMember;
import com.ixrovel.sync.CloudAPIError;
import com.ixrovel.sync.NoTokenException;
import com.ixrovel.sync.responses.CountPurchasesResponse;
import com.ixrovel.util.network.MnoHttpClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public abstract class CloudService implements UsageStatisticsListener {
    /**
     * Contains this service from construction onward, so notifyUsageChanged always reaches
     * onUsageStatisticsChanged first.
     */
    public final List<UsageStatisticsListener> listeners;
    public final StringProvider stringProvider;
    public EndUserSubscription subscription;
    public Pair2<String, String> syncEnabledSetting;
    /**
     * Starts at -1 so the first updateAutoSync, which computes 0 or a frequency's milliseconds,
     * sees a change and schedules, unless that value is itself -1.
     */
    public long syncIntervalMillis;
    public final CloudTokenDao tokenDao;
    public final UserPreferences userPreferences;
    public final SyncUrlBuilder urlBuilder;

    public abstract boolean isSyncSupported();

    public CloudService(CloudTokenDao cloudTokenDao, SyncUrlBuilder syncUrlBuilder, UserPreferences userPreferences, StringProvider stringProvider) {
        this.syncIntervalMillis = -1;
        this.tokenDao = cloudTokenDao;
        this.urlBuilder = syncUrlBuilder;
        this.userPreferences = userPreferences;
        this.stringProvider = stringProvider;
        ArrayList arrayList = new ArrayList();
        this.listeners = arrayList;
        arrayList.add(this);
    }

    /**
     * Always sets App-Package-Name. Cloud-Token is added only when a stored or freshly fetched
     * token exists; a missing token is swallowed, not thrown.
     */
    public void addAuthHeaders(int i, MnoHttpClient.Request request) {
        CloudToken cloudToken = null;
        try {
            // The new CloudHttpClient serves only as the transport getOrFetchToken uses when no
            // token is stored.
            cloudToken = getOrFetchToken(i, new CloudHttpClient(i, this));
        } catch (NoTokenException unused) {
            // without a token the request only carries the package name
        }
        ImmutableMap.Builder builder = ImmutableMap.builder();
        builder.put("App-Package-Name", "com.example.languagecourse.zh_cn.fr.chinois");
        if (cloudToken != null) {
            builder.put("Cloud-Token", cloudToken.token);
        }
        ImmutableMap build = builder.build();
        if (build != null) {
            request.headers.putAll(build);
        }
    }

    public C2dmRegistration getC2dmRegistration() {
        // With no stored state, the Retry state's id is used; the registration id may be null.
        C2dmRegistration.State from = C2dmRegistration.State.from(((DefaultPrefsHolder) this.userPreferences.preferences).prefs.getInt("c2dmRegistrationState", C2dmRegistration.State.Retry.id));
        return new C2dmRegistration(from, ((DefaultPrefsHolder) this.userPreferences.preferences).prefs.getString("c2dmRegistrationId", null));
    }

    public EndUserSubscription getSubscription() {
        NoteCodec.INSTANCE.getClass();
        // The subscription is built only while the cache is empty: first from the usage-statistics
        // JSON, then from the separately stored uuid, name and key.
        if (this.subscription == null) {
            UserPreferences userPreferences = this.userPreferences;
            String string = ((DefaultPrefsHolder) userPreferences.preferences).prefs.getString("cloudUsageStatistics", null);
            EndUserSubscription from = null;
            if (string != null) {
                try {
                    from = EndUserSubscription.from(string);
                    String message = "getEndUserContract, GroupMember: " + from.getUser();
                    // When the JSON has no user, the fault is reported and a GroupMember is made
                    // from the account uuid and name, so later getUser calls get a value.
                    if (from.getUser() == null) {
                        AppUtils.Helpers.reportThrowable(new Exception("json.user is null: " + string));
                        from.setUser(new GroupMember(Integer.valueOf(from.getAccountUuid()), from.getAccountName()));
                    }
                } catch (Exception e) {
                    Log.e("UserPreferences", "Failed to extract EndUserContract from preference.cloudUsageStatistics", e);
                }
            }
            // Covers both an absent JSON string and a parse failure; with nothing stored the uuid
            // defaults to 0 and the name and key to null.
            if (from == null) {
                int i = ((DefaultPrefsHolder) userPreferences.preferences).prefs.getInt("cloudAccountUuid", 0);
                String string2 = ((DefaultPrefsHolder) userPreferences.preferences).prefs.getString("cloudAccountName", null);
                from = new EndUserSubscription(i, string2, ((DefaultPrefsHolder) userPreferences.preferences).prefs.getString("cloudKey", null));
            }
            AppUtils.Helpers.reportSubscriptionToBugsnag(from);
            // Caching also updates GroupMember.ME's avatar, see setCachedSubscription.
            setCachedSubscription(from);
        }
        // Runs on every call, cached or not, so AccountSession.INSTANCE always follows the returned
        // account.
        AccountSession.INSTANCE.accountId = this.subscription.getAccountUuid();
        return this.subscription;
    }

    public int getLastUpdateCount() {
        CloudTokenDao cloudTokenDao = this.tokenDao;
        Objects.requireNonNull(cloudTokenDao);
        // num starts at Integer.MAX_VALUE, so a query that throws returns MAX_VALUE. A missing row
        // (null) is written as 0 and 0 is returned.
        Integer num = Integer.MAX_VALUE;
        try {
            num = ((SqliteTemplate) cloudTokenDao.template).queryForInteger("SELECT value FROM device_metadata WHERE name = ?1", new Object[]{"SYNC_LAST_UPDATE_COUNT"});
            if (num == null) {
                num = 0;
                cloudTokenDao.setLastUpdateCount(num);
            }
        } catch (Exception e) {
            Log.e("CloudDao", StringHelpers.newBuilder("").append(e.getMessage()).toString(), e);
            ExceptionReporter.ExceptionHandler exceptionReporter = ExceptionReporter.handler;
            exceptionReporter.handle(new Exception("SQLiteException (has been caught, app should not crash...)", e));
        }
        if (num != null) {
            return num.intValue();
        }
        return 0;
    }

    /**
     * Makes no request for updates: it returns the pending-shares URL signed with the current
     * account's token, which may itself trigger a token fetch.
     */
    public String fetchUpdates(boolean z, int i) {
        String pendingSharesUrl = SyncUrlBuilder.pendingSharesUrl(z, i);
        int accountUuid = getSubscription().getAccountUuid();
        return new CloudHttpClient(accountUuid, this).signUrl(pendingSharesUrl);
    }

    @Override // app.cloud.client.UsageStatisticsListener
    public void onUsageStatisticsChanged(EndUserSubscription endUserSubscription) {
        SharedPreferences sharedPreferences = ((DefaultPrefsHolder) this.userPreferences.preferences).prefs;
        BookariStoreCountPurchases bookariStoreCountPurchases = null;
        String string = sharedPreferences.getString("bookariStoreCountPurchases", null);
        if (string != null) {
            try {
                bookariStoreCountPurchases = new Gson().fromJson(string, BookariStoreCountPurchases.class);
            } catch (Exception e) {
                // an unreadable cached count is fetched again
                e.getMessage();
            }
        }
        BookariStorePurchases bookariStorePurchases = endUserSubscription.getBookariStorePurchases();
        // The count is refetched only when the purchases entry is valid and there is no cached
        // count, the cached count is unreadable, or the cached count asks to be refreshed.
        if (BookariStorePurchases.isValid(bookariStorePurchases) && (bookariStoreCountPurchases == null || bookariStoreCountPurchases.shouldRefresh())) {
            String count = bookariStorePurchases.getCount();
            // Uses the shared MnoHttpClient instance rather than a CloudHttpClient, so there is no
            // retry after a 401; auth comes only from the headers.
            MnoHttpClient.Request newRequest = MnoHttpClient.getInstance().newRequest(count);
            addAuthHeaders(endUserSubscription.getAccountUuid(), newRequest);
            String text = newRequest.getText();
            // A null response leaves the previous cached count in place.
            if (text != null) {
                try {
                    CountPurchasesResponse countPurchasesResponse = new Gson().fromJson(text, CountPurchasesResponse.class);
                    // Stamped with the current time, then stored as JSON under the same key read
                    // above.
                    BookariStoreCountPurchases bookariStoreCountPurchases2 = new BookariStoreCountPurchases(countPurchasesResponse.getCount(), countPurchasesResponse.getStoreName(), new Date());
                    UserPreferences userPreferences2 = this.userPreferences;
                    Objects.requireNonNull(userPreferences2);
                    String json = new Gson().toJson(bookariStoreCountPurchases2);
                    ((DefaultPrefsHolder) userPreferences2.preferences).prefs.edit().putString("bookariStoreCountPurchases", json).apply();
                } catch (Exception e) {
                    Log.e("CloudService", "onUsageStatisticsChanged: ", e);
                }
            }
        }
    }

    public String getSyncFolder() {
        UserPreferences userPreferences = this.userPreferences;
        String string = ((DefaultPrefsHolder) userPreferences.preferences).prefs.getString("syncFolder", null);
        // With no stored folder, the database directory is used and persisted.
        if (string == null) {
            string = AppEnvironment.getInstance().getDatabaseDirectory();
            userPreferences.setSyncFolder(string);
        }
        // A missing trailing slash is added and saved back, so "a/b" is returned as "a/b/", after
        // being converted to display form.
        if (!string.endsWith("/")) {
            string = string + "/";
            userPreferences.setSyncFolder(string);
        }
        return userPreferences.pathEncoder.toDisplay(string);
    }

    public boolean isSubscriptionValid() {
        return getSubscription().isValid();
    }

    public boolean isSyncAvailable() {
        Objects.requireNonNull((AppUtils) NoteCodec.INSTANCE);
        FeatureSetBase engineType = AppUtils.engineType;
        Objects.requireNonNull(engineType);
        // Requires both a ReaderFeatureSet engine and notes sync on a valid subscription.
        return (engineType instanceof ReaderFeatureSet) && isSyncNotesEnabled();
    }

    public boolean isSyncFeatureEnabled() {
        return isSubscriptionValid() && getSubscription().getFeatures().isSync();
    }

    /** Annotations are shared with other readers through the synced notes. */
    public boolean isSharingEnabled() {
        return isSyncNotesEnabled();
    }

    public boolean isSyncNotesEnabled() {
        return isSubscriptionValid() && getSubscription().getFeatures().isSyncNotes();
    }

    public void notifyUsageChanged() {
        // Read once, so every listener receives the same subscription object, in registration
        // order.
        EndUserSubscription endUserSubscription = getSubscription();
        if (this.listeners.size() > 0) {
            for (UsageStatisticsListener usageStatisticsListener : this.listeners) {
                usageStatisticsListener.onUsageStatisticsChanged(endUserSubscription);
            }
        }
    }

    public CloudToken getOrFetchToken(int i, CloudHttpClient cloudHttpClient) throws NoTokenException {
        // A stored token is returned without checking isValid; ensureToken does that check on its
        // own copy.
        CloudToken find = this.tokenDao.find(i);
        if (find != null) {
            return find;
        }
        EndUserSubscription subscription = getSubscription();
        // A request for any account other than the current subscription's is treated as EMPTY, so
        // it never carries the current account's key.
        if (subscription.getAccountUuid() != i) {
            subscription = EndUserSubscription.EMPTY;
        }
        if (subscription.isValid()) {
            subscription.getAccountUuid();
            int accountUuid = subscription.getAccountUuid();
            String accountName = subscription.getAccountName();
            String key = subscription.getKey();
            SyncUrlBuilder syncUrlBuilder = this.urlBuilder;
            String syncFolder = getSyncFolder();
            UrlBuilder tokenUrlBuilder = new UrlBuilder(SyncUrlBuilder.cloudRootUrl);
            tokenUrlBuilder.appendPath("sync/user/token");
            tokenUrlBuilder.appendParam("accountUuid", accountUuid);
            tokenUrlBuilder.appendParam("login", accountName);
            tokenUrlBuilder.appendParam("key", key);
            tokenUrlBuilder.appendParam("syncFolder", syncFolder);
            AppUtils.Helpers.addDeviceParameters(tokenUrlBuilder, syncUrlBuilder.deviceInformation);
            String tokenUrl = SyncUrlBuilder.finishUrl(tokenUrlBuilder);
            // With no HTTP client the response text is "", which is still parsed by
            // AccountResponse below.
            if (cloudHttpClient.httpClient != null) {
                StringBuilder sb = new StringBuilder(tokenUrl);
                tokenUrl = cloudHttpClient.httpClient.newRequest(sb.toString()).getText();
            } else {
                tokenUrl = "";
            }
            // A null body means the request failed and is reported as connectionFailed.
            if (tokenUrl == null) {
                throw new NoTokenException(ResponseApiError.connectionFailed(this.stringProvider));
            }
            AccountResponse accountResponse = new AccountResponse(tokenUrl, this.stringProvider);
            if (accountResponse.hasErrors()) {
                throw new NoTokenException(accountResponse.firstError());
            }
            // A response with no account returns null and stores nothing.
            CloudToken cloudToken = accountResponse.account;
            if (cloudToken != null) {
                // The token string goes into the key column, alongside the uuid, the name and the
                // expiration.
                CloudTokenDao cloudTokenDao = this.tokenDao;
                ((SqliteTemplate) cloudTokenDao.template).updateRows("cloud_token", "INSERT INTO cloud_token (account_uuid, account_name, key, expiration) VALUES (?1, ?2, ?3, ?4)", new Object[]{cloudToken.uuid, cloudToken.name, cloudToken.token, cloudToken.expiration});
            }
            return cloudToken;
        }
        Objects.requireNonNull(ResponseApiError.dialogByErrorCode);
        // Reached when the subscription is invalid or belongs to another account; it reports
        // incorrect credentials.
        throw new NoTokenException(ResponseApiError.of(this.stringProvider, CloudAPIError.ERROR_INCORRECT_CREDENTIALS, "error_incorrect_credentials"));
    }

    public void updateAutoSync() {
        Marker preferences = this.userPreferences.bookSyncStore.preferences;
        String str = RefreshFrequency.Every30Min.frequency;
        // The frequency comes from "syncAuto", defaulting to Every30Min.
        RefreshFrequency from = RefreshFrequency.from(((DefaultPrefsHolder) preferences).prefs.getString("syncAuto", str));
        long j = 0;
        // An invalid subscription gives an interval of 0; a valid one gives the frequency's
        // milliseconds, for example Every30Min's value.
        if (isSubscriptionValid()) {
            j = from.milliseconds;
        }
        // Reschedules only when the interval changes, so repeated calls with the same state do
        // nothing.
        if (this.syncIntervalMillis != j) {
            this.syncIntervalMillis = j;
            BackgroundSyncService.scheduleAutoSync(((CloudPreferences) this.userPreferences).context, j);
        }
    }

    /**
     * Forgets the account of the current session (AccountSession starts at -1); the next
     * getSubscription sets it again.
     */
    public void clearSession() {
        AccountSession.INSTANCE.accountId = -1;
    }

    public void saveLastSyncDate(long j) {
        ((DefaultPrefsHolder) this.userPreferences.preferences).prefs.edit().putLong("cloudLastSyncDate", j).apply();
    }

    /**
     * Persists the uuid, name and key that getSubscription falls back on when no usage-statistics
     * JSON parses; the JSON itself is left untouched.
     */
    public void saveSubscription(EndUserSubscription endUserSubscription) {
        String message = "Save endUserContract " + endUserSubscription;
        setCachedSubscription(endUserSubscription);
        DefaultPrefsHolder defaultPrefsHolder = (DefaultPrefsHolder) this.userPreferences.preferences;
        int accountUuid = endUserSubscription.getAccountUuid();
        defaultPrefsHolder.prefs.edit().putInt("cloudAccountUuid", accountUuid).apply();
        String accountName = endUserSubscription.getAccountName();
        defaultPrefsHolder.prefs.edit().putString("cloudAccountName", accountName).apply();
        String key = endUserSubscription.getKey();
        StringHelpers.putStringPref(defaultPrefsHolder.prefs, "cloudKey", key);
    }

    /**
     * GroupMember.ME's avatar mirrors the cached subscription's user and is cleared when either is
     * null.
     */
    public final void setCachedSubscription(EndUserSubscription endUserSubscription) {
        this.subscription = endUserSubscription;
        if (endUserSubscription == null || endUserSubscription.getUser() == null) {
            GroupMember.ME.setAvatar(null);
        } else {
            GroupMember.ME.setAvatar(endUserSubscription.getUser().getAvatar());
        }
    }

    /**
     * Stores the JSON that getSubscription parses; the cached subscription is dropped, so listeners
     * get the one parsed from str.
     */
    public void saveUsageStatistics(String str) {
        UserPreferences userPreferences = this.userPreferences;
        ((DefaultPrefsHolder) userPreferences.preferences).prefs.edit().putString("cloudUsageStatistics", str).apply();
        this.subscription = null;
        notifyUsageChanged();
    }
}
