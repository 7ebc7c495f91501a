package app.drm.bookinfo;

import android.util.Pair;

import app.core.model.ValueHolder;

import com.hw.cookie.drm.DRM;

/**
 * What EpubDrmRetriever found in a book file: its DRM, the DRM id (or the error met reading it),
 * the EPUB unique identifier, the book id (computed on first use) and the bookari manifest.
 */
public class DrmInfoResult implements DrmInfo2 {
    public static final DrmInfoResult EMPTY = new DrmInfoResult();

    public DRM drm = DRM.NONE;
    public Pair<String, RuntimeException> idAndException;
    public String uniqueId;
    public ValueHolder lazyDrm;
    public BookariManifest manifest = BookariManifest.EMPTY;
    private boolean bookIdResolved;
    private String bookId;

    @Override
    public DRM getDrm() {
        return drm;
    }

    @Override
    public BookariManifest getManifest() {
        return manifest;
    }

    /**
     * The book id, computed by the first call.
     */
    @Override
    public synchronized String getLicenseId() {
        if (!bookIdResolved) {
            bookId = lazyDrm != null ? (String) lazyDrm.get() : null;
            bookIdResolved = true;
        }
        return bookId;
    }

    /**
     * The DRM id of the file; the error met while reading it is thrown.
     */
    @Override
    public String getAdeptId() {
        if (idAndException == null) {
            return null;
        }
        if (idAndException.second != null) {
            throw idAndException.second;
        }
        return idAndException.first;
    }

    /**
     * The EPUB unique identifier.
     */
    @Override
    public String getPublisher() {
        return uniqueId;
    }

    @Override
    public String toString() {
        return "DrmInfoResult{drm=" + drm + ", uniqueId=" + uniqueId + '}';
    }
}
