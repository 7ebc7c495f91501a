package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import app.reader.jsbridge.Epub3JavaCallbacks;
import app.reader.jsbridge.ReadiumReaderView;
import app.reader.model2.BookLocation;

import com.ixrovel.android.reader.activities.ReaderActivity;
import com.ixrovel.android.reader.activities.ReadiumReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The reader keeps the reading position: the page turned to (as the reading page reports it back
 * to the reader) is saved when the reader is closed, and the book reopens there on the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderReopenAtPositionTest {

    @Test
    public void closingTheReaderSavesThePositionAndTheBookReopensThere() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        ReaderActivity reader = (ReaderActivity) driver.current;

        // the reading page reports that chapter 2 ("ch2") is on screen, as after a page turn
        Epub3JavaCallbacks page = (Epub3JavaCallbacks) shadowOf(((ReadiumReaderView) reader.readerController).webView).getJavascriptInterface("LauncherUI");
        page.onPaginationChanged("{\"paginationInfo\":{\"openPages\":[{\"idref\":\"ch2\",\"spineItemIndex\":3,\"spineItemPageIndex\":0,\"spineItemPageCount\":1}]},"
                + "\"location\":\"{\\\"idref\\\":\\\"ch2\\\",\\\"contentCFI\\\":\\\"/4/2/1:0\\\"}\"}");
        driver.settle();

        // the reader is closed (what Back does to it; Robolectric's Back at the task root skips
        // the activity's own finish)
        reader.finish();
        driver.settle();

        // the app started again opens the book again, at chapter 2
        driver.show(driver.app.getPackageManager().getLaunchIntentForPackage(driver.app.getPackageName()));
        driver.settle();
        assertEquals(ReadiumReaderActivity.class, driver.current.getClass());
        assertNotSame(reader, driver.current);
        ReaderActivity reopened = (ReaderActivity) driver.current;
        BookLocation location = new BookLocation(reopened.readerPresenter.pageController.selectedAnnotation);
        assertEquals("ch2", location.idref);
        assertEquals("/4/2/1:0", location.contentCFI);
    }
}
