/*
 * Drives the file explorer from the library's add popup on mounted external storage whose storage
 * permissions are granted up front. It opens a folder holding an EPUB, taps the file, and waits
 * until the import stores the book's title. A second test builds a PermissionHelper whose callback
 * appends each answer to a list. It shows the storage rationale dialog through a
 * PermissionDialogListener around that same helper, presses the dialog's negative button, and
 * expects exactly one answer: false.
 */
package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import app.dialog.permission.PermissionDialogListener;
import app.dialog.permission.PermissionHelper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.ixrovel.android.explorer.FileExplorerActivityMultiSources;
import com.ixrovel.android.library.activities.LibraryActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The library's add menu opens the file explorer on the device storage; a tapped book file there is imported. */
@RunWith(RobolectricTestRunner.class)
public class ExplorerImportTest {

    @Test
    public void aBookTappedInTheExplorerIsImported() throws Exception {
        AppDriver driver = ImportBooksTest.startWithMountedStorage();
        // Both permissions are granted before the explorer opens, so it can list the storage
        // without asking for them.
        shadowOf(driver.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStorageDirectory(), "Travel");
        // The folder must exist before the book is written into it, and its name is the first row
        // tapped below.
        folder.mkdirs();
        ImportBooksTest.writeEpub(new File(folder, "Harbour.epub"), "Harbour Lights");

        LibraryActivity library = (LibraryActivity) driver.open(LibraryActivity.class).current;
        library.getToolbar().getActionViewById(R.id.library_add_btn).performClick();
        // The popup is only shown once queued main-thread work runs, so the looper is idled before
        // asking for the latest popup window.
        shadowOf(Looper.getMainLooper()).idle();
        View popup = shadowOf(driver.app).getLatestPopupWindow().getContentView();
        // clickText reports whether a view with that text was found and clicked; asserting it
        // makes a missing menu entry fail here rather than later.
        assertTrue(AppDriver.clickText(popup, library.getString(R.string.explorer)));
        driver.settle();
        assertEquals(FileExplorerActivityMultiSources.class, driver.current.getClass());

        // The storage's folders are listed; the folder, then the book in it.
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Travel"));
        // The explorer opens at the storage root, so the folder must be opened before its book is
        // listed.
        assertTrue(AppDriver.clickText(driver.current.getWindow().getDecorView(), "Travel"));
        driver.settle();
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Harbour.epub"));
        assertTrue(AppDriver.clickText(driver.current.getWindow().getDecorView(), "Harbour.epub"));
        // The import finishes later than the tap, so the test waits on the stored titles rather
        // than on a single settle.
        OpdsCatalogTest.waitFor(driver, () -> ImportBooksTest.storedTitles(driver).contains("Harbour Lights"));

        // The explicit assertion makes the test fail when the title is absent, whatever way the
        // wait ended.
        assertTrue(ImportBooksTest.storedTitles(driver).contains("Harbour Lights"));
    }

    /** Cancelling the storage permission's explanation tells the asker the permission was refused. */
    @Test
    public void cancellingThePermissionExplanationReportsARefusal() throws Exception {
        AppDriver driver = ImportBooksTest.startWithMountedStorage();
        LibraryActivity library = (LibraryActivity) driver.open(LibraryActivity.class).current;
        List<Boolean> results = new ArrayList<>();
        // results::add records every answer the helper gives, so the list shows both how many
        // answers came and their values.
        PermissionHelper helper = new PermissionHelper(results::add, library);
        helper.showRationaleDialog(new PermissionDialogListener(helper));
        ((MaterialDialog) driver.dialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // A single false: the cancel is reported once, as a refusal.
        assertEquals(Collections.singletonList(false), results);
    }
}
