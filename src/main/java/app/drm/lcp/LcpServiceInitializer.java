/*
 * Builds the LCP service for the DRM system and stores it in lcpService. It combines a storage
 * provider, a network provider, a credential callback that forwards licenses to handleCredentials,
 * and an LcpStatusDocumentHandler that relays status documents. The certificate text is read from
 * the app assets and decoded as UTF-8 before ServiceFactory.build is called.
 */
package app.drm.lcp;

import android.content.Context;

import com.ixrovel.android.library.BookariApplication;

import java.io.IOException;
import java.io.InputStream;

import org.readium.sdk.lcp.LcpNetProvider;
import org.readium.sdk.lcp.ServiceFactory;
import org.readium.sdk.lcp.StorageProvider;

public final /* synthetic */ class LcpServiceInitializer implements Runnable {
    public final /* synthetic */ LcpDrmSystem f$0;
    public final /* synthetic */ BookariApplication f$1;

    public /* synthetic */ LcpServiceInitializer(LcpDrmSystem lcpDrmSystem, BookariApplication bookariApplication) {
        this.f$0 = lcpDrmSystem;
        this.f$1 = bookariApplication;
    }

    @Override
    public final void run() {
        LcpDrmSystem lcpDrmSystem = this.f$0;
        Context applicationContext = this.f$1.getApplicationContext();
        StorageProvider storageProvider = new StorageProvider(applicationContext);
        // Keeps its initial value if the asset cannot be opened or read.
        String certificate = "";
        try {
            InputStream stream = applicationContext.getAssets().open("lcp/lcp.crt");
            byte[] bytes = new byte[stream.available()];
            stream.read(bytes);
            stream.close();
            certificate = new String(bytes, "UTF-8");
        } catch (IOException e) {
            // an unreadable certificate asset leaves an empty certificate
        }
        // Both callbacks hold the LcpDrmSystem rather than a context. The status handler reads the
        // system's current handler field each time a license arrives.
        lcpDrmSystem.lcpService = ServiceFactory.build(certificate, storageProvider, new LcpNetProvider(applicationContext), license -> lcpDrmSystem.handleCredentials(license), new LcpStatusDocumentHandler(lcpDrmSystem));
    }
}
