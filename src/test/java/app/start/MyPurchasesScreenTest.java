package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.ixrovel.android.opds.activities.OpdsHomeActivity;
import com.ixrovel.android.opds.utils.OpdsCollection;
import com.ixrovel.android.purchases.activities.MyPurchasesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The purchases screen, opened after the start from the catalogs home's "My purchases" row: with no DRM account and no paid store subscription, it lists no purchase and says so.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPurchasesScreenTest {

    @Test
    public void thePurchasesScreenShowsAnEmptyList() throws Exception {
        AppDriver driver = new AppDriver().firstStart();

        driver.open(OpdsHomeActivity.class);
        ListView list = ((OpdsHomeActivity) driver.current).listView;
        int row = 0;
        while (!"My purchases".equals(String.valueOf(((OpdsCollection) list.getItemAtPosition(++row)).name))) {
        }
        list.performItemClick(list, row, row);
        driver.settle();
        // the screen hides its refresh spinner a second after the sync
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(MyPurchasesActivity.class, driver.current.getClass());
        MyPurchasesActivity screen = (MyPurchasesActivity) driver.current;
        assertEquals("My purchases", screen.getTitle().toString());
        assertFalse(screen.commentsViewPullToRefreshWrapper.isRefreshing());
        assertEquals(0, screen.booksAdapter.getItemCount());
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(driver.app.getString(
                com.ixrovel.assimil.zh_cn.fr.chinois.R.string.empty_my_purchases)));
    }
}
