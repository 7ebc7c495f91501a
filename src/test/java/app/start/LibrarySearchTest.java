/*
 * Checks the library's search bar: after the bar is opened through the activity's search
 * controller, the test types the longest word of the course title. That must keep the book listed
 * with a count of "1 items". It then types a string that matches nothing, which must hide the book
 * and show "0 items".
 */
package app.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.eula.BookFileManager;

import com.ixrovel.android.library.activities.LibraryActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.lapism.searchview.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Searching the library: a word of the book's title keeps it listed, an unrelated word empties the list. */
@RunWith(RobolectricTestRunner.class)
public class LibrarySearchTest {

    @Test
    public void typingInTheSearchBarFiltersTheBooks() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        String title = BookFileManager.getInstance().bookInfos.getTitle();
        driver.open(LibraryActivity.class);
        // The search menu item opens the bar through the activity's search controller.
        ((LibraryActivity) driver.current).searchController.setSearchVisible(true);
        SearchView search = driver.current.findViewById(R.id.search_text);
        assertTrue(search.isShown());
        // The longest word is picked; on a tie the earlier word stays because the comparison is
        // strict. For "A Tale of Two", "Tale" wins.
        String word = "";
        for (String w : title.split(" ")) {
            word = w.length() > word.length() ? w : word;
        }
        search.editText.setText(word);
        // Settling lets the filter run and the list redraw before the visible texts are read.
        driver.settle();
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(title));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("1 items"));

        // A string unlikely to occur in any title or tag.
        search.editText.setText("zyxwvq");
        driver.settle();
        assertFalse(driver.visibleTexts().toString(), driver.visibleTexts().contains(title));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("0 items"));
    }
}
