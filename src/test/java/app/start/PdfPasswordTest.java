/*
 * The test uses PDFBox to build a PDF encrypted with owner password owner and user password
 * secret. It imports and opens the PDF and expects the password-required toast. It then opens the
 * same file directly with a new PdfiumBookReader. A wrong password yields only a partial open and
 * an invalid-password error, while the user password yields a complete open.
 */
package app.start;

import static org.junit.Assert.assertEquals;

import app.pdf.loader.PdfiumBookReader;
import app.reader.actions.BaseReaderView;
import codec.NoteCodec;

import com.hw.cookie.document.RmsdkErrorType;
import com.hw.cookie.ebookreader.engine.BookReader;
import com.ixrovel.android.reader.activities.PdfiumReaderActivity;
import com.ixrovel.android.reader.views.zoomable.ZoomablePageView;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** A password-protected PDF is imported and tapped: the reader tells the user it needs a password;
 * the engine opens it with the right one. */
@RunWith(RobolectricTestRunner.class)
public class PdfPasswordTest {

    @Test
    public void aLockedPdfAsksForItsPassword() throws Exception {
        AppDriver driver = ImportBooksTest.startWithMountedStorage();
        // The owner and user passwords differ, and secret is the user password that the engine is
        // given later.
        PdfiumReaderActivity reader = OpenPdfTest.openPdf(driver, doc -> doc.protect(new StandardProtectionPolicy("owner", "secret", new AccessPermission())), "Locked", "A secret page.");
        assertEquals(driver.app.getString(R.string.document_error_message_passwordRequired), ShadowToast.getTextOfLatestToast());
        OpenPdfTest.draw(driver, (ZoomablePageView) ((BaseReaderView) reader.readerController).pageView);

        // The engine opens it once given the user's password, and tells a wrong one apart.
        File pdf = new File(NoteCodec.defaultPath, "Locked.pdf");
        PdfiumBookReader engine = new PdfiumBookReader(driver.app);
        engine.setPassword("wrong");
        // When asked for a complete open with a wrong password, the engine returns PARTIAL and
        // records the cause as its last error.
        assertEquals(BookReader.OpenMode.PARTIAL, engine.open(pdf.getAbsolutePath(), BookReader.OpenMode.COMPLETE));
        assertEquals(RmsdkErrorType.ERROR_INVALID_PASSWORD, engine.getLastError());
        engine.setPassword("secret");
        assertEquals(BookReader.OpenMode.COMPLETE, engine.open(pdf.getAbsolutePath(), BookReader.OpenMode.COMPLETE));
    }
}
