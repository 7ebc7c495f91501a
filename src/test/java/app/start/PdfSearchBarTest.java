/*
 * The test opens a two-page PDF, shows the search bar with the search key, types a word found only
 * on page 2, and presses next. It then checks the search presenter's pending highlight and the
 * page index in both the view and the renderer. The downgraded search presenter is cast to
 * ReaderSearchPresenter to reach pendingHighlight.
 */
package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;

import app.reader.actions.BaseReaderView;
import app.reader.annotation2.PageRenderer;
import app.reader.annotation2.ReaderSearchPresenter;

import com.ixrovel.android.reader.activities.PdfiumReaderActivity;
import com.ixrovel.android.reader.views.zoomable.ZoomablePageView;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** In the PDF reader, the search bar finds a word on the second page and shows that page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfSearchBarTest {

    @Test
    public void theSearchBarShowsThePageOfTheWord() throws Exception {
        AppDriver driver = ImportBooksTest.startWithMountedStorage();
        // The word dragons appears only on the second page, so a match has to move the view.
        PdfiumReaderActivity reader = OpenPdfTest.openPdf(driver, null, "Searched", "Nothing to see here.", "Here be dragons.");
        ZoomablePageView view = (ZoomablePageView) ((BaseReaderView) reader.readerController).pageView;
        OpenPdfTest.draw(driver, view);

        reader.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        driver.settle();
        EditText input = reader.findViewById(R.id.search_input);
        assertTrue(input.isShown());
        input.setText("dragons");
        reader.findViewById(R.id.search_next).performClick();
        driver.settle();
        // Drawing after the search lets the jump to the found page be rendered before the page
        // checks run.
        OpenPdfTest.draw(driver, view);

        PageRenderer renderer = (PageRenderer) reader.readerPresenter;
        ReaderSearchPresenter search = (ReaderSearchPresenter) renderer.getDowngradedSearchPresenter();
        // The pending highlight holds the matched line, and the message shows its text if the
        // check fails.
        assertTrue(search.pendingHighlight.text, search.pendingHighlight.text.contains("Here be dragons"));
        // Index 1 is the second page.
        assertEquals(1, view.currentPage);
        assertEquals(1, renderer.getInnerPageIndex());
    }
}
