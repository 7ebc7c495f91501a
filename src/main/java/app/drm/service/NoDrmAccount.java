/*
 * Fallback account for DRM.NONE that supports nothing: no books, activations, vendor configs or
 * profile names. Its operations do nothing, and its lookups return null or empty results.
 * DrmService keeps it apart and returns it from drmSystemFor for DRM types without an account, so
 * those callers still get an account whose answers lead nowhere.
 */
package app.drm.service;

import android.app.Activity;
import android.content.Context;

import app.drm2.DrmProgressListener;
import app.sync2.SyncReport;
import app.book.open.DialogHost;
import app.documents.tasks.CreateBookInfosParams;

import com.hw.cookie.drm.DRM;
import com.hw.cookie.drm.DRMException;
import com.hw.cookie.drm.DrmActivation;
import com.hw.cookie.drm.DrmInfo;
import com.hw.cookie.drm.DrmVendorConfig;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.util.network.MnoHttpClient;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class NoDrmAccount extends DrmAccount {

    public NoDrmAccount(final BookariApplication application) {
        super(application, DRM.NONE);
    }

    @Override public boolean supportsBook(final BookInfos book) {
        // With no activations either, canOpenBook returns false for every book routed to this
        // account.
        return false;
    }

    @Override public Collection<? extends DrmActivation> getActivations() {
        // Shared immutable empty collections, so callers cannot add to them.
        return Collections.emptySet();
    }

    @Override public List<? extends DrmVendorConfig> getVendorConfigs() {
        return Collections.emptyList();
    }

    @Override public List<? extends DrmVendorConfig> fetchVendorConfigs() {
        return Collections.emptyList();
    }

    @Override public List<? extends DrmVendorConfig> refreshVendorConfigs(boolean clearAllCachedDrm) {
        return Collections.emptyList();
    }

    @Override public Collection<? extends DrmActivation> refreshActivations() {
        return Collections.emptySet();
    }

    @Override public void processBooks(final IndividualSuccessCallback<BookInfos> callback, final SyncReport chunkProcessingReport, final boolean useProgress) {
    }

    @Override public void downloadBook(final BookInfos book, final MnoHttpClient.DownloadListener2 httpProgressListener) {

    }

    @Override public CreateBookInfosParams openFile(final File file, final DrmProgressListener progressListener) throws DRMException {
        // Returns no parameters, so nothing is built from the file.
        return null;
    }

    @Override public DrmInfo adjustDrmInfo(final DrmInfo drmInfo) {
        // Passes the info through unchanged, so adjusting it has no effect.
        return drmInfo;
    }

    /**
     * Ignores the credentials and never runs onActivationSucceeded.
     */
    @Override public void activate(final DialogHost activity, final String username, final String password, final String buttonText, final DrmVendorConfig drmVendorConfig, final Runnable onActivationSucceeded) {

    }

    @Override public DrmActivation createActivation(final String profileName, final String vendorName) {
        return null;
    }

    @Override public String getSystemName() {
        // A fixed name. findDrmSystem and findDrmSystemForConfig never reach this account, since
        // DrmService lists only typed accounts.
        return "NO_DRM";
    }

    @Override public String getActivationLabel(final Context context, final DrmActivation pActivation) {
        return null;
    }

    @Override public String getActivationName(final DrmActivation activation) {
        return null;
    }

    @Override public void init(final BookariApplication application) {
    }

    @Override public boolean isAvailable() {
        // Unavailable whatever the state; init does nothing to change it.
        return false;
    }

    @Override public void openBook(final BookInfos book, final Context context, final Runnable onActivationSucceeded) {

    }

    @Override public DrmActivation deactivate(final Activity activity, final DrmActivation activation, final Runnable refreshAfterDeactivation) {
        // Returns null, and refreshAfterDeactivation is never run.
        return null;
    }

    @Override public String[] getProfileNames() {
        // No profile names, so no file base name can match this account.
        return new String[0];
    }

    @Override public void setDefaultActivation(final DrmActivation activation) {

    }
}
