/*
 * Starts the app, closes the reader it first opens, then fakes a document sent by another app. The
 * Robolectric content resolver is given a bundled EPUB as the stream for a content: URI, plus a
 * one-row cursor naming the file. A VIEW intent with that URI and the EPUB type is shown. The test
 * checks that a new EPUB reader opened and shows the imported book's title with its book reader
 * still open, and that the file was copied under external storage.
 */
package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import app.eula.BookFileManager;
import app.reader.model2.EpubBookReader;
import app.ui.util.FileStorage;

import com.ixrovel.android.reader.activities.ReaderActivity;
import com.ixrovel.android.reader.activities.ReadiumReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;

import java.io.File;

/**
 * An EPUB handed to the app by another app (a VIEW intent on a content: URI, as a file manager or
 * a mail app sends it) is copied in, imported and opened in the reader. The single-book app's
 * importer answers with its one book.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenEpubViewIntentTest {

    @Test
    public void anEpubHandedOverByAnotherAppOpensInTheReader() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        ReaderActivity first = (ReaderActivity) driver.current;
        // Finishing the first reader gives the later check its meaning: the reader found
        // afterwards must be a new activity.
        first.finish();
        driver.settle();

        Uri uri = Uri.parse("content://downloads.example/document/42");
        shadowOf(driver.app.getContentResolver()).registerInputStream(uri, driver.app.getAssets().open("5098_9782700561395.epub"));
        shadowOf(driver.app.getContentResolver()).setCursor(uri, new BaseCursor() {
            public boolean moveToFirst() { return true; }
            // Only the display-name column exists, at index 0; any other column reports -1, as a
            // missing column does.
            public int getColumnIndex(String column) { return "_display_name".equals(column) ? 0 : -1; }
            public String getString(int column) { return "cours-chinois.epub"; }
            public void close() { }
        });
        driver.show(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/epub+zip"));
        driver.settle();

        assertEquals(ReadiumReaderActivity.class, driver.current.getClass());
        assertNotSame(first, driver.current);
        ReaderActivity reader = (ReaderActivity) driver.current;
        assertFalse(reader.isFinishing());
        String title = BookFileManager.getInstance().bookInfos.getTitle();
        assertEquals(title, reader.readerPresenter.bookInfos.getTitle());
        assertTrue(driver.visibleTexts().contains(title));
        assertFalse(((EpubBookReader) reader.readerPresenter.getBookReader()).isClosed());
        // The copy is named from the cursor's display name.
        File copy = new File(FileStorage.getExternalStoragePath(), "LanguageCourse/cours-chinois.epub");
        assertTrue(copy + " copied in", copy.length() > 0);
    }
}
