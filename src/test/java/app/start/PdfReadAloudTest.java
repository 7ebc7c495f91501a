/*
 * The test maps the volume-down key to the TTS action in the default shared preferences, presses
 * the key, and reads what Robolectric's TextToSpeech shadow recorded as spoken. Before any speech,
 * the test calls the shadow's init listener with SUCCESS itself. A bounded loop then advances the
 * main looper a second at a time and redraws the page until three texts have been spoken.
 */
package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;

import app.reader.actions.BaseReaderView;
import app.reader.tts.TtsSpeaker;

import com.ixrovel.android.reader.activities.PdfiumReaderActivity;
import com.ixrovel.android.reader.views.zoomable.ZoomablePageView;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Read aloud in the PDF reader: the reader's "Read aloud" key shows the player and the device's
 * text-to-speech engine speaks the page's sentences one by one, then goes on to the next page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfReadAloudTest {

    @Test
    public void theReadAloudKeySpeaksThePdfSentenceBySentence() throws Exception {
        AppDriver driver = ImportBooksTest.startWithMountedStorage();
        PdfiumReaderActivity reader = OpenPdfTest.openPdf(driver, null, "Spoken Pages", "The first page is read. It has two sentences.", "The second page.");
        ZoomablePageView view = (ZoomablePageView) ((BaseReaderView) reader.readerController).pageView;
        OpenPdfTest.draw(driver, view);
        // the device's speech engine reports itself ready
        shadowOf(TtsSpeaker.INSTANCE.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // commit writes synchronously, so the key mapping is in place before the key press.
        PreferenceManager.getDefaultSharedPreferences(reader).edit().putString("prefReaderKeyVolDown", "TTS").commit();

        reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // The loop runs at most ten one-second steps and stops early at three texts: the two
        // sentences of page 1 and the one sentence of page 2.
        for (int i = 0; i < 10 && shadowOf(TtsSpeaker.INSTANCE.tts).getSpokenTextList().size() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            OpenPdfTest.draw(driver, view);
        }

        assertTrue(reader.findViewById(R.id.tts_player).isShown());
        List<String> spoken = new ArrayList<>();
        for (String text : shadowOf(TtsSpeaker.INSTANCE.tts).getSpokenTextList()) {
            // Trimming makes the comparison ignore any spaces around each sentence.
            spoken.add(text.trim());
        }
        // Page index 1 shows that the reader turned to the second page in order to read it.
        assertEquals(1, view.currentPage);
        assertEquals(List.of("The first page is read.", "It has two sentences.", "The second page."), spoken);
    }
}
