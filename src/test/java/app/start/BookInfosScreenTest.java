package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.eula.AppUtils;
import app.eula.BookFileManager;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.activities.BookInfosActivity;
import com.ixrovel.android.reader.activities.ReaderActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The reader's drawer item "book info" opens the course book's details: title, author, its file;
 * the course book has no DRM, so no "deactivate this device" link.
 */
@RunWith(RobolectricTestRunner.class)
public class BookInfosScreenTest {

    @Test
    public void theDrawersBookInfoItemShowsTheCourseBooksDetails() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        BookInfos book = BookFileManager.getInstance().bookInfos;

        ((ReaderActivity) driver.current).navigationView.bookInfos();
        driver.settle();

        assertEquals(BookInfosActivity.class, driver.current.getClass());
        assertFalse(driver.current.isFinishing());
        assertEquals("book://" + book.documentId, driver.current.getIntent().getDataString());
        List<String> texts = driver.visibleTexts();
        assertTrue(texts.toString(), texts.contains(book.getTitle()));
        assertTrue(texts.toString(), texts.contains(book.getAuthor()));
        assertTrue(texts.toString(), texts.contains(book.getPublisher()));
        // the file: its folder, name and size
        assertTrue(texts.toString(), texts.contains(book.getFile().getParent()));
        assertEquals("book.epub", book.fileName);
        assertTrue(texts.toString(), texts.contains(book.fileName));
        assertTrue(texts.toString(), texts.contains(AppUtils.Helpers.formatFileSize(driver.current, book.getFile().length())));
        // the LCP device-limit link has its text, and is hidden for this book without DRM
        assertEquals(driver.app.getString(R.string.deactivate_device_drm), ((TextView) driver.current.findViewById(R.id.deactivate)).getText().toString());
        assertFalse(driver.current.findViewById(R.id.deactivate).isShown());
    }
}
