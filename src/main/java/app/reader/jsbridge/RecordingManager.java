/*
 * Wraps a single MediaRecorder. startRecording creates and configures a new recorder that writes
 * one channel at 44100 Hz and 96000 bit/s to the given path. stopRecording stops the recorder,
 * releases it and clears the field. isRecording becomes true only when start succeeds.
 */
package app.reader.jsbridge;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

public class RecordingManager {
    public boolean isRecording;
    public MediaRecorder recorder = null;

    public void startRecording(String audioPath) {
        MediaRecorder mediaRecorder = new MediaRecorder();
        this.recorder = mediaRecorder;
        mediaRecorder.setAudioSource(1);
        this.recorder.setOutputFormat(2);
        this.recorder.setAudioSamplingRate(44100);
        this.recorder.setAudioEncodingBitRate(96000);
        this.recorder.setAudioChannels(1);
        this.recorder.setAudioEncoder(3);
        this.recorder.setOutputFile(audioPath);
        try {
            // A failed prepare is only logged; start is still tried, and its failure is caught
            // too.
            this.recorder.prepare();
        } catch (IOException e) {
            Log.w("RecordingManager", "prepare() failed", e);
        }
        try {
            this.recorder.start();
            // Reached only if start did not throw, so isRecording stays false on failure while the
            // recorder field stays set for stopRecording to release.
            this.isRecording = true;
        } catch (Exception e) {
            Log.w("RecordingManager", "start() failed", e);
        }
    }

    public void stopRecording() {
        // Cleared first, even when there is no recorder.
        this.isRecording = false;
        if (this.recorder != null) {
            try {
                this.recorder.stop();
            } catch (Exception e) {
                Log.w("RecordingManager", "stop() failed", e);
            }
            // release runs even when stop threw. Nulling the field makes a second stop do nothing.
            this.recorder.release();
            this.recorder = null;
        }
    }
}
