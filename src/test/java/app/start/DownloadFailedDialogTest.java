package app.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ixrovel.android.library.activities.LibraryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * A failed book download is told once, by the screen in front: screens keep their receivers only
 * while resumed, so a screen left behind or paused and resumed does not show the failure again.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadFailedDialogTest {

    @Test
    public void aFailedDownloadShowsOneDialogAfterTheScreenWasLeftAndResumed() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        // The reader is left for the library, as Android pauses it when another screen comes in front.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(driver.current);
        ActivityController<LibraryActivity> library = Robolectric.buildActivity(LibraryActivity.class).setup();
        driver.current = library.get();
        driver.settle();
        library.pause();
        assertEquals(0, dialogsForOneFailure(driver));
        library.resume();
        driver.settle();

        assertEquals(1, dialogsForOneFailure(driver));
    }

    private static int dialogsForOneFailure(AppDriver driver) {
        int before = ShadowDialog.getShownDialogs().size();
        driver.app.sendBroadcast(new Intent("DOWNLOAD_BOOK_FAILED").putExtra("FAILURE_TITLE", "Download failed"));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getShownDialogs().size() - before;
    }
}
