/*
 * Download handler for Adobe DRM sign-ins: it reuses the base handler's per-file download and also
 * holds the library's DRM registry.
 */
package app.invite.handlers;

import app.drm.service.DrmService;
import app.reader.model3.BookStore;

import com.ixrovel.android.appinvite.model.AdobeDrmSignin;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.MnoActivity;

public class AdobeDrmImportHandler extends BaseDownloadHandler<AdobeDrmSignin> {
    public final DrmService drmManager;

    public AdobeDrmImportHandler(BookariApplication application, MnoActivity activity, BookStore store) {
        super(application, activity, store);
        // The application's library manager must already be set when this handler is built.
        this.drmManager = application.libraryManager.drmRegistry;
    }
}
