package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrovel.android.opds.activities.OpdsBookInfosActivity;
import com.ixrovel.android.opds.activities.OpdsHomeActivity;
import com.ixrovel.android.opds.activities.OpdsViewerActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.opds.model.OpdsEntry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The user adds a catalog on the catalogs screen and opens it: its entries are listed; a tap on a
 * section superseded by a tap on another shows only the second; a paged listing loads its next page,
 * its filter panel ticks the active facet, and a book's details show its full entry; a priced
 * book's details show its price, which opens its buy page.
 */
@RunWith(RobolectricTestRunner.class)
public class OpdsCatalogTest {
    private final OpdsTestServer server = new OpdsTestServer();

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void anAddedCatalogListsItsEntriesAndPages() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        OpdsHomeActivity home = (OpdsHomeActivity) driver.open(OpdsHomeActivity.class).current;

        // The "my catalogs" header's add button, then the dialog's title and address.
        find(home.listView, R.id.collection_create).performClick();
        driver.settle();
        ((EditText) driver.dialog().findViewById(R.id.title_view)).setText("Test shelf");
        ((EditText) driver.dialog().findViewById(R.id.url_widget)).setText(server.url("/catalog.atom"));
        driver.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(driver.visibleTexts().contains("Test shelf"));

        ListView list = home.listView;
        View row = withTag(list, "Test shelf");
        list.performItemClick(row, list.getPositionForView(row), 0);
        driver.settle();
        assertEquals(OpdsViewerActivity.class, driver.current.getClass());
        OpdsViewerActivity viewer = (OpdsViewerActivity) driver.current;
        waitFor(driver, () -> viewer.currentDocument != null);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().containsAll(java.util.Arrays.asList("Novels", "Poetry")));

        // Poetry answers slowly; the user taps Novels meanwhile: Poetry's late page is dropped.
        withTag(viewer.navigationRecyclerView, "Poetry").performClick();
        withTag(viewer.navigationRecyclerView, "Novels").performClick();
        waitFor(driver, () -> viewer.currentDocument.getEntries().size() == 3);
        Thread.sleep(1500);
        driver.settle();
        assertEquals("Novels", viewer.currentDocument.title);
        assertEquals(1, viewer.documentStack.size());
        // The listing's second page was fetched through its "next" link and appended.
        assertEquals(3, viewer.currentDocument.getEntries().size());
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Book Three"));
        assertFalse(driver.visibleTexts().contains("Odes"));
        // The listing's filter panel ticks its active facet only.
        assertTrue(((Checkable) withTag(viewer.navigationRecyclerView, "    French")).isChecked());
        assertFalse(((Checkable) withTag(viewer.navigationRecyclerView, "    English")).isChecked());

        // A book's details show its full entry, fetched from its alternate link; the shared-book
        // buttons stay hidden on a book that is not shared.
        withTag(viewer.bookRecyclerView, "Book Three").performClick();
        driver.settle();
        OpdsBookInfosActivity details = (OpdsBookInfosActivity) driver.current;
        waitFor(driver, () -> driver.visibleTexts().contains("Test Press"));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().containsAll(java.util.Arrays.asList("Test Press", "French", "The whole story.")));
        for (int id : new int[]{R.id.accept_share, R.id.decline_share, R.id.buy_share}) {
            assertFalse(details.findViewById(id).isShown());
        }
    }

    /** A priced book's buy button in the listing, and its price in its details, open the book's buy page. */
    @Test
    public void aPricedBooksPriceOpensItsBuyPage() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        // The listing opened as the catalogs screen opens a catalog (OpdsViewerActivity.intentFor).
        OpdsViewerActivity viewer = (OpdsViewerActivity) driver.show(new Intent(driver.app, OpdsViewerActivity.class).putExtra("URL", server.url("/shop.atom")));
        waitFor(driver, () -> viewer.currentDocument != null);
        ViewGroup buttons = withTag(viewer.bookRecyclerView, "Book Four").findViewById(R.id.buttons);
        assertEquals(1, buttons.getChildCount());
        buttons.getChildAt(0).performClick();
        Intent listed = shadowOf(driver.app).getNextStartedActivity();
        assertTrue(listed.getDataString(), listed.getDataString().startsWith(server.url("/buy/four")));
        withTag(viewer.bookRecyclerView, "Book Four").performClick();
        driver.settle();

        TextView price = driver.current.findViewById(R.id.price);
        assertTrue(price.isShown());
        assertEquals("4.99 EUR", price.getText().toString());
        price.performClick();
        Intent buy = shadowOf(driver.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        assertTrue(buy.getDataString(), buy.getDataString().startsWith(server.url("/buy/four")));
    }

    /** A book's details, turned with the device, still show that book. */
    @Test
    public void aBooksDetailsStayWhenTheDeviceTurns() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        OpdsViewerActivity viewer = (OpdsViewerActivity) driver.show(new Intent(driver.app, OpdsViewerActivity.class).putExtra("URL", server.url("/shop.atom")));
        waitFor(driver, () -> viewer.currentDocument != null);
        withTag(viewer.bookRecyclerView, "Book Four").performClick();
        driver.settle();
        assertEquals(OpdsBookInfosActivity.class, driver.current.getClass());

        driver.rotate();
        OpdsBookInfosActivity details = (OpdsBookInfosActivity) driver.current;
        assertEquals("Book Four", details.entry.title);
        assertEquals("4.99 EUR", ((TextView) details.findViewById(R.id.price)).getText().toString());
    }

    /** Runs the app until the condition holds (the feed loads on a background thread). */
    static void waitFor(AppDriver driver, java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        driver.settle();
    }

    static View find(ViewGroup group, int id) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = group.getChildAt(i).findViewById(id);
            if (found != null && found.isShown()) return found;
        }
        throw new AssertionError("no view " + id);
    }

    /** The row whose tag (catalog or entry) bears that title. */
    static View withTag(ViewGroup group, String title) {
        for (int i = 0; i < group.getChildCount(); i++) {
            Object tag = group.getChildAt(i).getTag();
            if (tag != null && (tag instanceof OpdsEntry ? title.equals(((OpdsEntry) tag).title) : title.equals(tag.toString())
                    || tag instanceof app.opds.model.DocumentReader && title.equals(((app.opds.model.DocumentReader) tag).title))) {
                return group.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }
}
