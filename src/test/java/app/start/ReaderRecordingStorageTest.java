/*
 * Drives the reader's recording and storage bridge as the page's JavaScript would, then checks the
 * results on disk, in the web view and in the media recorder. Each bridge call runs on its own
 * thread, after which the app's main loop is settled. The saved file and the recording go through
 * the same storage object the bridge holds, so the checks read paths from that storage. The steps
 * depend on their order: save, grant the microphone, start recording, write the recorder's output,
 * then stop.
 */
package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import app.reader.jsbridge.ReadiumReaderView;
import app.reader.jsbridge.RecordingStorageBridge;

import com.hw.cookie.synchro.model.CloudFileType;
import com.ixrovel.android.reader.activities.ReaderActivity;
import com.ixrovel.android.reader.presenters.webview.readium.storage.Namespace;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * The book's own pages keep what the learner does: a file the page saves is written into the
 * book's storage and the page is told it was saved; a voice recording the page starts (microphone
 * allowed) records into the book's storage.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderRecordingStorageTest {

    @Test
    public void thePageSavesAFileAndRecordsTheVoiceIntoTheBookStorage() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        ReadiumReaderView view = (ReadiumReaderView) ((ReaderActivity) driver.current).readerController;
        // The bridge is fetched by the name it is registered under on the web view; the cast
        // throws if another kind of object is registered under that name.
        RecordingStorageBridge page = (RecordingStorageBridge) shadowOf(view.webView).getJavascriptInterface("recordingsCallbacks");

        fromPage(driver, () -> page.notifyStorageSave("file", "lesson1-answers", "text/plain", "谢谢 xièxie"));
        // The stored file is looked up by namespace and name, so the text read back must equal the
        // UTF-8 text passed to the save, Chinese characters and tone mark included.
        File saved = page.storage.getFile(Namespace.FILE, "lesson1-answers");
        assertEquals("谢谢 xièxie", FileUtils.readFileToString(saved, StandardCharsets.UTF_8));
        // Only the prefix and the quoted name of the last evaluated script are checked, so other
        // arguments of the confirmation may change.
        String script = shadowOf(view.webView).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("IxrovelReader.storage.didSave(") && script.contains("\"lesson1-answers\""));

        // The permission is granted before the start call, since recording is to begin only when
        // the microphone is allowed.
        shadowOf(driver.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        fromPage(driver, () -> page.notifyRecordingsAudioStart("audio", "lesson1-voice"));
        assertTrue(page.recordingManager.isRecording);
        // The recorder is checked through its Robolectric shadow: it must be recording and writing
        // to the audio path the storage gives for the same name.
        ShadowMediaRecorder recorder = shadowOf(page.recordingManager.recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(page.storage.getFilePath(Namespace.AUDIO, "lesson1-voice"), recorder.getOutputPath());

        // the recorder wrote its file; stopping tells the page it was saved and keeps it among the
        // book's stored files
        FileUtils.writeStringToFile(new File(recorder.getOutputPath()), "voice", StandardCharsets.UTF_8);
        fromPage(driver, page::notifyRecordingsAudioStop);
        script = shadowOf(view.webView).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("IxrovelReader.storage.didSave(") && script.contains("\"lesson1-voice\""));
        // The stored-file service is queried by local-storage type, the book's id and the file's
        // name; a null result means stop did not register the recording.
        assertNotNull(page.storage.getStoredFileService().findByDocumentId(CloudFileType.LOCAL_STORAGE, page.storage.getBookInfos().getId(),
                page.storage.getFile(Namespace.AUDIO, "lesson1-voice").getName()));
    }

    /**
     * Runs a bridge call on a separate thread, as a web view calls a JavaScript interface off the
     * main thread, waits for it to end, then settles the driver so work it posted to the main
     * thread runs before the checks.
     */
    private static void fromPage(AppDriver driver, Runnable call) throws InterruptedException {
        Thread bridge = new Thread(call);
        bridge.start();
        bridge.join();
        driver.settle();
    }
}
