package app.drm.lcp;

import app.drm.lcp.status.StatusDocument;
import app.io.zip.StringUtils;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.drm.lcp.LcpError;
import com.ixrovel.drm.lcp.status.request.model.LcpActivations;

public class LcpLicenseState {
    /** The checksum of the publication installed here, as last stored ("LCP_BOOK_CHECKSUM"). */
    public String installedVersion;
    public LcpActivations activations;
    public LcpError error;
    /** The status document read on opening: it carries the available version and the license link. */
    public StatusDocument updateInfo;

    public String getAvailableVersion() {
        return updateInfo != null ? updateInfo.publicationChecksum : null;
    }

    /**
     * True only when a status checksum exists, the book is present and its md5 differs: checksum
     * "a1", md5 "b2" gives true; no status document gives false.
     */
    public boolean canUpdate(BookInfos bookInfos) {
        return (StringUtils.isNotEmpty(getAvailableVersion()) && bookInfos != null &&
                !StringUtils.equals(bookInfos.md5, getAvailableVersion())
        );
    }
}
