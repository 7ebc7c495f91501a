package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.LibraryActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

/**
 * The start-up popups of the library, on a start 15 days after the buy prompt last showed and at the
 * 30th launch: the update check finds no newer version (the licensing server refuses), the buy
 * prompt shows, and dismissing it lets the daily tip show alone; dismissing that shows the rate-me,
 * the end of the queue.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupPopupsTest {

    @Test
    public void theBuyPromptShowsThenTheDailyTip() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        BookariApplication.instance.getPreferences().edit()
                .putLong("prefBuyLastTime", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(15)).commit();
        driver.app.getSharedPreferences("rate_me", 0).edit().putInt("launchTimes", 29).commit();

        driver.dismissStartupPopups = false;
        driver.open(LibraryActivity.class);

        assertEquals(LibraryActivity.class, driver.current.getClass());
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(driver.app.getString(R.string.please_buy)));

        driver.press(DialogInterface.BUTTON_NEGATIVE);

        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(driver.app.getString(R.string.tips)));

        driver.press(DialogInterface.BUTTON_NEGATIVE);

        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Chinois"));
        assertTrue(((LibraryActivity) driver.current).popupQueue.isEmpty());
    }
}
