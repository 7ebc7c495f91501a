package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import app.eula.BookFileManager;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home, opened by its intent after the start has imported the course book: its book rows list it. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void homeListsTheImportedCourseBook() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        BookInfos book = BookFileManager.getInstance().bookInfos;

        driver.open(HomeActivity.class);

        assertEquals(HomeActivity.class, driver.current.getClass());
        HomeActivity home = (HomeActivity) driver.current;
        assertTrue(home.recentBooksFragment.adapter.indexOfItem(book) >= 0
                || home.readingFragment.adapter.indexOfItem(book) >= 0);
        assertTrue(driver.visibleTexts().contains(book.getTitle()));
    }
}
