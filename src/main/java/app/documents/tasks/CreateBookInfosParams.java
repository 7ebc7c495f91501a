/*
 * Groups the inputs used to create the stored record of a book file: the file itself, its DRM, its
 * MIME type, an optional license id and checksum, and a DRM info object that callers attach
 * afterwards.
 */
package app.documents.tasks;

import app.drm.bookinfo.DrmInfo2;

import com.hw.cookie.drm.DRM;

import java.io.File;

public class CreateBookInfosParams {
    public final DRM drm;
    public final File file;
    public final String mimetype;
    public final String checksum;
    public final String drmLicenseId;
    /**
     * Left mutable, unlike the other fields, so it can be set after construction.
     */
    public DrmInfo2 bookFileInfo;

    public CreateBookInfosParams(final File file, final DRM drm, final String mimetype,
                                 final String drmAccount, final String drmVendor) {
        // Leaves drmLicenseId and checksum null.
        this(file, drm, mimetype, drmAccount, drmVendor, null, null);
    }

    public CreateBookInfosParams(final File file, final DRM drm, final String mimetype,
                                 final String drmAccount, final String drmVendor,
                                 final String drmLicenseId, final String checksum) {
        this.file = file;
        this.drm = drm;
        this.mimetype = mimetype;
        this.drmLicenseId = drmLicenseId;
        this.checksum = checksum;
    }

    @Override
    public String toString() {
        return "CreateBookInfosParams{" + "file=" + file + ", drm=" + drm + ", mimetype='" + mimetype + '\'' + ", drmAccount='" + null + '\'' + ", drmVendor='" + null + '\'' + ", drmLicenseId='" + drmLicenseId + '\'' + ", checksum='" + checksum + '\'' + ", bookFileInfo=" + bookFileInfo + '}';
    }
}
