package app.drm.lcp;

import app.drm.lcp.status.StatusDocument;
import app.io.zip.StringUtils;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.drm.lcp.LcpError;
import com.ixrovel.drm.lcp.status.request.model.LcpActivations;

public class LcpLicenseState {
    public String passphrase;
    public LcpActivations activations;
    public LcpError error;
    public StatusDocument statusDocument;

    public String getStatusId() {
        return statusDocument != null ? statusDocument.publicationChecksum : null;
    }

    /**
     * True only when a status checksum exists, the book is present and its md5 differs: checksum
     * "a1", md5 "b2" gives true; no status document gives false.
     */
    public boolean needsDeregistration(BookInfos bookInfos) {
        return (StringUtils.isNotEmpty(getStatusId()) && bookInfos != null &&
                !StringUtils.equals(bookInfos.md5, getStatusId())
        );
    }
}
