package app.start;

// Stand-in for Adobe RMSDK's rendering library behind AdobeReader's native methods, which cannot be
// had here (a Robolectric shadow; every other native call answers 0, null or false). A document under
// Adobe DRM (an ADEPT META-INF/rights.xml) opens only on an activated device: with no activation (the
// DRM stand-in refuses every one) its open reports the user is not activated. Nothing else opens.

import com.hw.cookie.ebookreader.engine.adobe.AdobeDRM;
import com.hw.cookie.ebookreader.engine.adobe.AdobeReader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@Implements(AdobeReader.class)
public class ShadowAdobeReader {
    /** The handle of a document left locked; RMSDK's error id for "user not activated". */
    static final int LOCKED = 1;
    static final int USER_NOT_ACTIVATED = 11;

    @Implementation
    protected int nativeOpenDocument(String fileName, int mode, String login, String password) {
        try (ZipFile zip = new ZipFile(fileName)) {
            ZipEntry rights = zip.getEntry("META-INF/rights.xml");
            boolean adept = rights != null && new String(zip.getInputStream(rights).readAllBytes(), StandardCharsets.UTF_8).contains("http://ns.adobe.com/adept");
            return adept && AdobeDRM.loadActivations().isEmpty() ? LOCKED : 0;
        } catch (IOException e) {
            return 0;
        }
    }

    @Implementation
    protected int nativeGetError(long handle) {
        return handle == LOCKED ? USER_NOT_ACTIVATED : 0;
    }
}
