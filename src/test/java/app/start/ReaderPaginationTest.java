package app.start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import app.reader.jsbridge.ReadiumReaderView;

import com.ixrovel.android.reader.activities.ReaderActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The toolbar's pagination button lists the ways to lay out the book; choosing vertical scrolling
 * hands the scroll mode to the reading system in the web view.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderPaginationTest {

    @Test
    public void choosingVerticalScrollingScrollsTheBook() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        ReaderActivity reader = (ReaderActivity) driver.current;
        ReadiumReaderView view = (ReadiumReaderView) reader.readerController;

        reader.getToolbar().getActionViewById(R.id.epub3_pagination).performClick();
        driver.settle();
        View menu = shadowOf(driver.app).getLatestPopupWindow().getContentView();
        assertTrue(AppDriver.clickText(menu, reader.getString(R.string.pagination_vertical)));
        driver.settle();

        String script = shadowOf(view.webView).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("updateSettings") && script.contains("\"scroll\":\"scroll-doc\""));
    }
}
