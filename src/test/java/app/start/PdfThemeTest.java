package app.start;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;

import app.reader.actions.BaseReaderView;
import app.reader.annotation2.PageRenderer;

import com.ixrovel.android.reader.activities.PdfiumReaderActivity;
import com.ixrovel.android.reader.views.zoomable.ZoomablePageView;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The PDF reader's Theme button: the user picks the forced night theme and the page is drawn light on dark. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfThemeTest {

    @Test
    public void theForcedNightThemeDarkensThePdfPage() throws Exception {
        AppDriver driver = ImportBooksTest.startWithMountedStorage();
        PdfiumReaderActivity reader = OpenPdfTest.openPdf(driver, null, "Night Reading", "A page read at night.");
        ZoomablePageView view = (ZoomablePageView) ((BaseReaderView) reader.readerController).pageView;
        OpenPdfTest.draw(driver, view);
        PageRenderer renderer = (PageRenderer) reader.readerPresenter;
        assertTrue(OpenPdfTest.hasText(renderer.getPageModel(0).image));

        // The Theme button lists the themes; the user picks "Night (forced)" and applies it.
        reader.getToolbar().getActionViewById(R.id.select_theme).performClick();
        driver.settle();
        assertTrue(driver.visibleTexts().toString(), AppDriver.clickText(driver.dialog().getWindow().getDecorView(), "Night (forced)"));
        driver.press(DialogInterface.BUTTON_POSITIVE);
        OpenPdfTest.draw(driver, view);

        // The page is rendered again, now mostly dark.
        assertTrue(mostlyDark(renderer.getPageModel(0).image));
    }

    static boolean mostlyDark(Bitmap bitmap) {
        int dark = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                dark += Color.red(bitmap.getPixel(x, y)) < 128 ? 1 : 0;
            }
        }
        return dark > bitmap.getWidth() * bitmap.getHeight() / 2;
    }
}
