package app.start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.reader.jsbridge.Epub3JavaCallbacks;
import app.reader.jsbridge.ReadiumReaderView;

import com.ixrovel.android.reader.activities.ReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A footnote reference tapped in the page: the reading system hands the note to the reader's page
 * bridge (on the web view's bridge thread, as a web view calls it), and the reader shows it in a
 * popup with the note's title and text.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderFootnoteTest {

    @Test
    public void aFootnoteFromThePageShowsInAPopup() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        ReadiumReaderView view = (ReadiumReaderView) ((ReaderActivity) driver.current).readerController;
        final Epub3JavaCallbacks page = (Epub3JavaCallbacks) shadowOf(view.webView).getJavascriptInterface("LauncherUI");

        Thread bridge = new Thread(() -> page.displayFootnote(
                "{\"x\":40,\"y\":120,\"title\":\"Note 1\",\"content\":\"<p>谢谢 (xièxie) : <i>merci</i>.</p>\"}"));
        bridge.start();
        bridge.join();
        driver.settle();

        List<String> texts = driver.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Note 1"));
        assertTrue(texts.toString(), texts.stream().anyMatch(text -> text.trim().equals("谢谢 (xièxie) : merci.")));
    }
}
