package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import app.eula.BookFileManager;

import com.ixrovel.android.library.activities.LibraryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The library screen after the first start: it lists the imported course book. */
@RunWith(RobolectricTestRunner.class)
public class LibraryScreenTest {

    @Test
    public void theLibraryListsTheImportedCourseBook() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        String title = BookFileManager.getInstance().bookInfos.getTitle();

        driver.open(LibraryActivity.class);

        assertEquals(LibraryActivity.class, driver.current.getClass());
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(title));
    }
}
