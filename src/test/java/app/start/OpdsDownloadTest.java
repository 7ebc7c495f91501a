/*
 * Drives the app from first start into the catalog viewer, pointed at the test server's Novels
 * listing, and waits for the listing to fill. It then clicks the download button of Book One's row
 * and polls the library until it holds a book with that download address. lastButton walks the
 * recycler's rows and hands each row to lastButtonOrNull, which recurses through the row's view
 * tree and matches buttons by the EntryTag set on them.
 */
package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import app.opds.actions.EntryTag;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.opds.activities.OpdsViewerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A free book's EPUB button in a catalog listing downloads the book into the library. */
@RunWith(RobolectricTestRunner.class)
public class OpdsDownloadTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own server on a newly
     * chosen port.
     */
    private final OpdsTestServer server = new OpdsTestServer();

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void theEpubButtonImportsTheBookIntoTheLibrary() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        // The listing opened as the catalogs screen opens a catalog (OpdsViewerActivity.intentFor).
        Intent intent = new Intent(driver.app, OpdsViewerActivity.class).putExtra("URL", server.url("/novels.atom")).putExtra("FROM_IXROVEL", true);
        OpdsViewerActivity viewer = (OpdsViewerActivity) driver.show(intent);
        // The listing reaches three entries only once Book Three from /novels2.atom has joined the
        // two books of /novels.atom.
        OpdsCatalogTest.waitFor(driver, () -> viewer.currentDocument != null && viewer.currentDocument.getEntries().size() == 3);

        String bookUrl = server.url("/books/one.epub");
        lastButton(viewer.bookRecyclerView, bookUrl).performClick();
        BookariApplication app = BookariApplication.instance;
        OpdsCatalogTest.waitFor(driver, () -> app.libraryManager.bookSynchronizer.findByDownloadUrl(bookUrl) != null);

        BookInfos book = app.libraryManager.bookSynchronizer.findByDownloadUrl(bookUrl);
        assertNotNull(book);
        assertEquals("Book One", book.getTitle());
        // The message is the path, so a failure shows where the file was expected.
        assertTrue(book.getFile().getPath(), book.getFile().isFile());
    }

    /** The row's last link button for that address: the format (download) button. */
    private static android.widget.Button lastButton(ViewGroup group, String href) {
        // Only the list's direct children that are ViewGroups (its rows) are searched, and the
        // first row holding a match wins. If the loop ends with no match, the test fails with the
        // address in the message.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                android.widget.Button inner = lastButtonOrNull((ViewGroup) child, href);
                if (inner != null) return inner;
            }
        }
        throw new AssertionError("no button for " + href);
    }

    /**
     * Returns the last matching button in view order. A match found inside a later child replaces
     * one found earlier, and null means the subtree has no match.
     */
    private static android.widget.Button lastButtonOrNull(ViewGroup group, String href) {
        android.widget.Button found = null;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof android.widget.Button && child.getTag() instanceof EntryTag
                    && href.equals(((EntryTag) child.getTag()).link.href)) {
                found = (android.widget.Button) child;
            } else if (child instanceof ViewGroup && lastButtonOrNull((ViewGroup) child, href) != null) {
                found = lastButtonOrNull((ViewGroup) child, href);
            }
        }
        return found;
    }
}
