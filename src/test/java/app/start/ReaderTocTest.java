package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import app.reader.epub3.abr.Epub3AbrPresenter;

import com.ixrovel.android.reader.activities.ReaderActivity;
import com.ixrovel.android.reader.activities.ReadiumReaderActivity;
import com.ixrovel.android.reader.views.EpubWebView;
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
