/*
 * Opens the catalog viewer on the root feed, whose search link makes the toolbar's search item
 * visible. The test opens the search bar, types a title and submits it with the keyboard's search
 * action. The server answers the query at /search.atom with a feed titled "Search: " plus the
 * query, which holds Book Two only when the query matches that title.
 */
package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;

import com.ixrovel.android.opds.activities.OpdsViewerActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The catalog's search bar: the feed's OpenSearch description gives the query address; the results are listed. */
@RunWith(RobolectricTestRunner.class)
public class OpdsSearchTest {
    private final OpdsTestServer server = new OpdsTestServer();

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aSearchListsTheMatchingBooks() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        Intent intent = new Intent(driver.app, OpdsViewerActivity.class).putExtra("URL", server.url("/catalog.atom")).putExtra("FROM_IXROVEL", true);
        OpdsViewerActivity viewer = (OpdsViewerActivity) driver.show(intent);
        OpdsCatalogTest.waitFor(driver, () -> viewer.currentDocument != null);

        // The toolbar's search button (shown since the feed has a search link), then the query.
        MenuItem search = viewer.supportToolbar.getMenu().findItem(R.id.menu_search);
        assertTrue(search.isVisible());
        viewer.supportToolbar.getMenu().performIdentifierAction(R.id.menu_search, 0);
        assertTrue(viewer.searchToolbar.searchView.isShown());
        viewer.searchToolbar.searchView.editText.setText("Book Two");
        viewer.searchToolbar.searchView.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The wait checks the title because the root feed, titled Test shelf, stays current until
        // the result feed replaces it.
        OpdsCatalogTest.waitFor(driver, () -> viewer.currentDocument.title.startsWith("Search"));

        assertEquals("Search: Book Two", viewer.currentDocument.title);
        // There is exactly one entry because the server matches the query against Book Two alone,
        // ignoring case.
        assertEquals(1, viewer.currentDocument.getEntries().size());
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Book Two"));
    }
}
