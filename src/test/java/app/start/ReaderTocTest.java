package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ListView;

import app.reader.actions.BaseReaderView;
import app.reader.epub3.abr.Epub3AbrPresenter;

import com.ixrovel.android.reader.activities.ReaderActivity;
import com.ixrovel.android.reader.activities.ReadiumReaderActivity;
import com.ixrovel.android.reader.views.EpubWebView;
import com.ixrovel.android.reader.views.ReaderAnnotationsPanel;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/**
 * The reader's bottom toolbar: "Table of contents" opens the course book's contents page ("home"),
 * which lists the chapters; "Progress" opens its progress page ("sommaire"), which lists the lessons.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderTocTest {

    @Test
    public void tappingTableOfContentsOpensTheContentsPageListingTheChapters() throws Exception {
        String page = pageOpenedBy(R.id.table_of_contents_item, "home");
        for (String chapter : new String[] {"Leçon 1 – Bonjour", "Leçon 2 – Les nombres", "Leçon 3 – Au marché"}) {
            assertTrue(page, page.contains(chapter));
        }
    }

    @Test
    public void tappingProgressOpensTheCourseProgressPage() throws Exception {
        String page = pageOpenedBy(R.id.progress_item, "sommaire");
        assertTrue(page, page.contains("Sommaire – votre progression"));
        assertTrue(page, page.contains("Leçon 3 – Au marché"));
    }

    @Test
    public void tappingAChapterInTheContentsPanelOpensItInThePage() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        ReaderActivity reader = (ReaderActivity) driver.current;
        ReaderAnnotationsPanel panel = openPanel(driver, reader, "SHOW_TOC");
        assertTrue(panel.isOpen());
        ListView list = panel.tabHost.getCurrentView().findViewById(R.id.listview);
        list.performItemClick(null, 1, 1);
        driver.settle();

        // the page is sent to chapter 2 in the same reader (no restart)
        assertSame(reader, driver.current);
        EpubWebView webView = ((Epub3AbrPresenter) reader.readerPresenter).webViewHolder.webView;
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("ReadiumSDK.reader.openContentUrl(") && js.contains("chapter2.xhtml"));
        // and the jump closes the side panel, as the PDF reader's does
        assertFalse(panel.isOpen());
    }

    /** The reader's side panel opened by one of its actions (on a key, as the reader's key settings allow). */
    static ReaderAnnotationsPanel openPanel(AppDriver driver, ReaderActivity reader, String action) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(reader).edit().putString("prefReaderKeyVolUp", action).commit();
        reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        driver.settle();
        return ((BaseReaderView) reader.readerController).sidePanel;
    }

    /** Taps the toolbar item; the web view is sent to the spine item, fetched from the reader's local server. */
    private static String pageOpenedBy(int itemId, String spineId) throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        ReaderActivity reader = (ReaderActivity) driver.current;
        assertEquals(ReadiumReaderActivity.class, reader.getClass());

        reader.getToolbar().getActionViewById(itemId).performClick();
        driver.settle();

        Epub3AbrPresenter presenter = (Epub3AbrPresenter) reader.readerPresenter;
        EpubWebView webView = presenter.webViewHolder.webView;
        assertEquals("ReadiumSDK.reader.openSpineItemPage(\"" + spineId + "\", 0);", shadowOf(webView).getLastEvaluatedJavascript());
        String href = presenter.openPackage.getSpineItem(spineId).getHref();
        Uri url = Uri.parse(presenter.webViewHolder.getServerUrl()).buildUpon().appendEncodedPath(href).build();
        return IOUtils.toString(AppDriver.served(webView, url.toString()).getData(), StandardCharsets.UTF_8);
    }
}
