package app.drm.service;

import android.app.Activity;
import android.content.Context;

import app.annotation.BookInfosStore;
import app.drm2.DrmProgressListener;
import app.drm.urms.UrmsDrmSystem;
import app.sync2.SyncReport;
import app.io.zip.StringUtils;
import app.book.open.DialogHost;
import app.documents.tasks.CreateBookInfosParams;

import com.google.gson.Gson;
import com.hw.cookie.drm.DRM;
import com.hw.cookie.drm.DRMException;
import com.hw.cookie.drm.DrmActivation;
import com.hw.cookie.drm.DrmInfo;
import com.hw.cookie.drm.DrmVendorConfig;
import com.hw.cookie.ebookreader.engine.BookReader;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.drm.urms.UrmsDrmVendorConfig;
import com.ixrovel.util.network.MnoHttpClient;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

/**
 * Base for one DRM system: activation, vendor configs, and opening and downloading protected
 * books. Subclasses supply the system-specific parts, and the hooks below do nothing by default.
 */
public abstract class DrmAccount {
    public BookariApplication application;
    public final BookInfosStore settings;

    public DRM drm;

    /**
     * Reads the book store from application.libraryManager, which therefore has to exist before
     * any account is built.
     */
    public DrmAccount(final BookariApplication application, final DRM drm) {
        this.application = application;
        this.drm = drm;
        this.settings = application.libraryManager.bookSynchronizer;
    }

    public abstract void init(BookariApplication application);

    public abstract boolean isAvailable();

    public abstract void processBooks(final IndividualSuccessCallback<BookInfos> callback, final SyncReport chunkProcessingReport, final boolean useProgress);

    public abstract void downloadBook(final BookInfos book, final MnoHttpClient.DownloadListener2 httpProgressListener);

    /**
     * By default the password is ignored and the file is opened as openFile opens it. Accounts
     * that need the password override this method.
     */
    public CreateBookInfosParams openProtectedFile(final File file, final DrmProgressListener progressListener, String password) throws DRMException {
        return openFile(file, progressListener);
    }

    public abstract CreateBookInfosParams openFile(final File file, final DrmProgressListener progressListener) throws DRMException;

    public abstract DrmInfo adjustDrmInfo(DrmInfo drmInfo);

    /**
     * activate the DRM system with the given credentials
     *
     * @param activity              the dialog host
     * @param username              the username
     * @param password              the password
     * @param buttonText            the display name of the drm vendor
     * @param drmVendorConfig       the drm vendor config
     * @param onActivationSucceeded the callback passed along with the activation
     */
    public abstract void activate(final DialogHost activity, final String username, final String password,
                                  final String buttonText, final DrmVendorConfig drmVendorConfig, final Runnable onActivationSucceeded);

    /**
     * @param book the book to check
     * @return true if this drmSystem supports this book
     */
    public abstract boolean supportsBook(final BookInfos book);

    /**
     * @return the list of the activations of this drm system
     */
    public abstract Collection<? extends DrmActivation> getActivations();

    public abstract DrmActivation deactivate(Activity activity, DrmActivation activation, Runnable refreshAfterDeactivation);

    public abstract DrmActivation createActivation(String profileName, String vendorName);

    /**
     * get the name of the DRM system
     *
     * @return name of the DRM
     */
    public abstract String getSystemName();

    /**
     * return the readable label that represent the specified drm activation
     *
     * @param context     the context
     * @param pActivation the activation
     * @return the label
     */
    public abstract String getActivationLabel(Context context, DrmActivation pActivation);

    /**
     * get the list of Drm vendors configuration available in the DRM system
     *
     * @return list of Drm vendors configuration
     */
    public abstract List<? extends DrmVendorConfig> getVendorConfigs();

    /**
     * get the name of the specified activation
     *
     * @param activation a DRM activation
     * @return its name
     */
    public abstract String getActivationName(DrmActivation activation);

    /**
     * open the specified book
     *
     * @param book                  the book to open
     * @param context               the context
     * @param onActivationSucceeded a callback
     */
    public abstract void openBook(BookInfos book, Context context, Runnable onActivationSucceeded);

    /**
     * retrieve a new list of the available vendor configurations
     *
     * @return the new updated list of the available vendor configurations
     */
    public abstract List<? extends DrmVendorConfig> refreshVendorConfigs(boolean clearAllCachedDrm);

    /**
     * Retrieve the list of all available vendors.
     *
     * @return the list of DrmVendorConfig api objects
     */
    public abstract List<? extends DrmVendorConfig> fetchVendorConfigs();

    /**
     * Called when a book is imported.
     *
     * @param bookInfos the book to process
     */
    public void onBookImported(final BookInfos bookInfos) {
    }

    /**
     * Called when a book is removed.
     *
     * @param bookInfos the book to process
     */
    public void onBookRemoved(final BookInfos bookInfos) {
    }


    /**
     * By default no file is recognised by its content, so findDrmSystemForFile falls back to
     * profile names.
     */
    public boolean isDrmFile(final File file) {
        return false;
    }

    public void onBookOpened(final BookReader book, final File filepath) {
    }

    /**
     * Force the update of the drm activations.
     * @return the list of the available Drm activations once updated
     */
    public abstract Collection<? extends DrmActivation> refreshActivations();

    /** The profile names matched against file base names for this drm system */
    public abstract String[] getProfileNames();

    public abstract void setDefaultActivation(DrmActivation activation);

    /**
     * Returns the first activation whose profile name equals the book's DRM profile as sameText
     * decides, or null when none does.
     */
    public DrmActivation findActivation(final DrmInfo drmInfo) {
        for (final DrmActivation activation : getActivations()) {
            if (StringUtils.sameText(drmInfo.getDrmProfile(), activation.getProfileName()))
                return activation;
        }
        return null;
    }

    /**
     * This method finds the vendor config described by vendorName, fetching the configs first
     * when none are loaded.
     *
     * @param vendorName the vendor name used by {@link UrmsDrmVendorConfig#getDisplayName()}
     * @return the matching drm vendor config
     */
    public DrmVendorConfig findVendorConfig(final String vendorName) {
        final UrmsDrmSystem urmsDrmSystem = (UrmsDrmSystem) this;
        final List<UrmsDrmVendorConfig> vendorConfigs = urmsDrmSystem.vendorConfigs;
        // A missing or empty list triggers one fetch. The loop then reads the field again, not the
        // local, so it sees whatever the fetch left there.
        if (vendorConfigs == null || vendorConfigs.isEmpty()) {
            fetchVendorConfigs();
        }

        for (final DrmVendorConfig config : urmsDrmSystem.vendorConfigs) {
            // Null entries are skipped, and the first display-name match wins.
            if (config != null && StringUtils.sameText(config.getDisplayName(), vendorName)) {
                return config;
            }
        }

        return null;
    }

    /**
     * Returns null when nothing is cached under cacheKey, so callers can tell a missing cache from
     * a cached empty list. targetType must describe the full list type, because Gson needs the
     * element type to rebuild the configs.
     */
    public <T extends DrmVendorConfig> List<T> readVendorConfigs(final String cacheKey, final Type targetType) {
        final String json = application.getPreferences().getString(cacheKey, null);
        if (null == json) {
            return null;
        }

        // The cast is unchecked. The elements are of whatever type targetType names.
        return (List) new Gson().fromJson(json, targetType);
    }
}
