/*
 * Checks the library screen after a first start: the course book must be listed, and the sort
 * criteria and order toggle must reorder the books. A second book is imported so that reordering
 * shows. sortBy picks a criterion through the header's popup menu, and NotebookScreenTest reuses
 * it. titles reads the order from the list adapter.
 */
package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import codec.NoteCodec;


import app.eula.BookFileManager;

import com.ixrovel.android.library.activities.FilteredActivity;
import com.ixrovel.android.library.activities.LibraryActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The library screen after the first start: it lists the imported course book; the sort header and the order box reorder the books. */
@RunWith(RobolectricTestRunner.class)
public class LibraryScreenTest {

    @Test
    public void theLibraryListsTheImportedCourseBook() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        String title = BookFileManager.getInstance().bookInfos.getTitle();

        // The library is opened explicitly because the first start does not leave it on screen.
        driver.open(LibraryActivity.class);

        assertEquals(LibraryActivity.class, driver.current.getClass());
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(title));
    }

    @Test
    public void theSortHeaderAndTheOrderBoxReorderTheBooks() throws Exception {
        AppDriver driver = ImportBooksTest.startWithMountedStorage();
        String course = BookFileManager.getInstance().bookInfos.getTitle();
        // A second EPUB written to the default folder and imported gives two books, so a change of
        // order can be observed.
        File folder = new File(NoteCodec.defaultPath);
        folder.mkdirs();
        ImportBooksTest.writeEpub(new File(folder, "Zebra.epub"), "Zebra Zoo");
        LibraryActivity library = ImportBooksTest.importFromFolder(driver, "Zebra.epub");

        sortBy(library, library.getString(R.string.by_title));
        // By title the course book must come first, ahead of "Zebra Zoo".
        assertEquals(Arrays.asList(course, "Zebra Zoo"), titles(library));
        // By author: Ann Writer comes before the course's authors.
        sortBy(library, library.getString(R.string.by_author));
        assertEquals(Arrays.asList("Zebra Zoo", course), titles(library));
        // The order icon flips the current order, so the author order is reversed and the course
        // book comes first again.
        library.findViewById(R.id.library_order_icon).performClick();
        assertEquals(Arrays.asList(course, "Zebra Zoo"), titles(library));
    }

    /** Taps the sort header, then the criterion of that name in the menu it opens; the header shows it. */
    static void sortBy(FilteredActivity<?, ?> screen, String criterion) {
        screen.findViewById(R.id.library_change_sort_criteria_header).performClick();
        // Idling the main looper lets the popup window appear before its content is searched.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(criterion, AppDriver.clickText(shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView(), criterion));
        // A second idle lets the choice reach the header and the list before the header text is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(criterion, ((TextView) screen.findViewById(R.id.library_change_sort_criteria_header)).getText().toString());
    }

    private static List<String> titles(LibraryActivity library) {
        List<String> titles = new ArrayList<>();
        // Reading the adapter rather than the views counts every item, including rows that are not
        // laid out.
        for (int i = 0; i < library.listAdapter.getItemCount(); i++) {
            titles.add(((com.hw.cookie.ebookreader.model.BookInfos) library.listAdapter.getItem(i)).getTitle());
        }
        return titles;
    }
}
