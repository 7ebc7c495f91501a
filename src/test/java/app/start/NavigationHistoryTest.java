package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.reader.actions.BaseReaderView;

import com.ixrovel.android.reader.activities.PdfiumReaderActivity;
import com.ixrovel.android.reader.views.zoomable.ZoomablePageView;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A link followed in a book is kept in the reader's navigation history: with the toolbar shown,
 * "Back" returns to the page the link was tapped on, and "Forward" then leads to the link's page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavigationHistoryTest {

    @Test
    public void backReturnsToThePageTheLinkWasTappedOn() throws Exception {
        AppDriver driver = ImportBooksTest.startWithMountedStorage();
        PdfiumReaderActivity reader = PdfLinkTest.followLink(driver);
        BaseReaderView readerView = (BaseReaderView) reader.readerController;
        ZoomablePageView view = (ZoomablePageView) readerView.pageView;
        View back = reader.findViewById(R.id.bookreader_previous);
        View forward = reader.findViewById(R.id.bookreader_next);

        // the link's page is shown with the toolbar, and the history's Back view with it
        assertTrue(back.isShown());
        assertFalse(forward.isShown());

        back.performClick();
        driver.settle();
        OpenPdfTest.draw(driver, view);
        assertEquals(0, view.currentPage);
        assertTrue(forward.isShown());
        assertFalse(back.isShown());

        forward.performClick();
        driver.settle();
        OpenPdfTest.draw(driver, view);
        assertEquals(2, view.currentPage);
    }
}
