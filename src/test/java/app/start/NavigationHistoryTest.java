package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.reader.actions.BaseReaderView;
import app.reader.jsbridge.Epub3JavaCallbacks;
import app.reader.jsbridge.ReadiumReaderView;

import com.ixrovel.android.reader.activities.PdfiumReaderActivity;
import com.ixrovel.android.reader.activities.ReaderActivity;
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

    @Test
    public void backReturnsFromABookmarkOpenedInTheNotesPanel() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        ReaderActivity reader = ReaderBookmarkTest.bookmarkLesson1(driver);
        ReadiumReaderView view = (ReadiumReaderView) reader.readerController;
        // the page turned on to lesson 2, the bookmark's row in the panel is tapped
        Epub3JavaCallbacks page = (Epub3JavaCallbacks) shadowOf(view.webView).getJavascriptInterface("LauncherUI");
        page.onPaginationChanged("{\"paginationInfo\":{\"openPages\":[{\"idref\":\"ch2\",\"spineItemIndex\":4,\"spineItemPageIndex\":0,\"spineItemPageCount\":1}]},"
                + "\"location\":\"{\\\"idref\\\":\\\"ch2\\\",\\\"contentCFI\\\":\\\"/4/2/1:0\\\"}\"}");
        driver.settle();
        RecyclerView list = ReaderTocTest.openPanel(driver, reader, "SHOW_BOOKMARKS").tabHost.getCurrentView().findViewById(R.id.list_view);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        driver.settle();
        assertEquals(1, reader.readerPresenter.pageController.navigationHistory.history.size());

        // Back sends the page to lesson 2 again
        reader.findViewById(R.id.bookreader_previous).performClick();
        driver.settle();
        String js = shadowOf(view.webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("ReadiumSDK.reader.openSpineItemElementCfi(\"ch2\""));
    }
}
