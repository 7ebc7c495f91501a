package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import app.eula.BookFileManager;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.BookariSingleBookSplashScreen;
import com.ixrovel.android.reader.activities.ReadiumReaderActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start, as Android launches the app: application, launcher splash, EULA, course book, reader. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsTheEulaThenImportsTheCourseBookAndOpensItInTheReader() throws Exception {
        AppDriver driver = new AppDriver().launch().settle();
        assertTrue(driver.visibleTexts().contains(driver.app.getString(R.string.eula_title)));

        driver.press(DialogInterface.BUTTON_POSITIVE);

        assertEquals(ReadiumReaderActivity.class, driver.current.getClass());
        BookInfos book = BookFileManager.getInstance().bookInfos;
        assertNotNull("imported into the library database", book.getId());
        assertEquals(book, BookariApplication.instance.getBookSynchronizer().getDocumentById(book.getId()));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(book.getTitle()));
    }

    @Test
    public void decliningTheEulaFinishesTheSplash() throws Exception {
        AppDriver driver = new AppDriver().launch().settle();

        driver.press(DialogInterface.BUTTON_NEGATIVE);

        assertEquals(BookariSingleBookSplashScreen.class, driver.current.getClass());
        assertTrue(driver.current.isFinishing());
    }
}
