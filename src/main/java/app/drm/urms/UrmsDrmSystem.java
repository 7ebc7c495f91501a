/*
 * Connects the app's generic DRM account layer to the Urms library. It keeps the user's Urms
 * profiles as activations, switches the library's current profile before each licence operation,
 * and drives downloads, returns, deregistration and bookshelf syncing through Urms tasks. Profiles
 * are named "account@vendor": the part after the last "@" selects the vendor config, and a
 * supported book records the matching account and vendor in drmLicenseId and drmDeviceId.
 * Activations are loaded lazily from preferences and rebuilt by setActivations, while vendor
 * configs come from a preference cache plus a stores request. Removed books go into a
 * preference-backed blacklist that adjustDrmInfo and onBookImported consume.
 */
package app.drm.urms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.StrictMode;
import android.text.format.DateFormat;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.eula.AppUtils.Helpers;
import app.reader.network.HttpUtils;
import app.store.url.ServiceUrls;
import app.book.open.DialogHost;
import app.documents.tasks.CreateBookInfosParams;
import app.drm.service.DownloadProgressCallback;
import app.drm.service.DrmAccount;
import app.drm.service.IndividualSuccessCallback;
import app.drm.service.DownloadFailedCallback;
import app.io.Constants;
import app.network.ResponseContent;
import app.sync2.SyncReport;
import app.io.zip.StringUtils;
import app.util.text.StringHelpers;
import app.annotation.DrmRegistry;
import app.annotation.PreferencesDrmRegistry;
import app.prefs.DefaultPrefsHolder;
import app.drm2.DrmProgressListener;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.GsonBuilder;
import com.hw.cookie.drm.DRM;
import com.hw.cookie.drm.DRMException;
import com.hw.cookie.drm.DrmActivation;
import com.hw.cookie.drm.DrmInfo;
import com.hw.cookie.drm.DrmVendorConfig;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.urms.store.model.StoreUser;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.bookari.Mimetypes;
import com.ixrovel.drm.urms.UrmsDrmActivation;
import com.ixrovel.drm.urms.UrmsDrmVendorConfig;
import com.ixrovel.util.network.MnoHttpClient;
import com.seldero.cgp.sample.android.util.ErrorDialog;
import com.seldero.cgp.sample.store.UrmsStoreService;
import com.seldero.urms.android.Urms;
import com.seldero.urms.android.UrmsError;
import com.seldero.urms.android.api.CreateProfileTask;
import com.seldero.urms.android.api.RegisterBookTask;
import com.seldero.urms.android.model.LendExpiryInformation;
import com.seldero.urms.android.task.IUrmsTask;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UrmsDrmSystem extends DrmAccount {
    /**
     * Registry of blacklisted DrmInfo entries, created in init; every use casts it to
     * PreferencesDrmRegistry and saves changes under the "ccidBlacklist" key.
     */
    public DrmRegistry blacklistStore;
    /**
     * Null until loaded by getActivations or set by setActivations. It is a LinkedHashSet, so
     * iteration follows insertion order, which decides which activation supportsBook tries first
     * and which one setActivations falls back to.
     */
    public Set<UrmsDrmActivation> activations;
    /**
     * Null until refreshVendorConfigs fills it, starting from the preference cache.
     */
    public List<UrmsDrmVendorConfig> vendorConfigs;
    /**
     * The activation whose profile matched the active profile when setActivations last ran, or the
     * first activation when none matched.
     */
    public UrmsDrmActivation activeActivation;
    public boolean busy;

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    @Override
    public void activate(DialogHost mnoDialogManagerAware, String userId, String password,
                         String displayName, DrmVendorConfig config, Runnable afterActivation) {
        Context context = mnoDialogManagerAware.getContext();
        // Indeterminate progress dialog; it is built here but shown from the main thread below.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(R.string.loading);
        builder.progress(true, 0, false);
        MaterialDialog dialog = builder.build();
        UrmsDrmVendorConfig vendorConf = (UrmsDrmVendorConfig) config;
        io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(new ShowLoadingDialogTask(dialog, mnoDialogManagerAware));

        // The dialog is shown through the main-thread scheduler while ActivationTask runs on the
        // io scheduler, so the activation work stays off the UI thread. The two are scheduled
        // independently, and the task receives the dialog, the host and afterActivation.
        io.reactivex.rxjava3.schedulers.Schedulers.io().scheduleDirect(new ActivationTask(this, userId, password, displayName, vendorConf, dialog, mnoDialogManagerAware, afterActivation));
    }

    @Override
    public void openBook(BookInfos bookInfo, Context context, Runnable afterOpen) {
        // A processing dialog is shown before the asynchronous return task starts;
        // ReturnBookPostExecuteCallback receives the dialog, the context, the book and afterOpen
        // for when the task has executed.
        MaterialDialog.Builder builder = Helpers.createProgressDialogBuilder(context, null, context.getString(R.string.dialog_processing_message), true, false);
        MaterialDialog progressDialog = builder.build();
        Helpers.showDialog(progressDialog);
        Urms.createReturnBookTask(bookInfo.drmKey).setPostExecuteCallback(new ReturnBookPostExecuteCallback(progressDialog, context, bookInfo, afterOpen)).executeAsync();
    }

    @Override
    public DrmActivation deactivate(Activity activity, DrmActivation activation, final Runnable afterDeactivate) {
        MaterialDialog.Builder builder = Helpers.createProgressDialogBuilder(activity, null, activity.getString(R.string.dialog_processing_message), true, false);
        final MaterialDialog progressDialog = builder.build();
        Helpers.showDialog(progressDialog);
        activation.getProfileName();
        // The profile is deleted asynchronously. The post-execute callback dismisses the dialog
        // and runs afterDeactivate, and success, failure and cancellation go to their own
        // callbacks. This method returns null before any of them run.
        Urms
                .createDeleteProfileTask(activation.getProfileName())
                .setSucceededCallback(new DeleteProfileSucceededCallback(this, activation, activity))
                .setPostExecuteCallback(new DismissDialogCallback(progressDialog, afterDeactivate))
                .setFailedCallback(new DeleteProfileFailedCallback(activation, activity))
                .setCancelledCallback(new DeleteProfileCancelledCallback(activation))
                .executeAsync();
        return null;
    }

    @Override
    public DrmActivation createActivation(String drmVendorConfigName, String drmAccountId) {
        // Looks up an existing activation rather than creating one: the first whose account name
        // and vendor internal name both equal the arguments, or null when none does.
        Iterator<UrmsDrmActivation> iterator = getActivations().iterator();
        while (iterator.hasNext()) {
            UrmsDrmActivation urmsDrmActivation = iterator.next();
            if (StringUtils.areEqual(urmsDrmActivation.getAccountName(), drmAccountId) && StringUtils.areEqual(urmsDrmActivation.getDrmVendorConfig().getInternalName(), drmVendorConfigName)) {
                return urmsDrmActivation;
            }
        }
        return null;
    }

    @Override
    @Nullable
    public String getActivationName(DrmActivation activation) {
        // The cast assumes every activation passed here is a UrmsDrmActivation.
        DrmVendorConfig drmVendorConfig = ((UrmsDrmActivation) activation).getDrmVendorConfig();
        if (drmVendorConfig != null) {
            return drmVendorConfig.getDisplayName();
        }
        // Without a vendor config the name falls back to the text after the last "@" of the
        // profile name, e.g. "reader@store" gives "store"; a non-null profile name must contain
        // "@", since substring(0, -1) throws otherwise.
        if (activation.getProfileName() == null) {
            return null;
        }
        int at = activation.getProfileName().lastIndexOf("@");
        String accountName = activation.getProfileName().substring(0, at);
        return activation.getProfileName().substring(at + 1, activation.getProfileName().length());
    }

    @Override
    public Collection<? extends DrmActivation> refreshActivations() {
        // The profiles request runs synchronously, so the collection returned below already
        // includes whatever its success callback changed.
        Urms.createGetProfilesTask().setSucceededCallback(new GetProfilesSucceededCallback(this)).executeSync(true);
        return getActivations();
    }

    public final void setActivations(List<String> profiles, String activeProfile) {
        // The existing set is reused and cleared, so callers already holding the collection from
        // getActivations see the new content.
        if (this.activations == null) {
            this.activations = new LinkedHashSet<>();
        } else {
            this.activations.clear();
        }

        for (String profile : profiles) {
            // This is an exact string match against the active profile name. activeProfile must be
            // non-null whenever profiles is non-empty, since compareTo(null) throws.
            boolean activated = profile.compareTo(activeProfile) == 0;
            // Each profile's vendor config is found from the vendor part of its name, and the
            // result of findVendorConfig is cast to UrmsDrmVendorConfig.
            UrmsDrmActivation activation = new UrmsDrmActivation((UrmsDrmVendorConfig) findVendorConfig(getVendorFromProfile(profile)), activated, profile, "SONY");
            this.activations.add(activation);
            if (activated) {
                this.activeActivation = activation;
            }
        }

        // ActivationsUpdatedTask runs on the io scheduler and is not ordered with the fallback
        // switch below.
        io.reactivex.rxjava3.schedulers.Schedulers.io().scheduleDirect(new ActivationsUpdatedTask(this));
        // When activeActivation is null or not in the rebuilt set, the first activation in
        // insertion order becomes active and the library is switched to it, e.g. profiles [a@x,
        // b@y] with active profile c@z select a@x.
        if (!activations.isEmpty() && (activeActivation == null || !activations.contains(activeActivation))) {
            UrmsDrmActivation first = Helpers.firstElement(activations);
            switchProfile((activeActivation = first).getProfileName());
        }
    }

    public final boolean switchProfile(String profileName) {
        UrmsError error;
        String currentProfile = UrmsStoreService.getActiveProfileName();
        // A switch task runs when profileName is empty or differs from the store's active profile.
        // A non-empty name equal to the current one returns true with no call, e.g. current "a@x"
        // and requested "a@x" skips the switch.
        if (!StringUtils.isNotEmpty(profileName) || !StringUtils.areEqual(currentProfile, profileName)) {
            // The task runs synchronously, so the result is known before returning: true unless
            // the returned UrmsError reports an error.
            error = Urms
                .createSwitchProfileTask(profileName)
                .setSucceededCallback(new SwitchProfileSucceededCallback(profileName))
                .setFailedCallback(new ProfileNameFailedCallback(profileName))
                .executeSync(true);
            error.getErrorCode();
            error.getErrorType();
            if (!error.isError()) {
                return true;
            }
            return false;
        }
        return true;
    }

    public final boolean switchProfileAndLogin(String account, String domain) {
        // Builds the profile name as account@domain, e.g. "reader" and "store" give
        // "reader@store".
        return switchProfile(account + "@" + domain);
    }

    public final void createProfile(String accessToken, String authToken, DialogHost mnoDialogManagerAware, Dialog dialog,
                                    String username, String profileName, @Nullable UrmsStoreService urmsStoreService, Runnable successCallback,
                                    boolean syncAccount, boolean closeDialog, boolean async) {
        // The store user carries the username and access token to CreateProfileSucceededCallback,
        // while the profile itself is created with authToken and profileName.
        StoreUser user = new StoreUser();
        user.setUserId(username);
        user.setAccessToken(accessToken);
        CreateProfileTask task = Urms.createCreateProfileTask(authToken, profileName, null);
        task.setSucceededCallback(new CreateProfileSucceededCallback(this, profileName, closeDialog, mnoDialogManagerAware, dialog,
                urmsStoreService, user, successCallback, syncAccount));
        task.setFailedCallback(new CreateProfileFailedCallback(closeDialog, mnoDialogManagerAware, dialog));
        if (async) {
            task.executeAsync();
        } else {
            task.executeSync(true);
        }
    }

    @Override
    public Collection<UrmsDrmActivation> getActivations() {
        // On the first call the set is read as JSON from the "URMS_DRM_SYSTEM_ACTIVATIONS"
        // preference, or starts empty. Later calls return the same instance until setActivations
        // changes it.
        if (activations == null) {
            Type type = new DrmActivationSetTypeToken(this).getType();
            String string = application.getPreferences().getString("URMS_DRM_SYSTEM_ACTIVATIONS", null);
            Set<UrmsDrmActivation> loaded;
            if (string == null) {
                loaded = new LinkedHashSet<>();
            } else {
                // Only @Expose fields are read; each activation's vendor config is then set again
                // by looking it up from the vendor part of its profile name.
                loaded = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(string, type);
                for (UrmsDrmActivation urmsDrmActivation : loaded) {
                    urmsDrmActivation.setDrmVendorConfig(findVendorConfig(getVendorFromProfile(urmsDrmActivation.getProfileName())));
                }
                String message = "loadActivationsFromCache, activations: " + loaded;
            }
            this.activations = loaded;
        }

        return activations;
    }

    @Override
    public String getActivationLabel(Context context, DrmActivation activation) {
        // The profile name is inserted into the deactivation popup title string.
        return context.getString(R.string.urms_deactivate_device_popup_title, activation.getProfileName());
    }

    /**
     * Removes a blacklisted entry with the same license id and returns it, otherwise returns the given info.
     */
    @Override
    public DrmInfo adjustDrmInfo(DrmInfo drmInfo) {
        // A null or empty license id returns drmInfo unchanged; otherwise only the first blacklist
        // entry with an equal id is removed and saved back.
        if (StringUtils.isNotEmpty(drmInfo.getDrmLicenseId())) {
            String drmLicenseId = drmInfo.getDrmLicenseId();
            DrmInfo blacklisted = null;
            for (DrmInfo info : ((PreferencesDrmRegistry) blacklistStore).blacklist) {
                if (StringUtils.areEqual(info.getDrmLicenseId(), drmLicenseId)) {
                    blacklisted = info;
                    break;
                }
            }
            if (blacklisted != null) {
                PreferencesDrmRegistry registry = (PreferencesDrmRegistry) blacklistStore;
                registry.removeAndSave(blacklisted, registry.blacklist, "ccidBlacklist");
                return blacklisted;
            }
            return drmInfo;
        }
        return drmInfo;
    }

    @Override
    public boolean supportsBook(BookInfos bookInfos) {
        UrmsDrmActivation validurmsDrmActivation = null;
        Collection<UrmsDrmActivation> allActivations = getActivations();
        // Activations are tried in set order, and the first whose license evaluation returns no
        // error wins. Each try switches the library's profile, so afterwards the current profile
        // is the one last tried.
        for (UrmsDrmActivation urmsDrmActivation : allActivations) {
            DrmInfo drmInfo = new DrmInfo(DRM.URMS, urmsDrmActivation.getDrmVendorConfig().getInternalName(), urmsDrmActivation.getAccountName(), bookInfos.drmKey);
            UrmsError isValidResult = evaluateLicense(bookInfos, drmInfo);
            boolean success = !isValidResult.isError();
            if (success) {
                validurmsDrmActivation = urmsDrmActivation;
                break;
            }
        }
        if (validurmsDrmActivation != null) {
            // The match is stored on the book: the account name in drmLicenseId and the vendor
            // internal name in drmDeviceId, which downloadBook later joins back into a profile
            // name. The book then goes to settings.prepareDocument.
            bookInfos.drmLicenseId = validurmsDrmActivation.getAccountName();
            bookInfos.drmDeviceId = validurmsDrmActivation.getDrmVendorConfig().getInternalName();
            this.settings.prepareDocument(bookInfos);
            return true;
        }
        return false;
    }

    public final UrmsError evaluateLicense(BookInfos bookInfos, DrmInfo drmInfo) {
        // The library is first switched to the drmInfo's account@vendor profile, and then the
        // license id is evaluated synchronously.
        switchProfileAndLogin(drmInfo.getDrmAccount(), drmInfo.getDrmVendor());

        UrmsError error;
        UrmsError registerBookResult;
        error = Urms.createEvaluateLicenseTask(drmInfo.getDrmLicenseId()).executeSync();
        error.getErrorCode();
        error.getErrorType();
        // For error type 97 the book is registered to its file path and the license is evaluated a
        // second time. The second evaluation's result is returned, and the register result is only
        // read, so a book that registers and then evaluates cleanly returns a non-error.
        if (error.getErrorType() == 97) {
            registerBookResult = Urms
                    .createRegisterBookTask(drmInfo.getDrmLicenseId())
                    .setDestination(bookInfos.getAbsolutePath2())
                    .executeSync();
            String message = "evaluateLicense, after createRegisterBookTask: " + registerBookResult;
            if (registerBookResult != null) {
                registerBookResult.getErrorType();
                registerBookResult.getErrorCode();
            }

            error = Urms.createEvaluateLicenseTask(drmInfo.getDrmLicenseId()).executeSync();
            error.getErrorCode();
            error.getErrorType();
        }
        return error;
    }

    @Override
    public void processBooks(IndividualSuccessCallback<BookInfos> individualSuccessCallback, SyncReport chunkProcessingReport, final boolean async) {
        // getActivations also loads the cached set, so the field read on the next line is filled
        // in.
        if (getActivations() == null)
            return;
        Iterator<UrmsDrmActivation> iterator = activations.iterator();
        // Accounts are synced one after another: the Runnable passed as accountSuccessAction calls
        // processNextActivation again with itself, so each account's completion starts the next.
        // The chain ends when the shared iterator is exhausted.
        processNextActivation(iterator, individualSuccessCallback, new Runnable() {
            @Override
            public void run() {
                processNextActivation(iterator, individualSuccessCallback, this, chunkProcessingReport, async);
            }
        }, chunkProcessingReport, async);
    }

    public final void processNextActivation(Iterator<UrmsDrmActivation> iterator,
                                       IndividualSuccessCallback<BookInfos> individualSuccessCallback, Runnable accountSuccessAction, SyncReport chunkProcessingReport, boolean async) {
        // An exhausted iterator does nothing, which ends the chain built in processBooks.
        if (iterator.hasNext()) {
            syncBookshelf(individualSuccessCallback, accountSuccessAction, iterator.next().getProfileName(), chunkProcessingReport, async);
        }
    }

    public final void syncBookshelf(IndividualSuccessCallback<BookInfos> individualSuccessCallback,
                               final Runnable accountSuccessAction, String profileName, SyncReport chunkProcessingReport, boolean async) {
        // A failed profile switch skips this account but still runs accountSuccessAction below, so
        // the chain moves on to the next one.
        if (switchProfile(profileName)) {
            // The book versions list is requested for a fixed ISBN. On a successful response its
            // body is cached in the "URMS_DRM_SYSTEM_BOOK_VERSIONS" preference; a null or failed
            // response leaves the cache unchanged.
            String bookVersionUrl = io.mikael.urlbuilder.UrlBuilder.fromString(ServiceUrls.urmsUrl).withPath("/storeApi/bookVersions").addParameter("isbn", "9782700561395").toString();
            okhttp3.OkHttpClient httpClient = HttpUtils.httpClient;
            ResponseContent responseContent = HttpUtils.fetchUrl(bookVersionUrl, Collections.emptyMap());
            String message = "updateBookVersions, responseContent: " + responseContent;
            if (responseContent != null && responseContent.isSuccess()) {
                responseContent.asString();
                application.getPreferences()
                    .edit()
                    .putString("URMS_DRM_SYSTEM_BOOK_VERSIONS", responseContent.asString()).apply();
            }

            // A fresh map per profile is handed to SynchronizeBookshelfCallback, which receives
            // the same context as OnlineBooksSucceededCallback, including accountSuccessAction and
            // async.
            final Map<String, BookInfos> bookMap = new HashMap<>();
            IUrmsTask getOnlineBooksTask =
                Urms.createSynchronizeBookshelfTask().setPostExecuteCallback(
                        new SynchronizeBookshelfCallback(this, profileName, individualSuccessCallback, bookMap, accountSuccessAction, chunkProcessingReport, async));
            executeTask(getOnlineBooksTask, async);
        } else {
            int progress = Constants.DEFAULT_VALUE;
            if (accountSuccessAction != null) {
                accountSuccessAction.run();
            }
        }
    }


    public final void executeTask(IUrmsTask task, boolean async) {
        if (async) {
            task.executeAsync();
        }
        else {
            task.executeSync(true);
        }
    }

    public final void clearExpiry(BookInfos bookInfos, Date currentExpiry) {
        // Unlike updateBookExpiry, this does not call prepareDocument; LendExpirySucceededCallback
        // does that after calling it.
        bookInfos.licenseExpiry = null;
        bookInfos.hasLicense = false;
    }

    /**
     * The expiry arrives in seconds. The 1000L factor keeps the math in long, e.g. 1700000000 s
     * becomes 1700000000000 ms. Transient (not yet stored) books are not passed to prepareDocument here.
     */
    public final void updateBookExpiry(BookInfos bookInfos, LendExpiryInformation lendExpiryInformation) {
        bookInfos.licenseExpiry = new Date(lendExpiryInformation.getExpiry() * 1000L); //convert seconds to milliseconds.
        // The book is marked licensed together with the new expiry; clearExpiry resets both
        // together.
        bookInfos.hasLicense = true;
        String message = "updateBookExpiryInformation, CCID: " + bookInfos.drmKey + " expires on: " + DateFormat.format("yyyy/M/dd kk:mm", lendExpiryInformation.getExpiry() * 1000L);
        if (!bookInfos.isNew()) {
            this.settings.prepareDocument(bookInfos);
        }
    }

    public final void deregisterBook(DrmInfo drmInfo) {
        String drmLicenseId;
        String message = "deregisterBook START, CCID: " + drmInfo;
        // Deregistration happens only when switching to the book's profile succeeds; the task then
        // runs synchronously and reports to the deregister callbacks.
        if (switchProfile(drmInfo.getDrmProfile())) {
            drmLicenseId = drmInfo.getDrmLicenseId();
            Urms
                    .createDeregisterBookTask(drmLicenseId)
                    .setSucceededCallback(new DeregisterBookSucceededCallback(this, drmInfo))
                    .setFailedCallback(new DeregisterBookFailedCallback(this, drmInfo))
                    .executeSync(true);
        }
    }

    /**
     * Removing the entry stops adjustDrmInfo from handing back stale info for a
     * re-imported book.
     */
    @Override
    public void onBookImported(BookInfos bookInfos) {
        PreferencesDrmRegistry registry = (PreferencesDrmRegistry) this.blacklistStore;
        registry.removeAndSave(bookInfos.getDrmInfo(), registry.blacklist, "ccidBlacklist");
    }

    @Override
    public void onBookRemoved(BookInfos bookInfos) {
        // Only books whose DrmInfo maps to a known activation are blacklisted and deregistered,
        // and the blacklist entry is saved before deregisterBook runs.
        DrmActivation activation = findActivation(bookInfos.getDrmInfo());
        if (activation != null) {
            PreferencesDrmRegistry registry = (PreferencesDrmRegistry) this.blacklistStore;
            registry.addAndSave(bookInfos.getDrmInfo(), registry.blacklist, "ccidBlacklist");
            deregisterBook(bookInfos.getDrmInfo());
        }
    }

    @Override
    public void setDefaultActivation(final DrmActivation newDefaultActivation) {
        if (newDefaultActivation != null) {
            // Only the library's current profile changes; the activations set and activeActivation
            // are left as they are.
            switchProfile(newDefaultActivation.getProfileName());
        }
    }

    @Override
    public CreateBookInfosParams openFile(File file, DrmProgressListener drmProgressListener) throws DRMException {
        return null;
    }

    @Override
    public List<? extends DrmVendorConfig> getVendorConfigs() {
        return vendorConfigs;
    }

    @Override
    public void init(final BookariApplication application) {
        // the books removed or waiting to be deregistered, kept in the app's preferences
        this.blacklistStore = new PreferencesDrmRegistry(new DefaultPrefsHolder(application.getPreferences()));
        try {
            // Strict mode is relaxed to allow disk reads for Urms.initialize, and then the saved
            // policy is put back.
            StrictMode.ThreadPolicy savedMode = StrictMode.getThreadPolicy();
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(savedMode).permitDiskReads().build());
            UrmsError initResult = Urms.initialize(application, 15);
            StrictMode.setThreadPolicy(savedMode);
            if (initResult.isError()) {
                // The error code's second "-"-separated part decides the message: one ending in
                // "0a" shows a fixed text, any other shows the formatted message from
                // errorMessage. A code with no "-" throws here and is logged by the catch below.
                if (initResult.getErrorCode().split("-")[1].endsWith("0a"))
                    Toast.makeText(application, "[" + initResult.getErrorCode() + "]\nDebug Version Expired", Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(application, errorMessage(initResult, application), Toast.LENGTH_LONG).show();
            }

            initResult.getErrorCode();
            initResult.getErrorType();
        } catch (Exception e) {
            StringHelpers.logError(e, new StringBuilder("initialize failed: "), "UrmsDrmSystem", e);
        }
    }

    @Override
    public String[] getProfileNames() {
        // Returns one entry: the URMS mimetype's extension.
        return new String[] {Mimetypes.URMS.extension};
    }

    @Override
    public boolean isAvailable() {
        // The system counts as available once at least one activation exists, including those
        // loaded from the preference cache.
        Collection<UrmsDrmActivation> collection = getActivations();
        return collection != null && collection.size() > 0;
    }

    @Override
    public List<? extends DrmVendorConfig> fetchVendorConfigs() {
        return refreshVendorConfigs(true);
    }

    @Override
    public List<UrmsDrmVendorConfig> refreshVendorConfigs(boolean async) {
        // Starts from the vendor configs cached under "URMS_DRM_SYSTEM_VENDOR_CONFIGS", or an
        // empty list, then requests the store list. The return reads the field after the request,
        // so on the synchronous path it reflects any change GetStoresSucceededCallback made, while
        // after Urms.executeBackground it may still be the cached list.
        this.vendorConfigs = readVendorConfigs("URMS_DRM_SYSTEM_VENDOR_CONFIGS", new ProfileVendorConfigListType(this).getType());
        if (this.vendorConfigs == null)
            this.vendorConfigs = new ArrayList<>();

        IUrmsTask task = Urms
            .createGetStoresTask("ixrovel")
            .setSucceededCallback(new GetStoresSucceededCallback(this))
            .setFailedCallback(GetStoresFailedCallback.INSTANCE);

        if (async)
            Urms.executeBackground(task);
        else
            executeTask(task, false);

        return vendorConfigs;
    }

    public UrmsDrmSystem(BookariApplication app) {
        // The superclass keeps the application, used in this class for preferences and strings.
        super(app, DRM.URMS);
    }

    @Override
    public String getSystemName() {
        return "SONY";
    }

    public final String getVendorFromProfile(String profile) {
        // Returns the text after the last "@", e.g. "reader@store" gives "store", or null for a
        // null profile; a name without "@" makes substring(0, -1) throw.
        if (profile == null)
            return null;

        int at = profile.lastIndexOf("@");
        String account = profile.substring(0, at);
        return profile.substring(at + 1, profile.length());
    }

    /**
     * Starts the registration of a book in the background, reporting progress to the given listener.
     */
    public void registerBook(BookInfos bookInfos, final MnoHttpClient.DownloadListener2 httpProgressListener, final int attempt) {
        String ccid = bookInfos.drmKey;
        // attempt is handed to DownloadFailedCallback; downloadBook starts it at 0.
        RegisterBookTask registerBookTask = Urms.createRegisterBookTask(ccid);
        registerBookTask.setDestination(bookInfos.getAbsolutePath2());
        registerBookTask
            .setProgressCallback(new DownloadProgressCallback(httpProgressListener))
            .setSucceededCallback(new RegisterBookSucceededCallback(this, bookInfos, httpProgressListener))
            .setFailedCallback(new DownloadFailedCallback(this, httpProgressListener, bookInfos, attempt));
        Urms.executeBackground(registerBookTask);
    }

    /**
     * On a failed profile switch the problem is logged, and the listener gets the error and then
     * the end of progress, as after a failed download.
     */
    @Override
    public void downloadBook(BookInfos bookInfos, MnoHttpClient.DownloadListener2 httpProgressListener) {
        // The profile name is rebuilt from the account and vendor that supportsBook stored in
        // drmLicenseId and drmDeviceId.
        boolean isOk = switchProfileAndLogin(bookInfos.drmLicenseId, bookInfos.drmDeviceId);
        if (!isOk) {
            StringHelpers.appendAndLog(new StringBuilder("triggerDownload cannot be executed because switchToProfileAndLogin failed. Account: ")
                    .append(bookInfos.drmLicenseId).append("@"), bookInfos.drmDeviceId, "UrmsDrmSystem");
            httpProgressListener.onError(application.getString(R.string.error), application.getString(R.string.downloading_error), null);
            httpProgressListener.onProgress(100, 1, 1);
            return;
        }
        registerBook(bookInfos, httpProgressListener, 0);
    }

    public final String errorMessage(UrmsError error, Context context) {
        // Produces "[code]" followed by a newline and the translated description for the error
        // type, or just "[code]" when ErrorDialog has no translation.
        String errorDescription = ErrorDialog.translateError(error.getErrorType(), context);
        if (errorDescription != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            sb.append(error.getErrorCode());
            sb.append("]\n");
            sb.append(errorDescription);
            return sb.toString();
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("[");
        sb2.append(error.getErrorCode());
        sb2.append("]");
        return sb2.toString();
    }

}
