/*
 * Launches the app through AppDriver and checks that the library manager's drmRegistry maps each
 * DRM value to its account class, with NONE and UNKNOWN both falling back to NoDrmAccount. It also
 * checks that an opened book file with no protection gives no DRM system by file.
 */
package app.drm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.drm.adobe.AdobeDrmProvider;
import app.drm.lcp.LcpDrmSystem;
import app.drm.urms.UrmsDrmSystem;
import app.eula.BookFileManager;
import app.start.AppDriver;

import com.hw.cookie.drm.DRM;
import com.ixrovel.android.library.BookariApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The DRM accounts the start registers, as opening and importing a book look them up. */
@RunWith(RobolectricTestRunner.class)
public class DrmServiceTest {

    @Test
    public void eachProtectionFindsItsAccountAndAPlainBookNone() throws Exception {
        // The registry is read only after launch has settled, since the start is what registers
        // the accounts.
        new AppDriver().launch().settle();
        DrmService drm = BookariApplication.instance.libraryManager.drmRegistry;

        assertEquals(AdobeDrmProvider.class, drm.drmSystemFor(DRM.ADOBE).getClass());
        assertEquals(LcpDrmSystem.class, drm.drmSystemFor(DRM.LCP).getClass());
        assertEquals(UrmsDrmSystem.class, drm.drmSystemFor(DRM.URMS).getClass());
        assertEquals(NoDrmAccount.class, drm.drmSystemFor(DRM.NONE).getClass());
        // UNKNOWN gets the same NoDrmAccount as NONE, not null.
        assertEquals(NoDrmAccount.class, drm.drmSystemFor(DRM.UNKNOWN).getClass());

        BookFileManager.getInstance().openOrExtractBook();
        // Unlike drmSystemFor, which gives NoDrmAccount for an unprotected book, the lookup by
        // file returns null.
        assertNull(drm.findDrmSystemForFile(BookFileManager.getInstance().bookInfos.getFile()));
    }
}
