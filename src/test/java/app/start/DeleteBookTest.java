package app.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.cloud.server.LocalCloudServer;
import app.eula.BookFileManager;

import com.ixrovel.android.library.activities.LibraryActivity;
import com.ixrovel.android.reader.activities.ReaderActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Deleting a book from the library: a long press selects it, Delete confirmed removes it from the list and the database. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)     // the signed-in start first: the app keeps its account in static fields
public class DeleteBookTest {
    /** The cloud of the synced book's test, set before the app's first start in this JVM (the app reads its address once). */
    static final LocalCloudServer CLOUD = CloudSyncTest.localCloud();

    @Test
    public void aDeletedBookLeavesTheListAndTheDatabase() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        String title = BookFileManager.getInstance().bookInfos.getTitle();
        LibraryActivity library = (LibraryActivity) driver.open(LibraryActivity.class).current;
        longPress(library, title);
        View delete = library.getWindow().getDecorView().findViewById(R.id.delete);
        delete.performClick();
        driver.settle();
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Delete 1 books?"));
        driver.press(DialogInterface.BUTTON_POSITIVE);

        assertFalse(ImportBooksTest.storedTitles(driver).contains(title));
        assertFalse(driver.visibleTexts().toString(), driver.visibleTexts().contains(title));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("0 items"));
    }

    @Test
    public void aCloudBookDeletedEverywhereIsDeletedInTheCloudToo() throws Exception {
        AppDriver driver = CloudSyncTest.signedIn(CLOUD);
        CloudSyncTest.sync(driver, (ReaderActivity) driver.current, 1);
        String title = BookFileManager.getInstance().bookInfos.getTitle();
        deleteSynced(driver, CLOUD, title, R.id.cloud_option_remove_enerywhere);
        assertFalse(ImportBooksTest.storedTitles(driver).contains(title));
    }

    /**
     * Deletes the synced book from the library with the cloud option given and runs the sync the
     * deletion starts: the cloud is asked to delete it.
     */
    static void deleteSynced(AppDriver driver, LocalCloudServer cloud, String title, int option) throws Exception {
        LibraryActivity library = (LibraryActivity) driver.open(LibraryActivity.class).current;
        longPress(library, title);
        library.getWindow().getDecorView().findViewById(R.id.delete).performClick();
        driver.settle();
        driver.dialog().findViewById(option).performClick();
        int asked = cloud.asked.size();
        while (shadowOf(driver.app).getNextStartedService() != null) {
            // the starts asked before, already run
        }
        driver.press(DialogInterface.BUTTON_POSITIVE);
        for (int i = 0; i < 20 && shadowOf(driver.app).peekNextStartedService() == null; i++) {
            driver.settle();     // the removal runs in the background, then starts the sync
        }
        CloudSyncTest.runSyncService(driver);
        driver.settle();
        assertTrue(cloud.asked.toString(), cloud.asked.subList(asked, cloud.asked.size()).contains("/cloud/sync/sync/deleteSync"));
    }

    /** A long press on the row of the book, as a finger would: it starts the selection with it. */
    static void longPress(LibraryActivity library, String title) {
        View row = find(library.getWindow().getDecorView(), title);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        row.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
