package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import app.reader.jsbridge.Epub3JavaCallbacks;
import app.reader.jsbridge.ReadiumReaderView;

import com.ixrovel.android.reader.activities.ReaderActivity;
import com.ixrovel.android.reader.presenters.DowngradedSearchPresenter;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Searching the EPUB from the reader: the reader's search action (the search key, as the reader's
 * key settings map it) opens the search bar, a word of lesson 1 typed and sent with "next" goes to
 * the reading system's page script, the page's answer (no further match) is told to the user, and
 * closing the bar cancels the search.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderSearchTest {

    @Test
    public void theSearchBarSendsTheWordToThePageAndClosingCancels() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        ReaderActivity reader = (ReaderActivity) driver.current;
        ReadiumReaderView view = (ReadiumReaderView) reader.readerController;

        reader.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        driver.settle();
        EditText input = reader.findViewById(R.id.search_input);
        assertTrue(input.isShown());

        // the user types a word of lesson 1 and asks for the next match
        input.setText("merci");
        reader.findViewById(R.id.search_next).performClick();
        driver.settle();
        // the Readium page script does the search in the book's page
        assertEquals("IxrovelReader.search.find(\"merci\", false);", shadowOf(view.webView).getLastEvaluatedJavascript());
        // the page reports back that the search ended without a further match: the bar says so
        ((Epub3JavaCallbacks) shadowOf(view.webView).getJavascriptInterface("LauncherUI")).searchEnded(false);
        driver.settle();
        assertEquals(reader.getString(R.string.search_no_result), ShadowToast.getTextOfLatestToast());

        // closing the bar hides it and cancels the search
        View close = ((View) input.getParent()).findViewById(R.id.close);
        close.performClick();
        driver.settle();
        assertFalse(input.isShown());
        DowngradedSearchPresenter search = view.bookReaderPresenter.getDowngradedSearchPresenter();
        assertTrue(search.canceled);
    }
}
