/*
 * Robolectric test of OpenBookUtil's mapping from reader engine to reader screen class. Readium
 * and Pdfium each get their own activity, while RMSDK and UNKNOWN both resolve to
 * AdobeReaderActivity.
 */
package app.book.open;

import static org.junit.Assert.assertEquals;

import com.ixrovel.android.reader.activities.AdobeReaderActivity;
import com.ixrovel.android.reader.activities.PdfiumReaderActivity;
import com.ixrovel.android.reader.activities.ReadiumReaderActivity;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which reader screen a book opens in, by the engine chosen for it. */
@RunWith(RobolectricTestRunner.class)
public class ReaderChoiceTest {

    @Test
    public void eachEngineOpensItsOwnReaderAndAnUnknownOneTheAdobeReader() {
        assertEquals(ReadiumReaderActivity.class, OpenBookUtil.getReaderActivityClass(ReaderSDK.READIUM));
        assertEquals(PdfiumReaderActivity.class, OpenBookUtil.getReaderActivityClass(ReaderSDK.PDFIUM));
        assertEquals(AdobeReaderActivity.class, OpenBookUtil.getReaderActivityClass(ReaderSDK.RMSDK));
        // UNKNOWN checks the fallback: it is expected to resolve to AdobeReaderActivity, the same
        // as RMSDK.
        assertEquals(AdobeReaderActivity.class, OpenBookUtil.getReaderActivityClass(ReaderSDK.UNKNOWN));
    }
}
