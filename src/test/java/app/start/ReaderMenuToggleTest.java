package app.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.reader.actions.BaseReaderView;

import com.ixrovel.android.reader.activities.PdfiumReaderActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * In the PDF reader, a tap in the middle of the page hides the reader's bars and the history's
 * Back view, and a second one brings them back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderMenuToggleTest {

    @Test
    public void aSecondCentreTapShowsTheHiddenMenuAgain() throws Exception {
        AppDriver driver = ImportBooksTest.startWithMountedStorage();
        PdfiumReaderActivity reader = PdfLinkTest.followLink(driver);
        View top = reader.findViewById(R.id.toolbar_actionbar), bottom = reader.findViewById(R.id.toolbar);
        View back = reader.findViewById(R.id.bookreader_previous);
        assertTrue(top.isShown() && bottom.isShown() && back.isShown());

        PdfLinkTest.tap(driver, ((BaseReaderView) reader.readerController).touchDispatcher, 2);
        assertFalse(top.isShown() || bottom.isShown() || back.isShown());

        PdfLinkTest.tap(driver, ((BaseReaderView) reader.readerController).touchDispatcher, 2);
        assertTrue(top.isShown() && bottom.isShown() && back.isShown());
    }
}
