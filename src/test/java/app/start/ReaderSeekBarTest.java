/*
 * Checks that the seek bar, the page-number label and the chapter title under the reader track the
 * page the reading system reports. Lesson 1 is shown first through the bookmark test's helper. A
 * pagination callback is then delivered straight to the interface registered on the web view, as
 * the page script would send it. The driver is settled so the views update before the assertions.
 */
package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.reader.jsbridge.Epub3JavaCallbacks;
import app.reader.jsbridge.ReadiumReaderView;

import com.ixrovel.android.reader.activities.ReaderActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The bar under the pages follows the reader: with lesson 1 shown (page 4 of the course book's 6),
 * the seek bar, the page label and the chapter line stand on it; when the reading system turns to
 * the next page, all three move on to lesson 2.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderSeekBarTest {

    @Test
    public void theSeekBarPageLabelAndChapterLineFollowAPageTurn() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        ReaderActivity reader = (ReaderActivity) driver.current;
        ReadiumReaderView view = (ReadiumReaderView) reader.readerController;
        SeekBar bar = (SeekBar) reader.findViewById(R.id.seek_bar);
        TextView label = (TextView) reader.findViewById(R.id.bookreader_pagenumber_overlay);
        TextView chapter = (TextView) reader.findViewById(R.id.chapter_text);

        ReaderBookmarkTest.showLesson1(driver, view);
        assertTrue(bar.isEnabled());
        // The bar is zero-based over six pages: its maximum is 5, and page 4 shows as progress 3
        // with the label 4/6.
        assertEquals(5, bar.getMax());
        assertEquals(3, bar.getProgress());
        assertEquals("4/6", label.getText().toString());
        assertEquals("Leçon 1 – Bonjour", chapter.getText().toString());
        // Both chapter buttons are visible because page 4 of 6 has chapters before and after it.
        assertEquals(View.VISIBLE, reader.findViewById(R.id.previous_chapter_btn).getVisibility());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.next_chapter_btn).getVisibility());

        Epub3JavaCallbacks page = (Epub3JavaCallbacks) shadowOf(view.webView).getJavascriptInterface("LauncherUI");
        // The payload names spine item 4 (zero-based), the fifth of six, so progress becomes 4 and
        // the label 5/6. The location is a JSON string nested inside the JSON, hence the double
        // escaping.
        page.onPaginationChanged("{\"paginationInfo\":{\"openPages\":[{\"spineItemPageIndex\":0,\"spineItemPageCount\":1,"
                + "\"idref\":\"ch2\",\"spineItemIndex\":4}]},\"location\":\"{\\\"idref\\\":\\\"ch2\\\",\\\"contentCFI\\\":\\\"/4/2/1:0\\\"}\"}");
        driver.settle();
        assertEquals(4, bar.getProgress());
        assertEquals("5/6", label.getText().toString());
        assertEquals("Leçon 2 – Les nombres", chapter.getText().toString());
    }
}
