/*
 * Imports a book from a folder, then acts as the launcher would. It starts the shortcut picker,
 * taps the book's title, and reads the result the picker returns. It then starts the intent
 * carried inside that result. The checks follow this chain: the picker finishes with RESULT_OK,
 * and the shortcut has a name and an icon. Finally, the reader opens on the same title.
 */
package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import codec.NoteCodec;

import com.ixrovel.android.library.activities.CreateShortcut;
import com.ixrovel.android.reader.activities.ReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/**
 * The launcher asks the app for a book shortcut (CREATE_SHORTCUT): the picker lists the library,
 * the chosen book (one imported from a folder, not the course book) comes back as a named shortcut,
 * and the shortcut opens that book in the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class BookShortcutTest {

    @Test
    public void aBookShortcutOpensTheBookInTheReader() throws Exception {
        AppDriver driver = ImportBooksTest.startWithMountedStorage();
        File folder = new File(NoteCodec.defaultPath);
        folder.mkdirs();
        String title = "Tiny Tales of the River";
        ImportBooksTest.writeEpub(new File(folder, "Tiny Tales.epub"), title);
        // The library screen left by the import is finished before the picker is shown.
        ImportBooksTest.importFromFolder(driver, "Tiny Tales.epub").finish();

        driver.show(new Intent(Intent.ACTION_CREATE_SHORTCUT));
        driver.settle();
        Activity picker = driver.current;
        assertEquals(CreateShortcut.class, picker.getClass());
        // Tapping the title chooses the book. No settle follows, because the picker ends with a
        // result instead of starting another screen.
        OpenPdfTest.tap(DeleteBookTest.find(picker.getWindow().getDecorView(), title));

        ShadowActivity shadow = shadowOf(picker);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals(title, result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // Either form of icon extra, a bitmap or a resource, is accepted.
        assertTrue(result.hasExtra(Intent.EXTRA_SHORTCUT_ICON) || result.hasExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE));

        // This nested intent is the one the launcher fires when the shortcut is tapped.
        driver.show(result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT));
        driver.settle();
        assertTrue(driver.screens.toString(), driver.current instanceof ReaderActivity && !driver.current.isFinishing());
        // The title held by the reader shows that the picked book was opened, not the course book.
        assertEquals(title, ((ReaderActivity) driver.current).readerPresenter.bookInfos.getTitle());
    }
}
