package app.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.reader.actions.BaseReaderView;

import com.ixrovel.android.reader.activities.PdfiumReaderActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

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

        centreTap(driver, (BaseReaderView) reader.readerController);
        assertFalse(top.isShown() || bottom.isShown() || back.isShown());

        centreTap(driver, (BaseReaderView) reader.readerController);
        assertTrue(top.isShown() && bottom.isShown() && back.isShown());
    }

    private static void centreTap(AppDriver driver, BaseReaderView readerView) throws InterruptedException {
        View touch = readerView.touchDispatcher;
        float x = touch.getWidth() / 2f, y = touch.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 500));
        driver.settle();
    }
}
