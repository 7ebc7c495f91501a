/*
 * Drives two of the app's content providers through its ContentResolver after a first start. The
 * BookProvider answers search suggestions, with the typed text as the last path segment and a row
 * limit. The ImageProvider streams a file stored inside the book's EPUB, addressed by the
 * archive's path followed by the entry's path. The suggestions helper turns each cursor row into
 * "text1 | text2", so a test compares all rows at once. The image test compares the streamed bytes
 * with the same zip entry read directly.
 */
package app.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.database.Cursor;
import android.net.Uri;

import app.eula.BookFileManager;
import app.metadata.model.Metadata2;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.BookariApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

/** The app's content providers, called through the ContentResolver as the framework and other apps do. */
@RunWith(RobolectricTestRunner.class)
public class LibraryProvidersTest {

    /** The search suggestions: the framework asks <authority>/search_suggest_query/<typed text>?limit=N. */
    @Test
    public void searchSuggestionsListTheBooksMatchingTheTypedText() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        BookInfos book = BookFileManager.getInstance().bookInfos;
        // The tag only reaches the provider once the document is written back through the
        // synchronizer on the next line.
        book.putMetadata(Metadata2.create(TypeMetadata.TAG, "Grammar"));
        ((BookariApplication) driver.app).libraryManager.bookSynchronizer.updateDocument(book);

        // The typed text is upper case while the expectation still matches the title, so the match
        // must ignore case; the second column holds the file name, "book.epub".
        assertEquals(List.of(book.getTitle() + " | book.epub"), suggestions(driver, "CHINOIS"));
        assertEquals(List.of(book.getTitle() + " | book.epub"), suggestions(driver, "grammar"));
        assertEquals(List.of(), suggestions(driver, "physics"));
        // a book that matches by its title and by a tag is suggested once
        book.putMetadata(Metadata2.create(TypeMetadata.TAG, "Chinois"));
        ((BookariApplication) driver.app).libraryManager.bookSynchronizer.updateDocument(book);
        // The book now matches both by its title and by the new tag, yet the list must hold a
        // single row.
        assertEquals(List.of(book.getTitle() + " | book.epub"), suggestions(driver, "chinois"));
    }

    /** The share of a book's image: the app that receives the content URI reads the image through the resolver. */
    @Test
    public void aSharedImageOfTheBookIsReadThroughItsContentUri() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        String epub = BookFileManager.getInstance().bookInfos.getFile().getAbsolutePath();
        // The URI path is the EPUB's absolute path with the entry path appended, for example
        // <package>.ImageProvider/…/book.epub/OEBPS/cover.png.
        Uri shared = Uri.parse("content://" + driver.app.getPackageName() + ".ImageProvider" + epub + "/OEBPS/cover.png");

        assertEquals("image/png", driver.app.getContentResolver().getType(shared));
        // Both the provider's stream and the zip are closed by try-with-resources, even when the
        // assertion fails.
        try (InputStream in = driver.app.getContentResolver().openInputStream(shared); ZipFile zip = new ZipFile(epub)) {
            assertArrayEquals(zip.getInputStream(zip.getEntry("OEBPS/cover.png")).readAllBytes(), in.readAllBytes());
        }
    }

    private static List<String> suggestions(AppDriver driver, String typed) {
        Uri uri = Uri.parse("content://" + driver.app.getPackageName() + ".BookProvider/" + SearchManager.SUGGEST_URI_PATH_QUERY).buildUpon()
                .appendPath(typed).appendQueryParameter(SearchManager.SUGGEST_PARAMETER_LIMIT, "50").build();
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = driver.app.getContentResolver().query(uri, null, null, null, null)) {
            while (cursor.moveToNext()) {
                // getColumnIndexOrThrow fails the test at once if the provider leaves out either
                // suggestion column.
                rows.add(cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)) + " | "
                        + cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_2)));
            }
        }
        return rows;
    }
}
