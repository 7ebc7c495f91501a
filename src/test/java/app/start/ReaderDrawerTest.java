package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.view.GravityCompat;

import app.reader.epub3.abr.Epub3AbrPresenter;

import com.ixrovel.android.reader.activities.ReaderActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/**
 * The reader's navigation drawer lists its entries; tapping "Progress" closes the drawer and, once
 * it is closed, sends the reader to the course book's progress page ("sommaire").
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderDrawerTest {

    @Test
    public void theDrawersProgressEntryClosesTheDrawerAndOpensTheProgressPage() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        ReaderActivity reader = (ReaderActivity) driver.current;

        reader.drawerLayout.openDrawer(GravityCompat.START);
        slide(reader);
        assertTrue(reader.isDrawerOpen());
        List<String> texts = driver.visibleTexts();
        for (int entry : new int[] {R.string.reader_menu_table_of_contents, R.string.reader_menu_progress, R.string.infos_label}) {
            assertTrue(texts.toString(), texts.contains(reader.getString(entry)));
        }

        assertTrue(AppDriver.clickText(reader.navigationView, reader.getString(R.string.reader_menu_progress)));
        slide(reader);
        driver.settle();

        assertFalse(reader.isDrawerOpen());
        Epub3AbrPresenter presenter = (Epub3AbrPresenter) reader.readerPresenter;
        assertEquals("ReadiumSDK.reader.openSpineItemPage(\"sommaire\", 0);",
                shadowOf(presenter.webViewHolder.webView).getLastEvaluatedJavascript());
    }

    /** Robolectric draws no frames, so the drawer's slide is stepped here as drawing would step it. */
    private static void slide(ReaderActivity reader) {
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            reader.drawerLayout.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
