/*
 * Implements the LCP DRM account on top of the Readium LCP service. openFile and openProtectedFile
 * fulfil an .lcpl license file: they decrypt the license with a passphrase, then download the
 * publication it links to while the calling thread waits. The downloaded file replaces the book,
 * and then the .lcpl is removed. openBookLicense reads the license embedded in a book and hands it
 * to an LcpStatusDocumentHandler, whose state is kept per absolute path in statesByPath.
 * Passphrase prompts go through the one current LcpCredentialHandler. The activation,
 * vendor-config, sync and download operations do nothing or return null or empty collections.
 */
package app.drm.lcp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import app.book.open.DialogHost;
import app.documents.tasks.CreateBookInfosParams;
import app.drm.lcp.download.DefaultAcquisitionCallback;
import app.drm.lcp.download.DownloadResponseCallback;
import app.drm.lcp.download.Downloader;
import app.drm.lcp.download.LicenseAcquisition;
import app.drm.lcp.download.ProgressInterceptor;
import app.drm.lcp.status.LcpStatusDocumentHandler;
import app.drm.lcp.status.StatusDocument;
import app.drm.service.DrmAccount;
import app.drm.service.IndividualSuccessCallback;
import app.drm2.DrmProgressListener;
import app.eula.AppUtils;
import app.eula.BookFileManager;
import app.io.IoFileUtils;
import app.json.JsonObject;
import app.library.document.FileDocument;
import app.metadata.model.Format;
import app.sync2.SyncReport;
import codec.NoteCodec;

import com.google.common.base.Charsets;
import com.google.common.collect.ImmutableMap;
import com.hw.cookie.drm.DRM;
import com.hw.cookie.drm.DRMException;
import com.hw.cookie.drm.DrmActivation;
import com.hw.cookie.drm.DrmInfo;
import com.hw.cookie.drm.DrmVendorConfig;
import com.hw.cookie.ebookreader.engine.BookReader;
import com.hw.cookie.ebookreader.engine.adobe.DRMErrorType;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.library.activities.UpdateBookActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.bookari.Mimetypes;
import com.ixrovel.drm.lcp.status.LcpStatusDocumentAction;
import com.ixrovel.util.network.MnoHttpClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.readium.sdk.lcp.License;
import org.readium.sdk.lcp.Service;

public class LcpDrmSystem extends DrmAccount {
    /**
     * openProtectedFile and openBookLicense use this without a null check, so it has to be set
     * before either runs.
     */
    public Service lcpService;
    /**
     * Replaced only through setCredentialHandler, which releases the previous handler.
     * decryptLicense and handleCredentials read it to show the passphrase dialog.
     */
    public LcpCredentialHandler credentialHandler;
    public LcpStatusDocumentHandler statusDocumentHandler;

    /**
     * Keyed by absolute path, so different File objects for the same book share one
     * LcpLicenseState. Entries are added but never removed here.
     */
    public final Map<String, LcpLicenseState> statesByPath = new HashMap<>();

    public LcpDrmSystem(BookariApplication app) {
        super(app, DRM.LCP);
    }

    @Override
    public String[] getProfileNames() {
        return new String[]{Mimetypes.LCPL.extension};
    }

    @Override
    public boolean supportsBook(BookInfos book) {
        return false;
    }

    @Override
    public void init(final BookariApplication app2) {
        AppUtils.Helpers.runAndWait(new LcpServiceInitializer(this, app2));
    }

    @Override
    public CreateBookInfosParams openFile(final File lcplFile, DrmProgressListener listener) throws DRMException {
        // Tries an empty passphrase first. If the license needs a real one, openProtectedFile
        // posts the passphrase dialog and throws.
        return openProtectedFile(lcplFile, listener, "");
    }

    @Override
    public CreateBookInfosParams openProtectedFile(final File lcplFile, DrmProgressListener listener, String passphrase) throws DRMException {
        License license;
        Object[] threadArgs = {Thread.currentThread()};
        timber.log.Timber.Tree logger = timber.log.Timber.asTree();
        logger.d("############### We start the fulfillment, Thread = %s", threadArgs);
        try {
            // Reads the whole .lcpl file as text in the platform default charset and parses it
            // through the LCP service.
            license = lcpService.openLicense(org.apache.commons.io.FileUtils.readFileToString(lcplFile, Charset.defaultCharset()));
            // A null passphrase is turned into an empty one so that decrypt always gets a string.
            if (passphrase == null) {
                passphrase = "";
            }
        } catch (IOException e) {
            throw new DRMException(e, DRMErrorType.FULFILL_FAILED_TO_OPEN_LICENSE_FILE, drm);
        }
        // The dialog is only posted to the UI thread, not awaited, so the
        // FULFILL_REQ_LOGIN_PASSWORD exception reaches the caller at once and fulfilment stops
        // here.
        license.decrypt(passphrase);
        if (!license.isDecrypted()) {
            logger.d("Wrong passphrase: " + license.getPassphraseHint());
            decryptLicense(license);
            throw new DRMException(DRMErrorType.FULFILL_REQ_LOGIN_PASSWORD, drm);
        }

        final File bookFile;
        final BookFileManager bookFileManager = BookFileManager.getInstance();
        // The target is the file of the book manager's current document if there is one. Otherwise
        // it is a sibling of the license with the same base name and the EPUB extension, so
        // /books/novel.lcpl gives /books/novel plus that extension.
        FileDocument fileDocument = bookFileManager.bookInfos;
        if (fileDocument != null) {
            bookFile = fileDocument.getFile();
        } else {
            bookFile = new File(lcplFile.getParentFile(), org.apache.commons.io.FilenameUtils.getBaseName(lcplFile.getName()) + "." + Mimetypes.EPUB.extension);
        }
        // The download goes to the target path with ".tmp" appended, for example
        // /books/novel.epub.tmp. The existing book is left alone until the download has succeeded.
        File newFile = new File(bookFile.getAbsolutePath() + ".tmp");
        Context context = application;
        Downloader downloader = new Downloader(context, license.getLink_Publication(), newFile.getAbsolutePath());
        LicenseAcquisition acquisition = new LicenseAcquisition(listener, lcpService, license, newFile);

        // Without a destination, download into a temporary file of the cache directory
        String destinationPath = downloader.dstPath;
        // If creating the temp file fails, the stack trace is printed and dstPath keeps its old
        // value.
        if (destinationPath == null || destinationPath.isEmpty()) {
            File cacheDir = context.getCacheDir();
            try {
                downloader.dstPath = File.createTempFile("readium_TEMP_download", ".tmp", cacheDir).getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        DefaultAcquisitionCallback acquisitionCallback = new DefaultAcquisitionCallback(acquisition);
        File downloadFile = new File(downloader.dstPath);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(downloader.url);

        // The client is built per call with one-minute connect and read timeouts. The network
        // interceptor feeds download progress to the acquisition callback.
        OkHttpClient baseClient = new OkHttpClient();
        OkHttpClient.Builder clientBuilder = baseClient.newBuilder();
        TimeUnit unit = TimeUnit.MINUTES;
        clientBuilder.connectTimeout(1L, unit);
        clientBuilder.readTimeout(1L, unit);
        ProgressInterceptor interceptor = new ProgressInterceptor(downloader, acquisitionCallback);
        clientBuilder.addNetworkInterceptor(interceptor);
        okhttp3.Call call = clientBuilder.build().newCall(requestBuilder.build());
        DownloadResponseCallback responseCallback = new DownloadResponseCallback(downloader, acquisitionCallback, downloadFile);
        // enqueue returns at once. DownloadResponseCallback writes the body to downloadFile and
        // reports through acquisitionCallback on an OkHttp thread.
        call.enqueue(responseCallback);

        // Blocks until the asynchronous download has finished
        try {
            // An interrupt is only logged. Execution falls through to the done check, which then
            // decides between success and failure.
            acquisition.latch.await();
        } catch (InterruptedException e) {
            timber.log.Timber.e(e, "await: " + e.getMessage(), new Object[0]);
        }
        timber.log.Timber.d("doFulfillWithPassPhrase, after acquisition.start", new Object[0]);
        // On failure the partial temp file is deleted. The error is reported with the book file's
        // description, its length, the success flag and the last progress value, then thrown as
        // FULFILL_FAILED_TO_DOWNLOAD_FILE.
        if (!acquisition.done.get()) {
            org.apache.commons.io.FileUtils.deleteQuietly(newFile);
            DRMException dRMException = new DRMException(DRMErrorType.FULFILL_FAILED_TO_DOWNLOAD_FILE, drm);
            AppUtils.Helpers.reportThrowableWithExtras(dRMException, ImmutableMap.<String, String>builder().put("bookFile", NoteCodec.describeFile(bookFile)).put("bookFileLength", Long.toString(bookFile.length())).put("success", Boolean.toString(acquisition.done.get())).put("progress", Double.toString(acquisition.progress.get())).build());
            throw dRMException;
        }
        // The old book is deleted before the move because moveFile fails when the destination
        // exists. A failed move is only logged and processing goes on with bookFile.
        org.apache.commons.io.FileUtils.deleteQuietly(bookFile);
        try {
            org.apache.commons.io.FileUtils.moveFile(newFile, bookFile);
        } catch (IOException e) {
            timber.log.Timber.e(e);
        }
        // The .lcpl file is deleted only once the publication is in place, so a failed download
        // leaves it available for another attempt.
        org.apache.commons.io.FileUtils.deleteQuietly(lcplFile);
        // The MIME type is detected from the final book file rather than assumed from the
        // extension.
        String mimetype = Format.detectMimetype(bookFile);
        acquisition.getLicenseId();
        // The result carries the license id and book hash taken from the acquisition, so the book
        // record can be tied to its license.
        return new CreateBookInfosParams(bookFile, DRM.LCP, mimetype, null, null, acquisition.getLicenseId(), acquisition.bookHash);
    }

    /**
     * Does the same as LcpCredentialHandler.decrypt, but first logs the license's hint, content
     * and links. Nothing happens when no credential handler is set or when it has no activity.
     */
    public final void decryptLicense(License license) {
        timber.log.Timber.Tree logger = timber.log.Timber.asTree();

        logger.d("decryptLicense, lcpOpenBookCredentialHandler: " + credentialHandler, new Object[0]);
        logger.d("decryptLicense: " + license, new Object[0]);

        logger.d("decryptLicense: " + license.getPassphraseHint() + ", " + license.getOriginalContent(), new Object[0]);
        logger.d("decryptLicense: " + license.getLink_Publication() + ", " + license.getLink_Status());

        LcpCredentialHandler lcpCredentialHandler = credentialHandler;
        if (lcpCredentialHandler != null) {
            ShowPassphraseDialogRunnable runnable = new ShowPassphraseDialogRunnable(lcpCredentialHandler, license);
            Activity activity = lcpCredentialHandler.activity;
            if (activity != null) {
                activity.runOnUiThread(runnable);
            } else {
                logger.d("runOnUiThread does nothing because not mnoActivity is attached to this LcpLicenseContext");
            }
        }
    }

    /**
     * Creates the state on first use. Later calls for the same absolute path return that same
     * instance.
     */
    public final LcpLicenseState getOrCreateState(File book) {
        String path = book.getAbsolutePath();
        LcpLicenseState state = statesByPath.get(path);
        if (state == null) {
            state = new LcpLicenseState();
            statesByPath.put(path, state);
        }
        return state;
    }

    /**
     * Returns null while no state has been created for the book's path, for example before
     * openBookLicense succeeded for it.
     */
    public LcpLicenseState findState(BookInfos book) {
        String path = book.getFile().getAbsolutePath();
        return statesByPath.get(path);
    }

    /**
     * Returns null when the embedded license cannot be read or the service cannot open it.
     * Otherwise it returns the per-path state that the status document handler works on.
     */
    public final LcpLicenseState openBookLicense(final BookInfos book, MnoActivity activity, ReferenceEmitterPair statusDocumentLoadedCallback, LcpStatusDocumentAction action) {
        final File file = book.getFile();
        String license;
        final Service lcpService = this.lcpService;

        // Reads the license document stored inside the book archive
        InputStream inputStream = null;
        byte[] bytes = null;
        try {
            ZipFile zipFile = new ZipFile(file);
            inputStream = zipFile.getInputStream(zipFile.getEntry("META-INF/license.lcpl"));
            bytes = org.apache.commons.io.IOUtils.toByteArray(inputStream);
        } catch (IOException e) {
            timber.log.Timber.e(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (bytes != null) {
            // Decodes with the platform default charset.
            license = new String(bytes);
        } else {
            license = null;
        }

        if (license != null) {
            License lcpLicense = lcpService.openLicense(license);
            if (lcpLicense != null) {
                LcpLicenseState licenseStatus = getOrCreateState(file);
                // A new status handler is created for every call. It receives the same state
                // object that is returned, so the caller sees whatever the handler records in it.
                new LcpStatusDocumentHandler(this, file, licenseStatus, application, activity, action, statusDocumentLoadedCallback).process(lcpLicense);
                return licenseStatus;
            }
        }
        return null;
    }

    /**
     * Hands a licence whose passphrase is needed to the current credential handler.
     */
    public void handleCredentials(License license) {
        // No null check: a credential handler must have been set before this is called.
        credentialHandler.decrypt(license);
    }

    /**
     * Releasing the old handler first keeps at most one handler active. Passing the handler that
     * is already set releases it and then stores it again.
     */
    public final void setCredentialHandler(LcpCredentialHandler lcpCredentialHandler) {
        timber.log.Timber.d("setLcpOpenBookCredentialHandler: " + lcpCredentialHandler, new Object[0]);
        LcpContext lcpContext = this.credentialHandler;
        if (lcpContext != null) {
            lcpContext.release();
        }
        this.credentialHandler = lcpCredentialHandler;
    }

    /**
     * Same replace-and-release rule as setCredentialHandler, applied to the status document
     * handler.
     */
    public final void setStatusDocumentHandler(LcpStatusDocumentHandler handler) {
        timber.log.Timber.d("setLcpStatusDocumentHandler: " + handler, new Object[0]);
        LcpContext lcpContext = this.statusDocumentHandler;
        if (lcpContext != null) {
            lcpContext.release();
        }
        this.statusDocumentHandler = handler;
    }

    /**
     * Passes the href of the status document's "license" link to UpdateBookActivity as intent
     * data. It then finishes the host activity so that the update screen takes its place.
     */
    public void openUpdateBookActivity(DialogHost mnoDialogManagerAware, StatusDocument statusDocument) {
        Context context = mnoDialogManagerAware.getContext();
        Uri uri = Uri.parse(statusDocument.findLink("license").href);
        Intent intent = new Intent(context, UpdateBookActivity.class);
        intent.setData(uri);
        mnoDialogManagerAware.getActivity().startActivity(intent);
        mnoDialogManagerAware.getActivity().finish();
    }

    @Override
    public void activate(DialogHost mnoDialogManagerAware, String username, String password, String drmVendorDisplayName, DrmVendorConfig vendorConfig, Runnable successCallback) {
    }

    @Override
    public void setDefaultActivation(DrmActivation newDefaultActivation) {
    }

    @Override
    public DrmActivation createActivation(String drmVendorConfigName, String username) {
        return null;
    }

    @Override
    public String getSystemName() {
        return "LCP";
    }

    @Override
    public boolean isDrmFile(File file) {
        boolean isDrm = false;
        if (file.exists()) {
            try {
                // Only files whose first byte is '{' are parsed. A ZIP-based EPUB starts with "PK"
                // and is rejected without being read in full.
                if (AppUtils.Helpers.startsWithHeader(IoFileUtils.readBytes(file, 1), "{".getBytes())) {
                    // Parsing fails for anything that is not a JSON document
                    new JsonObject(org.apache.commons.io.FileUtils.readFileToString(file, Charsets.UTF_8));
                    isDrm = true;
                }
            } catch (Exception e) {
                Log.e("LcplUtils", "file: " + file.getAbsolutePath() + ", error: " + e.getMessage());
            }
        }
        return isDrm;
    }

    @Override
    public List<? extends DrmVendorConfig> getVendorConfigs() {
        return Collections.emptyList();
    }

    @Override
    public List<? extends DrmVendorConfig> fetchVendorConfigs() {
        return Collections.emptyList();
    }

    @Override
    public List<? extends DrmVendorConfig> refreshVendorConfigs(boolean async) {
        return Collections.emptyList();
    }

    @Override
    public DrmActivation deactivate(Activity activity, DrmActivation activation, Runnable refreshAfterDeactivation) {
        return null;
    }

    @Override
    public void processBooks(IndividualSuccessCallback<BookInfos> individualSuccessCallback, SyncReport chunkProcessingReport, boolean async) {
    }

    @Override
    public void downloadBook(BookInfos bookInfos, MnoHttpClient.DownloadListener2 downloadListener2) {
    }

    @Override
    public Collection<? extends DrmActivation> getActivations() {
        return Collections.emptySet();
    }

    @Override
    public Collection<? extends DrmActivation> refreshActivations() {
        return Collections.emptySet();
    }

    @Override
    public DrmInfo adjustDrmInfo(DrmInfo drmInfo) {
        return drmInfo;
    }

    @Override
    public void openBook(BookInfos book, Context bookDisplayActivity, Runnable afterOpenBookTasks) {
    }

    @Override
    public void onBookOpened(BookReader bookReader, File filepath) {
        // The new handler has no activity, cancel action or open action. Later passphrase requests
        // through it only log, and a cancel does nothing.
        setCredentialHandler(new LcpCredentialHandler(this, filepath, null, null, null));
    }

    @Override
    public String getActivationLabel(Context context, DrmActivation drmActivation) {
        return context.getString(R.string.drm_deactivate_account_popup_title);
    }

    @Override
    public String getActivationName(DrmActivation drmActivation) {
        return null;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }
}
