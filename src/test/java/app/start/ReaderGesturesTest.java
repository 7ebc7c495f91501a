package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.WindowManager;

import app.reader.chrome.ReaderChromeBase;
import app.reader.jsbridge.GestureCallbacks;
import app.reader.jsbridge.ReadiumReaderView;
import app.reader.model2.EpubBookReader;

import com.ixrovel.android.reader.activities.ReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Gestures on the page, reported by the reading system through the gesture bridge (on the web
 * view's bridge thread): a tap in the middle of the page hides the reader's toolbar (and the system
 * bars) and a second one shows it; pinching out makes the text larger.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderGesturesTest {

    @Test
    public void aTapTogglesTheToolbarAndAPinchEnlargesTheText() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        ReaderActivity reader = (ReaderActivity) driver.current;
        ReadiumReaderView view = (ReadiumReaderView) reader.readerController;
        GestureCallbacks page = (GestureCallbacks) shadowOf(view.webView).getJavascriptInterface("gestureCallbacks");
        String middle = "{\"x\":" + view.touchDispatcher.getWidth() / 2 + ",\"y\":" + view.touchDispatcher.getHeight() / 2 + "}";

        boolean shown = view.isMenuVisible();
        fromPage(driver, () -> page.onTap(middle));
        assertNotEquals(shown, view.isMenuVisible());
        assertEquals(!shown, reader.getToolbar().isShown());
        // with the fullscreen preference on (its default), the system bars go with the menu
        View frame = ((ReaderChromeBase) view.uiController).frameLayout;
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LOW_PROFILE, frame.getSystemUiVisibility());
        assertTrue((reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        fromPage(driver, () -> page.onTap(middle));
        assertEquals(shown, view.isMenuVisible());
        assertEquals(shown, reader.getToolbar().isShown());
        assertEquals(0, frame.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LOW_PROFILE);
        assertEquals(0, reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        EpubBookReader book = (EpubBookReader) reader.readerPresenter.getBookReader();
        int before = book.viewerSettings.mFontSize;
        fromPage(driver, page::onPinchOut);
        assertTrue(book.viewerSettings.mFontSize > before);
    }

    private static void fromPage(AppDriver driver, Runnable call) throws InterruptedException {
        Thread bridge = new Thread(call);
        bridge.start();
        bridge.join();
        driver.settle();
    }
}
