/*
 * Read-only view of a book's DRM kind, identifiers, publisher and manifest.
 */
package app.drm.bookinfo;

import com.hw.cookie.drm.DRM;

public interface DrmInfo2 {

    DRM getDrm();

    BookariManifest getManifest();

    String getLicenseId();

    String getAdeptId();

    String getPublisher();
}
