/*
 * Handles each section emitted from the invite response, choosing a branch by its runtime type.
 * Store info is saved first and kept in the shared SigninContext, and later branches use that
 * store to import branding, DRM accounts and book downloads. A cloud token logs the user in, and a
 * navigation action runs on the UI thread. Branches that change views post their work to the UI
 * thread, while the URMS branch blocks the calling thread until book processing releases a latch.
 * Values of any other type are only logged.
 */
package app.invite;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.cache.store.SyncDaoBase;
import app.cloud.login.CloudLoginManager;
import app.database.SqliteTemplate;
import app.drm.adobe.AdobeDrmProvider;
import app.drm.urms.ShowLoadingDialogTask;
import app.drm.urms.UrmsDrmSystem;
import app.invite.handlers.AdobeDrmImportHandler;
import app.invite.handlers.BaseDownloadHandler;
import app.invite.handlers.BrandingImportHandler;
import app.invite.handlers.LcpDrmImportHandler;
import app.invite.handlers.NavigationHandler;
import app.invite.handlers.NavigationTask;
import app.invite.handlers.NoDrmImportHandler;
import app.invite.handlers.SplashImageTask;
import app.invite.handlers.UrmsDrmImportHandler;
import app.invite.handlers.UrmsLoginCallback;
import app.library.BaseSyncServices;
import app.opds.model.DocumentReader;
import app.opds.model.OpdsProfileStore;
import app.query.GeneratedKeys;
import app.query.DatabaseTemplate;
import app.query.RowMapper;
import app.annotation.dao.DrmLicenseDao;
import app.reader.model3.BookStore;
import app.reader.model3.StoreDrmAccount;
import app.annotation.StoreCache;
import app.sync2.SyncReport;
import app.util.text.StringHelpers;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.common.base.MoreObjects;
import com.hw.cookie.drm.DRM;
import com.hw.cookie.drm.DrmInfo;
import com.ixrovel.android.appinvite.model.AdobeDrmSignin;
import com.ixrovel.android.appinvite.model.BrandingInfo;
import com.ixrovel.android.appinvite.model.CloudSigninToken;
import com.ixrovel.android.appinvite.model.LcpDrmSignin;
import com.ixrovel.android.appinvite.model.NavigationAction;
import com.ixrovel.android.appinvite.model.NoDrmDownloads;
import com.ixrovel.android.appinvite.model.SplashScreen;
import com.ixrovel.android.appinvite.model.StoreInfo;
import com.ixrovel.android.appinvite.model.UrmsDrmSignin;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.drm.urms.UrmsDrmVendorConfig;
import com.ixrovel.opds.model.OpdsType;
import com.seldero.cgp.sample.store.UrmsStoreService;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

public final class SigninConsumer implements Consumer<Object> {
    public final SigninContext context;

    public SigninConsumer(SigninContext context) {
        this.context = context;
    }

    @Override
    public final void accept(Object value) {
        SigninContext context = this.context;
        Objects.requireNonNull(context);
        String message = ">>> onNext: " + value;
        Object[] args = new Object[0];
        // The same logger tree is reused for the debug messages in the branches below.
        timber.log.Timber.Tree logger = timber.log.Timber.asTree();
        logger.d(message, args);
        if (value instanceof StoreInfo) {
            BaseSyncServices services = context.application.libraryManager;
            OpdsProfileStore catalogManager = context.application.libraryManager.opdsService;
            StoreCache storeManager = services.storeCache;
            StoreInfo info = (StoreInfo) value;
            // Looking up by uuid reuses the existing store object, with its id, when the same
            // store arrives again; only an unknown uuid creates a new one.
            int uuid = info.getUuid();
            BookStore store = storeManager.repository.findStoreByUuid(uuid);
            if (store == null) {
                store = new BookStore();
            }
            store.name = info.getName();
            store.description = info.getDescription();
            store.logoUrl = info.getLogo();
            store.logoUrlDarkBg = info.getLogoDarkBg();
            store.url = info.getUrl();
            store.uuid = info.getUuid();
            store.logoInBookshelf = info.isLogoInBookshelf();
            // Saving comes before catalog creation, which links each catalog to the store through
            // store.id.
            storeManager.saveStore(store);
            String featuredBooksOpdsUrl = info.getFeaturedBooksOpdsUrl();
            OpdsType galleryType = OpdsType.GALLERY;
            // A featured-books GALLERY catalog is added only when its URL is non-empty and no
            // catalog with the same store, URL and type exists, so repeated invites add no
            // duplicates.
            if (StringHelpers.isNotEmpty(featuredBooksOpdsUrl)) {
                Integer storeId = store.id;
                if (catalogManager.dao.findByStoreUriCategory(storeId, featuredBooksOpdsUrl, galleryType) == null) {
                    DocumentReader request = new DocumentReader(store.name, featuredBooksOpdsUrl);
                    request.type = galleryType;
                    request.priority = 100;
                    request.storeId = store.id;
                    catalogManager.save(request);
                }
            }
            String url = info.getUrl();
            OpdsType catalogType = OpdsType.CATALOG;
            // The store's own URL gets the same check as a CATALOG entry; both catalogs get
            // priority 100.
            if (StringHelpers.isNotEmpty(url)) {
                Integer storeId = store.id;
                if (catalogManager.dao.findByStoreUriCategory(storeId, url, catalogType) == null) {
                    DocumentReader request = new DocumentReader(store.name, url);
                    request.type = catalogType;
                    request.priority = 100;
                    request.storeId = store.id;
                    catalogManager.save(request);
                }
            }
            // Later branches read this store from the shared context; if no StoreInfo was handled
            // earlier, they get whatever the field already holds.
            context.store = store;
        } else if (value instanceof BrandingInfo) {
            MnoActivity activity;
            BookStore store;
            BrandingImportHandler handler = new BrandingImportHandler(context.application, activity = context.activity, store = context.store);
            BrandingInfo info = (BrandingInfo) value;
            SplashScreen splashScreen = info.getSplashScreen();
            if (splashScreen != null) {
                // Color.parseColor throws IllegalArgumentException for a malformed color string.
                int backgroundColor = Color.parseColor(splashScreen.getBgColor());
                // The views are only looked up here; SplashImageTask changes them on the UI
                // thread.
                ViewGroup background = (ViewGroup) activity.findViewById(R.id.background);
                ImageView backgroundImage = (ImageView) activity.findViewById(R.id.background_image);
                activity.runOnUiThread(new SplashImageTask(handler, background, backgroundColor, splashScreen, backgroundImage));
            }
            // The home catalog is added whether or not a splash screen is present, using the store
            // taken from the context.
            handler.addCatalog(store, info.getHomeOpdsUrl(), OpdsType.HOME_GALLERY);
        } else if (value instanceof UrmsDrmSignin) {
            BookariApplication application;
            MnoActivity activity;
            MaterialDialog dialog;
            BookStore store;
            UrmsDrmImportHandler handler = new UrmsDrmImportHandler(application = context.application, activity = context.activity, dialog = context.dialog, store = context.store);
            UrmsDrmSignin signin = (UrmsDrmSignin) value;
            logger.d("processDrmSignin: signin to URMS");
            // An incomplete sign-in is only logged; no account is saved, no activation is made and
            // no books are processed.
            if (!signin.isValid()) {
                logger.d("processDrmSignin: urmsDrmSignin is incomplete");
            } else {
                Integer storeId;
                // Without a store in the context, the account is keyed with a null store id.
                if (store != null) {
                    storeId = store.id;
                } else {
                    storeId = null;
                }
                StoreCache storeManager = handler.storeManager;
                DRM drm = DRM.URMS;
                String storeName = signin.getStoreName();
                String username = signin.getUsername();
                DrmLicenseDao accountDao = storeManager.storeProvider;
                DatabaseTemplate database = accountDao.database;
                // Creates the row mapper on the DAO the first time it is needed, so the query
                // below can map rows.
                if (accountDao.licenseMapper == null) {
                    accountDao.licenseMapper = new DrmLicenseDao.DrmLicenseMapper();
                }
                RowMapper<StoreDrmAccount> accountMapper = accountDao.licenseMapper;
                Object[] queryArgs = {drm.id, storeName, username, storeId};
                // Looks for an existing account with the same DRM, vendor (the store name),
                // username and store id; a match is updated below and a miss is inserted.
                StoreDrmAccount account = ((SqliteTemplate) database)
                        .queryForObject("SELECT m.id as id,  m.drm as drm, m.drm_vendor as drm_vendor, m.username as username, m.store_id as store_id, m.drm_license_ids as drm_license_ids  FROM store_drm_account m WHERE m.drm = ?1 AND m.drm_vendor = ?2 AND m.username = ?3 AND m.store_id = ?4",
                        accountMapper, queryArgs);
                logger.d("processDrmSignin, storeDrmAccount from DB: " + account);
                if (account == null) {
                    account = new StoreDrmAccount();
                }
                account.drm = drm;
                account.drmVendor = signin.getStoreName();
                account.username = signin.getUsername();
                // Missing ccids become an empty list, which is stored both as the list and as its
                // JSON text, "[]".
                List licenseIds = account.drmLicenseIdsList = MoreObjects.firstNonNull(signin.getCcids(), Collections.emptyList());
                account.drmLicenseIds = StoreDrmAccount.GSON.toJson(licenseIds, StoreDrmAccount.STRING_LIST_TYPE);
                account.storeId = storeId;
                SyncDaoBase dao = handler.storeManager.storeProvider;
                Objects.requireNonNull(dao);
                // A null id marks a new row, which is inserted with its generated key copied back;
                // otherwise the existing row is updated by id.
                if (account.id == null) {
                    GeneratedKeys keys = new GeneratedKeys();
                    DatabaseTemplate executor = dao.database;
                    Object[] insertArgs = {account.drm.id, account.drmVendor, account.username, account.storeId, account.drmLicenseIds};
                    ((SqliteTemplate) executor)
                            .insert("store_drm_account",
                            "INSERT INTO store_drm_account (drm, drm_vendor, username, store_id, drm_license_ids)  VALUES (?1, ?2, ?3, ?4, ?5)",
                            keys, insertArgs);
                    // If no key comes back, the id stays null and the next save of this object
                    // inserts again.
                    if (keys.getKey() != null) {
                        account.id = Integer.valueOf(keys.getKey().intValue());
                    }
                } else {
                    DatabaseTemplate executor = dao.database;
                    Object[] updateArgs = {account.drm.id, account.drmVendor, account.username, account.storeId, account.drmLicenseIds, account.id};
                    ((SqliteTemplate) executor)
                            .update("store_drm_account",
                            "UPDATE store_drm_account SET drm = ?1, drm_vendor = ?2, username = ?3, store_id = ?4, drm_license_ids = ?5 WHERE id = ?6",
                            updateArgs);
                }
                logger.d("processDrmSignin, storeDrmAccount saved: " + account);
                UrmsDrmSystem drmSystem = (UrmsDrmSystem) application.libraryManager.drmRegistry.drmSystemFor(drm);
                String accessToken = signin.getAccessToken();
                String authToken = signin.getAuthToken();
                String signinUsername = signin.getUsername();
                String signinStoreName = signin.getStoreName();
                UrmsLoginCallback callback = new UrmsLoginCallback(handler);
                drmSystem.setBusy(false);
                                // The account name joins username and store name, so user reader
                                // and store store1 give reader@store1.
                                String accountName = signinUsername + "@" + signinStoreName;
                // A profile is created only when no activation exists for this DRM, store name and
                // username, so a repeated sign-in goes straight to book processing.
                if (drmSystem.findActivation(new DrmInfo(drm, signinStoreName, signinUsername, null)) == null) {
                    Activity hostActivity = activity.getActivity();
                    // The loading dialog is posted to the UI thread because dialogs must be shown
                    // there.
                    hostActivity.runOnUiThread(new ShowLoadingDialogTask(dialog, activity.getDialogManager()));
                    UrmsDrmVendorConfig config = (UrmsDrmVendorConfig) drmSystem.findVendorConfig(signinStoreName);
                    UrmsStoreService storeService = UrmsStoreService.getActive(hostActivity, accountName);
                    // The store URL comes from the vendor config that matches the sign-in's store
                    // name.
                    storeService.setStoreUrl(config.getStoreUrl());
                    drmSystem.createProfile(accessToken, authToken, activity.getDialogManager(), dialog, signinUsername, accountName, storeService, callback, false, false, false);
                }
                // The latch is handed to SyncCallback, and awaiting it holds this thread until the
                // callback counts it down, so the next section waits for book processing to
                // finish.
                CountDownLatch latch = new CountDownLatch(1);
                drmSystem.processBooks(handler.new SyncCallback(drmSystem, latch, null), new SyncReport(), true);
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    Object[] errorArgs = new Object[0];
                    timber.log.Timber.e(e, "process", errorArgs);
                }
            }
        } else if (value instanceof LcpDrmSignin) {
            BaseDownloadHandler<LcpDrmSignin> handler = new LcpDrmImportHandler(context.application, context.activity, context.store);
            LcpDrmSignin signin = (LcpDrmSignin) value;
            logger.d("processDrmSignin: download LCP files");
            // LCP files are downloaded directly, with no account or activation step.
            handler.downloadFiles(signin.getFiles());
        } else if (value instanceof AdobeDrmSignin) {
            AdobeDrmImportHandler handler = new AdobeDrmImportHandler(context.application, context.activity, context.store);
            AdobeDrmSignin signin = (AdobeDrmSignin) value;
            // An activation is created only when both username and vendor id are present; the
            // files are downloaded either way.
            if (StringHelpers.isNotEmpty(signin.getUsername()) && StringHelpers.isNotEmpty(signin.getVendorId())) {
                AdobeDrmProvider provider = (AdobeDrmProvider) handler.drmManager.drmSystemFor(DRM.ADOBE);
                provider.createActivation(signin.getVendorId(), signin.getUsername());
            }
            handler.downloadFiles(signin.getFiles());
        } else if (value instanceof NoDrmDownloads) {
            // Files without DRM go straight to download.
            new NoDrmImportHandler(context.application, context.activity, context.store).downloadFiles(((NoDrmDownloads) value).getFiles());
        } else if (value instanceof CloudSigninToken) {
            BookariApplication application = context.application;
            MnoActivity activity = context.activity;
            CloudSigninToken token = (CloudSigninToken) value;
            // Cloud login needs both an email and a token; if either is empty, the token is
            // ignored.
            if (StringHelpers.isNotEmpty(token.getEmail()) && StringHelpers.isNotEmpty(token.getCloudToken())) {
                logger.d("processCloudSigninToken: login to cloud");
                new CloudLoginManager(activity, application, null, false)
                        .performCloudLogin(null, null, null, null, null, null, token.getEmail(), null, token.getCloudToken(), false);
            }
        } else if (value instanceof NavigationAction) {
            MnoActivity activity;
            // The handler gets the full response that ResponseMapper stored, not just the
            // navigation action.
            NavigationHandler handler = new NavigationHandler(context.application, activity = context.activity, context.response);
            NavigationAction action = (NavigationAction) value;
            // Navigation changes the UI, so it is posted to the UI thread.
            activity.runOnUiThread(new NavigationTask(handler, action));
        }
        // Logged after every value, matched or not, so each item's work sits between its start and
        // end messages.
        String endMessage = "<<< onNext: " + value;
        Object[] endArgs = new Object[0];
        timber.log.Timber.d(endMessage, endArgs);
    }
}
