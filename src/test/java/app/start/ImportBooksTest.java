/*
 * Drives the app under Robolectric through importing a hand-built EPUB from the default books
 * folder, then checks both the library database and the visible screen. The test starts the app
 * with startWithMountedStorage, writes the book with writeEpub (which adds each zip entry through
 * put), runs the add-button flow in importFromFolder, and reads rows back with storedTitles and
 * storedValues. Most helpers are static and package-visible, and LcpLoanRegisterTest uses them in
 * the same order: start, write into NoteCodec.defaultPath, import, then tap or query.
 */
package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import codec.NoteCodec;

import com.hw.cookie.document.metadata.TypeMetadata;

import app.documents.tasks.AndroidLibDataManager;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.LibraryActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Importing books from the folders: an EPUB put in the default folder is found, chosen, stored and listed, with each of its authors and subjects. */
@RunWith(RobolectricTestRunner.class)
public class ImportBooksTest {

    @Test
    public void aBookInTheFolderIsImportedAndListed() throws Exception {
        // The driver is started and the storage mounted before the folder is created and the book
        // written into it.
        AppDriver driver = startWithMountedStorage();
        File folder = new File(NoteCodec.defaultPath);
        folder.mkdirs();
        // The file name differs from the title inside the package, so the search dialog's file
        // name and the stored title are checked apart.
        writeEpub(new File(folder, "Tiny Tales.epub"), "Tiny Tales of the River");
        importFromFolder(driver, "Tiny Tales.epub");

        assertTrue(storedTitles(driver).contains("Tiny Tales of the River"));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Tiny Tales of the River"));
        // writeEpub always writes these two creators and two subjects, and storedValues sorts by
        // name, so the expected lists are in alphabetical order.
        assertEquals(Arrays.asList("Ann Writer", "Bo Penn"), storedValues(driver, "Tiny Tales of the River", TypeMetadata.AUTHOR));
        assertEquals(Arrays.asList("Rivers", "Tales"), storedValues(driver, "Tiny Tales of the River", TypeMetadata.TAG));
        // The library row shows the book's authors joined by a comma and a space, in the order
        // checked above.
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Ann Writer, Bo Penn"));
    }

    /** The first start, on a device whose primary external storage (holding the app's files folder) is mounted. */
    static AppDriver startWithMountedStorage() throws Exception {
        AppDriver driver = new AppDriver();
        // Climbs three folders above the app's external files folder and uses that as the external
        // storage directory, so the files folder lies inside the storage that is marked as
        // mounted.
        File storage = driver.app.getExternalFilesDir(null).getParentFile().getParentFile().getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(storage, Environment.MEDIA_MOUNTED);
        // firstStart hands back the driver, so callers get it ready with storage already set.
        return driver.firstStart();
    }

    /** From the library: the add button's folder search finds the file, a tap selects it, Add imports it, covers yes. */
    static LibraryActivity importFromFolder(AppDriver driver, String fileName) throws Exception {
        LibraryActivity library = (LibraryActivity) driver.open(LibraryActivity.class).current;
        // The popup only appears once the main looper runs its queued work, hence the idle before
        // reading the latest popup window.
        library.getToolbar().getActionViewById(R.id.library_add_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View popup = shadowOf(driver.app).getLatestPopupWindow().getContentView();
        // clickText reports whether a view with that text was found and clicked, so a missing menu
        // entry fails here instead of later.
        assertTrue(AppDriver.clickText(popup, library.getString(R.string.search_auto)));
        driver.settle();
        // The search lists files by file name, not by the title inside the package.
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(fileName));
        assertTrue(AppDriver.clickText(driver.dialog().getWindow().getDecorView(), fileName));
        shadowOf(Looper.getMainLooper()).idle();
        // Two positive presses in a row: the first is Add on the selection dialog, the second
        // answers yes to the covers question.
        driver.press(DialogInterface.BUTTON_POSITIVE);
        driver.press(DialogInterface.BUTTON_POSITIVE);
        return library;
    }

    /** The titles of the books in the library database. */
    static List<String> storedTitles(AppDriver driver) {
        List<String> titles = new ArrayList<>();
        AndroidLibDataManager library = (AndroidLibDataManager) ((BookariApplication) driver.app).libraryManager;
        // Reads the database directly through the app's helper instead of through the screen;
        // try-with-resources closes the cursor even when an assertion fails.
        try (Cursor cursor = library.dbHelper.getReadableDatabase().rawQuery("SELECT title FROM document", null)) {
            while (cursor.moveToNext()) {
                titles.add(cursor.getString(0));
            }
        }
        return titles;
    }

    /** The stored values of that metadata type linked to the book, sorted. */
    private static List<String> storedValues(AppDriver driver, String title, TypeMetadata type) {
        List<String> values = new ArrayList<>();
        AndroidLibDataManager library = (AndroidLibDataManager) ((BookariApplication) driver.app).libraryManager;
        // Follows the link table from each metadata row to its document and keeps rows of the
        // given title and type; the type id is passed as a string because rawQuery binds only
        // string arguments.
        try (Cursor cursor = library.dbHelper.getReadableDatabase().rawQuery("SELECT m.name FROM metadata m JOIN document_metadata l ON l.metadata_id = m.id"
                + " JOIN document d ON d.id = l.document_id WHERE d.title = ? AND m.type = ? ORDER BY m.name", new String[] {title, "" + type.id})) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }

    /** Writes a one-chapter EPUB of the given title, with more entries given as name, text pairs. */
    static void writeEpub(File file, String title, String... entries) throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            put(zip, "mimetype", "application/epub+zip");
            // The container file names content.opf at the zip's root as the package to read.
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            // The title is inserted as is into the XML, so it must not contain markup characters;
            // the manifest and spine list exactly one chapter, c1.xhtml.
            put(zip, "content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + title + "</dc:title><dc:creator>Ann Writer</dc:creator>"
                    + "<dc:creator>Bo Penn</dc:creator><dc:subject>Rivers</dc:subject><dc:subject>Tales</dc:subject>"
                    + "<dc:language>en</dc:language><dc:identifier id=\"id\">tiny-1</dc:identifier></metadata>"
                    + "<manifest><item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/></manifest><spine><itemref idref=\"c1\"/></spine></package>");
            put(zip, "c1.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>One</title></head><body><p>Once.</p></body></html>");
            // Extra entries come in name, text pairs; an odd count makes entries[i + 1] throw
            // ArrayIndexOutOfBoundsException on the last name.
            for (int i = 0; i < entries.length; i += 2) {
                put(zip, entries[i], entries[i + 1]);
            }
        }
    }

    /**
     * Each entry is written as UTF-8 text and closed before the next one is started.
     */
    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }
}
