package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.Signature;

import app.eula.BookFileManager;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.BookariSingleBookSplashScreen;
import com.ixrovel.android.reader.activities.ReadiumReaderActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

/**
 * The start, as Android launches the app: application, launcher splash, EULA, course book, reader;
 * an install the validity check refuses stops at the check's dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsTheEulaThenImportsTheCourseBookAndOpensItInTheReader() throws Exception {
        AppDriver driver = new AppDriver().launch().settle();
        assertTrue(driver.visibleTexts().contains(driver.app.getString(R.string.eula_title)));
        // turning the device creates the splash again, which goes on as before
        driver.rotate();
        assertTrue(driver.visibleTexts().contains(driver.app.getString(R.string.eula_title)));

        driver.press(DialogInterface.BUTTON_POSITIVE);

        assertEquals(ReadiumReaderActivity.class, driver.current.getClass());
        BookInfos book = BookFileManager.getInstance().bookInfos;
        assertNotNull("imported into the library database", book.getId());
        assertEquals(book, BookariApplication.instance.getBookSynchronizer().getDocumentById(book.getId()));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(book.getTitle()));
    }

    /** The course book left cut short by a copy that broke off: the start copies it again and opens it. */
    @Test
    public void aCourseBookLeftCutShortIsCopiedAgain() throws Exception {
        AppDriver driver = new AppDriver();
        File book = new File(driver.app.getFilesDir(), BookFileManager.bookFileName);
        int size;
        try (InputStream in = driver.app.getAssets().open("5098_9782700561395.epub"); OutputStream out = new FileOutputStream(book)) {
            byte[] all = in.readAllBytes();
            size = all.length;
            out.write(all, 0, size / 2);
        }

        driver.firstStart();

        assertEquals(size, book.length());
        assertEquals(ReadiumReaderActivity.class, driver.current.getClass());
        assertNotNull(BookFileManager.getInstance().bookInfos.getId());
    }

    /** Turned while the library still loads: only the new splash shows the EULA, and none stays over the reader. */
    @Test
    public void aRotationWhileTheLibraryLoadsLeavesOneEula() throws Exception {
        AppDriver driver = new AppDriver().launch();
        assertTrue(driver.visibleTexts().contains(driver.app.getString(R.string.data_loading)));

        driver.rotate();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        assertTrue(driver.visibleTexts().contains(driver.app.getString(R.string.eula_title)));
        driver.press(DialogInterface.BUTTON_POSITIVE);

        assertEquals(ReadiumReaderActivity.class, driver.current.getClass());
        assertEquals(0, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
    }

    @Test
    public void decliningTheEulaFinishesTheSplash() throws Exception {
        AppDriver driver = new AppDriver().launch().settle();

        driver.press(DialogInterface.BUTTON_NEGATIVE);

        assertEquals(BookariSingleBookSplashScreen.class, driver.current.getClass());
        assertTrue(driver.current.isFinishing());
    }

    /**
     * A preinstalled copy not signed like the OEM key: its dialog shows alone, also once the device
     * is turned, and no EULA or book follows.
     */
    @Test
    public void anInvalidInstallShowsOnlyItsDialog() throws Exception {
        AppDriver driver = new AppDriver();
        driver.app.getApplicationInfo().flags |= ApplicationInfo.FLAG_SYSTEM;
        shadowOf(driver.app.getPackageManager()).getInternalMutablePackageInfo(driver.app.getPackageName()).signatures =
                new Signature[] {new Signature("0a0b")};

        driver.launch().settle().rotate();

        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        assertTrue(driver.visibleTexts().toString(),
                driver.visibleTexts().contains(driver.app.getString(R.string.invalid_preinstalled_application, "Chinois")));
        assertEquals(Collections.singletonList(BookariSingleBookSplashScreen.class.getName()), driver.screens);
    }
}
