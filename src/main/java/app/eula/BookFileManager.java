/*
 * Keeps one EPUB, copied from the app's assets into the private files directory, and imports it
 * into the library. openOrExtractBook decides whether the copy on disk can be reused, writes the
 * asset over it when it cannot, then passes the file to the application's book importer and stores
 * the resulting BookInfos. A freshly written copy also gets its size and MD5 recorded and its DRM
 * fields reset, and the document is updated in the sort order. getInstance reads the static
 * instance field, which this class never assigns.
 */
package app.eula;

import commons.CommonUtils;
import org.apache.commons.io.FilenameUtils;
import app.io.StreamUtils;
import app.io.zip.StringUtils;
import app.log.Logger;
import app.util.text.StringHelpers;

import com.google.common.collect.ImmutableMap;
import com.hw.cookie.drm.DRM;
import com.hw.cookie.drm.DRMException;
import com.hw.cookie.drm.DrmInfo;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.BookariApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

public class BookFileManager {
    public static BookFileManager instance;
    public static final String tag = "BookFileManager";
    /**
     * With the asset name used below, FilenameUtils.getExtension yields "epub", so this resolves
     * to "book.epub".
     */
    public static final String bookFileName = StringHelpers.newBuilder("book.").append(FilenameUtils.getExtension("5098_9782700561395.epub")).toString();
    public BookInfos bookInfos;
    public final BookariApplication application;
    public final File bookFile;

    public BookFileManager(BookariApplication application) {
        this.application = application;
        File cacheFile = new File(application.getFilesDir(), bookFileName);
        try {
            // If canonicalizing fails, the plain path under getFilesDir is kept, so bookFile is
            // never null.
            cacheFile = cacheFile.getCanonicalFile();
        } catch (IOException ignored) {
        }
        this.bookFile = cacheFile;
    }

    /**
     * Returns whatever instance holds, which is null until something assigns it.
     */
    public static synchronized BookFileManager getInstance() {
        BookFileManager bookFileManager;
        synchronized (BookFileManager.class) {
            bookFileManager = instance;
        }
        return bookFileManager;
    }

    public void openOrExtractBook() {
        String pathMessage = StringHelpers.newBuilder("LocalBookPath: ").append(this.bookFile).toString();
        Object[] noArgs = new Object[0];
        Logger.Tree tree = Logger.tree;
        tree.debug(pathMessage, noArgs);
        tree.debug(StringHelpers.newBuilder("LocalBookPath file length: ").append(this.bookFile.length()).toString(), noArgs);
        tree.debug(StringHelpers.newBuilder("isFileExists: ").append(isBookFilePresent()).toString(), noArgs);

        // Extraction happens when the file is missing or empty. It also happens when the license
        // check throws, as on a file that is not a readable zip. The third case is a file with no
        // license entry whose MD5 differs from the expected value.
        boolean mustExtract;
        if (isBookFilePresent()) {
            // hasLicense starts true and is ANDed with each entry's presence, so it stays true
            // only if every listed entry exists.
            boolean hasLicense = true;
            boolean checkFailed = false;
            try {
                // Checks whether the EPUB carries an LCP license entry
                String[] entries = new String[]{"META-INF/license.lcpl"};
                try {
                    ZipFile zipFile = new ZipFile(this.bookFile);
                    try {
                        for (String entry : entries) {
                            hasLicense &= zipFile.getEntry(entry) != null;
                        }
                    } catch (Throwable t) {
                        // On any failure inside the loop the zip is closed with the throwable
                        // attached and then rethrown into one of the catches below, so the file
                        // handle is not left open.
                        StringUtils.closeFinally(zipFile, t);
                        throw t;
                    }
                    StringUtils.closeFinally(zipFile, null);
                } catch (IOException e) {
                    Logger.tree.error(e);
                    // A file that cannot be opened as a zip lands here and forces re-extraction.
                    checkFailed = true;
                }
            } catch (Exception e) {
                checkFailed = true;
            }
            // For example, a file that holds the license entry is kept without hashing, while a
            // zip without it is kept only when its md5Uri equals the expected string.
            mustExtract = checkFailed
                    || (!hasLicense && !StringUtils.isEqual(CommonUtils.Helpers.md5Uri(this.bookFile), "md5://fe25526eb5c0328c3070a08c04614c32"));
        } else {
            mustExtract = true;
        }

        boolean extracted;
        if (mustExtract) {
            tree.debug(StringHelpers.newBuilder("extractBookFromAssets: ").append(this.bookFile).toString(), new Object[0]);
            InputStream input = null;
            FileOutputStream output = null;
            try {
                input = this.application.getAssets().open("5098_9782700561395.epub");
                // FileOutputStream truncates an existing file, so a stale or corrupt copy is
                // overwritten in place.
                output = new FileOutputStream(this.bookFile);
                tree.debug("extractBookFromAssets, nbBytes: " + StreamUtils.copy(input, output));
            } catch (IOException e) {
                Logger.tree.errorFormat(e, "extractBookFromAssets: failed", new Object[0]);
                int endOfStream = StreamUtils.END_OF_STREAM;
                // Deleting the partial file makes isBookFilePresent false on the next call, so
                // extraction is retried then; returning here skips the import and leaves bookInfos
                // unchanged.
                this.bookFile.delete();
                return;
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException ignored) {
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            // extracted limits the metadata update below to a fresh copy, so a reused file is not
            // rehashed or saved again.
            extracted = true;
        } else {
            extracted = false;
        }

        Logger.tree.debug(StringHelpers.newBuilder("LocalBookPath.length: ").append(this.bookFile.length()).toString(), new Object[0]);
        try {
            // The mime type passed to the importer is detected from the file's content, not
            // assumed from its extension.
            BookInfos infos = this.application.bookImporter.importBook(this.application.bookImporter.detectMimetype(this.bookFile), this.bookFile, true, null, false, null);
            if (infos != null && extracted) {
                infos.size = this.bookFile.length();
                infos.setMd5(infos.computeMd5());
                DrmInfo drmInfo = infos.getDrmInfo();
                DRM drm = drmInfo.getDrm();
                DRM noDrm = DRM.NONE;
                // A report is sent when the import shows no DRM or no license id, but processing
                // continues either way.
                if (drm == noDrm || StringUtils.isEmpty(drmInfo.getDrmLicenseId())) {
                    AppUtils.Helpers.reportThrowableWithExtras(new Exception("DrmInfo is not a valid DRM protected file import"),
                            ImmutableMap.<String, String>builder().put("bookInfos", CommonUtils.Helpers.toLogValue(infos)).put("drmInfo", CommonUtils.Helpers.toLogValue(drmInfo))
                            .build());
                }
                // On every fresh extraction the DRM fields are reset to NONE and null, whatever
                // the import reported, before the document is saved through updateDocument.
                infos.drm = noDrm;
                infos.drmLicenseId = null;
                infos.drmDeviceId = null;
                infos.drmKey = null;
                this.application.getSortOrder().updateDocument(infos);
            }
            // bookInfos is replaced even when importBook returns null; a DRMException skips this
            // line, so the previous value remains and is what the report below logs.
            this.bookInfos = infos;
        } catch (DRMException e) {
            Logger.tree.errorFormat(e, "openSingleBook: DRMException", new Object[0]);
            AppUtils.Helpers.reportThrowableWithExtras(e,
                    ImmutableMap.<String, String>builder().put("localBookPath", CommonUtils.Helpers.toLogValue(this.bookFile)).put("bookInfos", CommonUtils.Helpers.toLogValue(this.bookInfos))
                    .put("DRM", CommonUtils.Helpers.toLogValue(e.getDrm())).put("DRMErrorType", CommonUtils.Helpers.toLogValue(e.getError())).build());
        }
    }

    public final boolean isBookFilePresent() {
        // A zero-length file counts as absent, so an empty leftover file also triggers extraction.
        return this.bookFile.exists() && this.bookFile.length() > 0;
    }
}
