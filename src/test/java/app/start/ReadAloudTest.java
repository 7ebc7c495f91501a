package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import app.reader.jsbridge.ReadiumReaderView;
import app.reader.jsbridge.TtsJsBridge;
import app.reader.tts.TtsSpeaker;

import android.preference.PreferenceManager;
import com.ixrovel.android.reader.activities.ReaderActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWebView;

/**
 * Read aloud: with the reader's "Read aloud" action on a key (the reader's key settings), pressing
 * it shows the player and asks the page's script for the next sentence; each sentence the script
 * hands back is spoken by the device's text-to-speech engine.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudTest {

    @Test
    public void theReadAloudActionShowsThePlayerAndSpeaksThePageSentences() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        ReaderActivity reader = (ReaderActivity) driver.current;
        PreferenceManager.getDefaultSharedPreferences(reader).edit().putString("prefReaderKeyVolDown", "TTS").commit();

        reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        driver.settle();

        assertTrue(reader.findViewById(R.id.tts_player).isShown());
        ShadowWebView webView = shadowOf(((ReadiumReaderView) reader.readerController).webView);
        assertEquals("IxrovelReader.tts.next();", webView.getLastEvaluatedJavascript());

        // the page's script reads the page's sentences out and hands them over one by one
        String sentence = "Nǐ hǎo ! Dans cette première leçon, on salue, on se présente et on apprend à dire merci.";
        ((TtsJsBridge) webView.getJavascriptInterface("ttsCallbacks")).ttsSpeakUtterance(sentence);
        driver.settle();

        assertEquals(sentence, shadowOf(TtsSpeaker.INSTANCE.tts).getLastSpokenText());
    }

    @Test
    public void closingThePlayerLetsTheDeviceSleepAgain() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        ReaderActivity reader = (ReaderActivity) driver.current;
        PreferenceManager.getDefaultSharedPreferences(reader).edit().putString("prefReaderKeyVolDown", "TTS").commit();
        reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        driver.settle();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        reader.findViewById(R.id.tts_exit).performClick();
        driver.settle();

        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
