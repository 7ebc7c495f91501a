/*
 * Fits the static AdobeDRM engine to the DrmAccount contract. It covers listing, switching,
 * activating and deactivating accounts, spotting ACSM files, fulfilling them into book files,
 * returning loans and loading vendor configs. Activation and loan return run lazily through
 * Observable.defer on the io scheduler, and their DRMErrorType reaches ActivationResultConsumer or
 * FulfillResultConsumer on the main thread. Vendor configs are shared state: refreshVendorConfigs
 * downloads and parses them, publishes them to this.vendorConfigs and to AdobeDRM's static list
 * and name map, and saves a copy. When the download path fails it reads that saved copy instead.
 */
package app.drm.adobe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import app.book.open.DialogHost;
import app.documents.tasks.CreateBookInfosParams;
import app.drm.service.DrmAccount;
import app.drm.service.IndividualSuccessCallback;
import app.drm.service.StoreVendorConfigsTask;
import app.drm.vendor.VendorConfig;
import app.drm2.DrmProgressListener;
import app.eula.AppUtils;
import app.io.zip.StringUtils;
import app.metadata.model.Format;
import app.network.ResponseContent;
import app.sync2.SyncReport;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hw.cookie.document.RmsdkErrorType;
import com.hw.cookie.drm.DRM;
import com.hw.cookie.drm.DRMException;
import com.hw.cookie.drm.DrmActivation;
import com.hw.cookie.drm.DrmInfo;
import com.hw.cookie.drm.DrmVendorConfig;
import com.hw.cookie.ebookreader.engine.adobe.AdobeDRM;
import com.hw.cookie.ebookreader.engine.adobe.DRMErrorType;
import com.hw.cookie.ebookreader.engine.adobe.AdobeDrmActivation;
import com.hw.cookie.ebookreader.engine.adobe.AdobeReader;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.bookari.BookariServiceUrl;
import com.ixrovel.bookari.Mimetypes;
import com.ixrovel.util.network.MnoHttpClient;
import com.ixrovel.util.network.NetworkUtils;

import io.reactivex.rxjava3.internal.functions.Functions;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AdobeDrmProvider extends DrmAccount {
    /**
     * Holds the list built by the last refreshVendorConfigs download, sorted by display name, or
     * an empty list once that method has fallen back to the saved copy.
     */
    public List<VendorConfig> vendorConfigs;

    @Override // app.drm.service.DrmAccount
    public void processBooks(IndividualSuccessCallback successCallback, SyncReport chunkProcessingReport, boolean async) {
    }

    public AdobeDrmProvider(BookariApplication app) {
        super(app, DRM.ADOBE);
    }

    @Override // app.drm.service.DrmAccount
    public DrmInfo adjustDrmInfo(DrmInfo drmInfo) {
        return drmInfo;
    }

    @Override // app.drm.service.DrmAccount
    public void init(BookariApplication bookariApplication) {
    }

    @Override // app.drm.service.DrmAccount
    public String getSystemName() {
        return "ADOBE";
    }

    @Override // app.drm.service.DrmAccount
    public Collection<? extends DrmActivation> getActivations() {
        // Calls AdobeDRM.loadActivations on every call, so loops such as createActivation and
        // setDefaultActivation work on the set the engine reports at that moment.
        return AdobeDRM.loadActivations();
    }

    @Override // app.drm.service.DrmAccount
    public List<? extends DrmVendorConfig> getVendorConfigs() {
        // After a successful refresh this is the same list object as this.vendorConfigs, so it
        // shares that list's display-name order.
        return AdobeDRM.vendorConfigs;
    }

    @Override // app.drm.service.DrmAccount
    public void activate(DialogHost dialogHost, String username, String password, String drmVendorDisplayName, DrmVendorConfig drmVendorConfig, Runnable successCallback) {
        Activity activity = dialogHost.getActivity();
        MaterialDialog showProgressDialog = AppUtils.Helpers.showProgressDialog(activity, activity.getString(R.string.please_wait), activity.getString(R.string.activating_drm), true, false);
        // The display name given to this method is passed as the vendor name for activation.
        io.reactivex.rxjava3.core.Observable.defer(new ActivationSupplier(username, password, drmVendorDisplayName)).compose(dialogHost.getLoader()).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ActivationResultConsumer(this, dialogHost, showProgressDialog, username, password, successCallback), Functions.ERROR_CONSUMER, Functions.EMPTY_ACTION);
    }

    @Override // app.drm.service.DrmAccount
    public DrmActivation createActivation(String drmVendorConfigName, String username) {
        for (DrmActivation activation : getActivations()) {
            if (StringUtils.areEqual(activation.getAccountName(), username) && StringUtils.areEqual(((AdobeDrmActivation) activation).vendorConfigName, drmVendorConfigName)) {
                return activation;
            }
        }
        return null;
    }

    @Override // app.drm.service.DrmAccount
    public String getActivationName(DrmActivation drmActivation) {
        // The vendor config name is the key that refreshVendorConfigs puts into
        // vendorConfigsByName as internalName.
        String vendorConfigName = ((AdobeDrmActivation) drmActivation).vendorConfigName;
        Map<String, VendorConfig> configsByName = AdobeDRM.vendorConfigsByName;
        VendorConfig vendorConfig = configsByName != null ? configsByName.get(vendorConfigName) : null;
        // Returns an empty string when the map has not been built yet or the name is not in it.
        return vendorConfig != null ? vendorConfig.displayName : "";
    }

    @Override // app.drm.service.DrmAccount
    public String getActivationLabel(Context context, DrmActivation drmActivation) {
        // Every activation gets the same resource string as its label.
        return context.getString(R.string.drm_deactivate_account_popup_title);
    }

    @Override // app.drm.service.DrmAccount
    public String[] getProfileNames() {
        // Adobe has a single profile, named by the ACSM extension.
        return new String[]{Mimetypes.ACSM.extension};
    }

    @Override // app.drm.service.DrmAccount
    public boolean isDrmFile(File file) {
        if (file.exists()) {
            try {
                return StringUtils.isAcsm(file);
            } catch (FileNotFoundException e) {
                Log.e("AcsmUtils", "" + e.getMessage());
            }
        }
        return false;
    }

    @Override // app.drm.service.DrmAccount
    public boolean isAvailable() {
        // The engine is initialised first; the account counts as available when at least one
        // activation exists.
        AdobeDRM.init();
        return !getActivations().isEmpty();
    }

    @Override // app.drm.service.DrmAccount
    public CreateBookInfosParams openFile(File file, DrmProgressListener drmProgressListener) throws DRMException {
        String message = "############### We start the fulfillment, Thread = " + Thread.currentThread();
        Object[] args = new Object[0];
        timber.log.Timber.d(message, args);
        java.util.Objects.requireNonNull(file);
        AdobeDRM.init();
        // The progress listener is a static field of the engine, so it is set before fulfill to
        // receive that call's progress.
        AdobeDRM.progressListener = drmProgressListener;
        DRMErrorType error = AdobeDRM.fulfill(file.getAbsolutePath());
        if (error != DRMErrorType.NONE) {
            throw new DRMException(error, DRM.ADOBE);
        }
        File bookFile = new File(AdobeDRM.nativeGetLastFulfilledPath());
        return new CreateBookInfosParams(bookFile, DRM.ADOBE, Format.detectMimetype(bookFile), null, null, AdobeDRM.nativeGetLastFulfilmentID(), null);
    }

    @Override // app.drm.service.DrmAccount
    public boolean supportsBook(BookInfos bookInfos) {
        AdobeReader adobeReader = new AdobeReader();
        // Opens the book in partial mode only to learn the engine's last error; the reader is
        // closed before the result is derived.
        adobeReader.tryOpen(bookInfos.getAbsolutePath2(), com.hw.cookie.ebookreader.engine.BookReader.OpenMode.PARTIAL);
        RmsdkErrorType type = adobeReader.getLastError();
        adobeReader.close();
        // The book is supported unless that error would call for a login dialog.
        return !type.displayLoginDialog();
    }

    @Override // app.drm.service.DrmAccount
    public DrmActivation deactivate(Activity activity, DrmActivation drmActivation, Runnable runnable) {
        // The callback, which may be null, runs after the engine deactivation and before the
        // remaining activations are queried.
        AdobeDRM.deactivate(drmActivation);
        if (runnable != null) {
            runnable.run();
        }
        // The remaining activation, if any, becomes the next default one.
        java.util.Iterator<? extends DrmActivation> remaining = getActivations().iterator();
        return remaining.hasNext() ? remaining.next() : null;
    }

    @Override // app.drm.service.DrmAccount
    public Collection<? extends DrmActivation> refreshActivations() {
        return AdobeDRM.loadActivations();
    }

    @Override // app.drm.service.DrmAccount
    public List<? extends DrmVendorConfig> fetchVendorConfigs() {
        // Always takes the synchronous path by passing false.
        return refreshVendorConfigs(false);
    }

    @Override // app.drm.service.DrmAccount
    public List<? extends DrmVendorConfig> refreshVendorConfigs(boolean async) {
        Object[] args = new Object[0];
        timber.log.Timber.d("loadDrmVendorConfigs", args);
        // A download is tried only when isMobileConnected is true; otherwise control goes straight
        // to the saved copy.
        if (NetworkUtils.instance.isMobileConnected()) {
            // Requests the AuthenticationServiceInfo document from the Adobe service URL.
            ResponseContent response = MnoHttpClient.getInstance().newRequest(BookariServiceUrl.ADOBE.url + "/adept/AuthenticationServiceInfo").execute();
            if (response.isSuccess()) {
                byte[] contentBytes = response.contentBytes;
                Document document = null;
                ArrayList<VendorConfig> list = null;
                ByteArrayInputStream byteArrayInputStream = null;
                // With a null body the stream stays null, list stays null and the method falls
                // back to the saved copy.
                if (contentBytes != null) {
                    byteArrayInputStream = new ByteArrayInputStream(response.contentBytes);
                }
                if (byteArrayInputStream != null) {
                    DocumentBuilderFactory newInstance = DocumentBuilderFactory.newInstance();
                    // Entity references in the downloaded XML are kept unexpanded
                    newInstance.setExpandEntityReferences(false);
                    try {
                        document = newInstance.newDocumentBuilder().parse(new InputSource(byteArrayInputStream));
                    } catch (Exception e) {
                        timber.log.Timber.e(e);
                    } finally {
                        int ignored = org.apache.commons.io.IOUtils.EOF;
                        try {
                            // The stream is closed in the finally block whether or not parsing
                            // succeeded.
                            byteArrayInputStream.close();
                        } catch (IOException e) {
                        }
                    }
                    if (document != null) {
                        // A document with no signInMethod elements still gives an empty, non-null
                        // list. That counts as success: it replaces the engine's configs with
                        // nothing and is saved.
                        list = new ArrayList<>();
                        NodeList elementsByTagName = document.getElementsByTagName("signInMethod");
                        for (int i = 0; i < elementsByTagName.getLength(); i++) {
                            Node item = elementsByTagName.item(i);
                            // Each signInMethod element is expected to carry both method and type
                            // attributes. For example, method "M", type "T" and text "X" become
                            // new VendorConfig("M", "T", "X", "ADOBE").
                            String method = item.getAttributes().getNamedItem("method").getNodeValue();
                            String type = item.getAttributes().getNamedItem("type").getNodeValue();
                            String textContent = item.getTextContent();
                            list.add(new VendorConfig(method, type, textContent, "ADOBE"));
                        }
                    }
                }
                this.vendorConfigs = list;
                if (list != null) {
                    // The engine is initialised before its static fields are written.
                    AdobeDRM.init();
                    AdobeDRM.vendorConfigs = list;
                    Map<String, VendorConfig> configsByName = AdobeDRM.vendorConfigsByName;
                    // An existing map is cleared rather than replaced, so names from an earlier
                    // refresh do not linger.
                    if (configsByName == null) {
                        AdobeDRM.vendorConfigsByName = new HashMap<>();
                    } else {
                        configsByName.clear();
                    }
                    for (VendorConfig vendorConfig : list) {
                        AdobeDRM.vendorConfigsByName.put(vendorConfig.internalName, vendorConfig);
                    }
                    // The copy is taken before the sort below, so the saved list keeps download
                    // order. It is written on the io scheduler under the same key that the
                    // fallback reads.
                    io.reactivex.rxjava3.schedulers.Schedulers.io().scheduleDirect(new StoreVendorConfigsTask(this, new ArrayList(this.vendorConfigs), "ADOBE_DRM_SYSTEM_VENDOR_CONFIGS"));
                    // Sorting in place also reorders AdobeDRM.vendorConfigs, since both fields
                    // refer to this list.
                    Collections.sort(this.vendorConfigs, new DrmVendorConfig.DisplayNameComparator());
                    return this.vendorConfigs;
                }
            }
        }
        // Falls back to the cached vendor configs
        this.vendorConfigs = new ArrayList<>();
        // The fallback is reached when there is no connection, the request fails, the body is null
        // or parsing fails. The type token gives Gson the generic ArrayList<VendorConfig> type.
        return readVendorConfigs("ADOBE_DRM_SYSTEM_VENDOR_CONFIGS", new VendorConfigListToken(this).getType());
    }

    @Override // app.drm.service.DrmAccount
    public void setDefaultActivation(DrmActivation drmActivation) {
        // A non-Adobe activation would make this cast throw a ClassCastException.
        AdobeDrmActivation adobeDrmActivation = (AdobeDrmActivation) drmActivation;
        for (DrmActivation activation : getActivations()) {
            // Marks the activation equal to the given one as active and every other as inactive;
            // if none is equal, all end up inactive.
            activation.setActive(activation.equals(adobeDrmActivation));
        }
    }

    @Override // app.drm.service.DrmAccount
    public void downloadBook(BookInfos bookInfos, MnoHttpClient.DownloadListener2 downloadListener2) {
    }

    @Override // app.drm.service.DrmAccount
    public void openBook(BookInfos bookInfos, Context context, Runnable runnable) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.dialog_processing_message));
        AppUtils.Helpers.showDialog(progressDialog);
        ReturnBookTask returnBookTask = new ReturnBookTask(this, bookInfos);
        io.reactivex.rxjava3.core.Observable observable = io.reactivex.rxjava3.core.Observable.defer(returnBookTask);
        // When the context is an RxLifecycle provider, the stream is bound to that activity's
        // DESTROY event.
        if (context instanceof com.trello.rxlifecycle4.LifecycleProvider) {
            observable = observable.compose(((com.trello.rxlifecycle4.LifecycleProvider) context).bindUntilEvent(com.trello.rxlifecycle4.android.ActivityEvent.DESTROY));
        }
        observable.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new FulfillResultConsumer(this, progressDialog, context, runnable), Functions.ERROR_CONSUMER, Functions.EMPTY_ACTION);
    }
}
