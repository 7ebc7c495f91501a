/*
 * Plays a video stored inside an EPUB in place of the page bitmap. extractVideoFile copies the
 * archive entry named by a ".epub/" path to a fixed temporary file on external storage. When the
 * MediaPlayer is prepared, onPrepared hides the loading dialog, attaches logging listeners and
 * registers VideoCompletionListener. stopVideo, the completion listener and onError all end in the
 * same state: playback stopped, controller hidden, bitmap view back, loading view gone and
 * playbackActive cleared. The view, controller, dialog and switcher fields are not set by the
 * constructor and must be assigned before these callbacks run.
 */
package app.reader.callbacks;

import timber.log.Timber;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.MediaController;
import android.widget.VideoView;

import app.reader.actions.ReaderView;
import app.ui.util.FileStorage;
import app.ui.util.ViewUtils2;

import com.ixrovel.android.library.activities.MnoActivity;

import app.io.ZipBackedInputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Plays video embedded in an EPUB. Preparation hides the loading dialog, and errors are logged
 * and end playback.
 */
public class EmbeddedVideoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    public MnoActivity activity;
    public MediaController controller;
    public Dialog loadingDialog;
    public View posterView;
    public ViewStub videoStub;
    public VideoView videoView;
    public ReaderView bitmapSwitcher;
    public View loadingView;
    /**
     * Read by stopVideo and cleared by each stop path; being volatile, a write made on one thread
     * is visible to the others.
     */
    public volatile boolean playbackActive;
    public Handler handler;

    public EmbeddedVideoPlayer(ViewStub viewStub, MnoActivity mnoActivity) {
        this.videoStub = viewStub;
        this.activity = mnoActivity;
        // The Handler is bound to the looper of the thread that builds the player.
        this.handler = new Handler();
    }

    /**
     * Throws a RuntimeException when the path has no ".epub/" part, when the archive cannot be
     * opened, or when the entry is missing or cannot be read; each call overwrites the same
     * "mReaderTmp.3gp" file.
     */
    public File extractVideoFile(String path) throws IOException {
        String lowerCasePath = path.toLowerCase();
        ZipBackedInputStream zipBackedInputStream = null;
        if (path.contains(".epub/")) {
            // The part after ".epub/" is an entry inside the EPUB archive
            int indexOf = lowerCasePath.indexOf(".epub/") + 6;
            File epubFile = new File(path.substring(0, indexOf - 1).replace("file://", ""));
            String fileToExtract = path.substring(indexOf);
            ZipFile zipFile = null;
            try {
                zipFile = new ZipFile(epubFile);
            } catch (IOException e) {
                Timber.e(e);
            }
            if (zipFile != null) {
                try {
                    ZipEntry entry = zipFile.getEntry(fileToExtract);
                    if (entry != null) {
                        InputStream inputStream = zipFile.getInputStream(entry);
                        // The archive is handed over together with the entry stream instead of
                        // being closed here; on the missing-entry and read-failure paths it is
                        // closed directly.
                        zipBackedInputStream = new ZipBackedInputStream(zipFile, inputStream);
                    } else {
                        try {
                            zipFile.close();
                        } catch (IOException e) {
                            Timber.e(e);
                        }
                    }
                } catch (IOException e) {
                    Timber.e(e);
                    try {
                        zipFile.close();
                    } catch (IOException ignored) {
                        // closing failed, nothing more to do
                    }
                }
            }
        }
        // The finally blocks close the output file and the input stream even when the copy fails.
        if (zipBackedInputStream != null) {
            File file = new File(FileStorage.getExternalDir(), "mReaderTmp.3gp");
            String absolutePath = file.getAbsolutePath();
            try {
                FileOutputStream outputStream = new FileOutputStream(absolutePath);
                try {
                    org.apache.commons.io.IOUtils.copy(zipBackedInputStream, outputStream);
                } finally {
                    outputStream.close();
                }
            } finally {
                zipBackedInputStream.close();
            }
            return file;
        }
        throw new RuntimeException("stream is null");
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public void onPrepared(MediaPlayer mediaPlayer) {
        // With looping off, the completion listener runs when the video ends.
        mediaPlayer.setLooping(false);
        this.loadingDialog.hide();
        mediaPlayer.getVideoHeight();
        mediaPlayer.getVideoWidth();
        mediaPlayer.setOnVideoSizeChangedListener(VideoSizeChangedListener.INSTANCE);
        mediaPlayer.setOnBufferingUpdateListener(BufferingUpdateListener.INSTANCE);
        mediaPlayer.setOnSeekCompleteListener(SeekCompleteListener.INSTANCE);
        // A new completion listener is made for each preparation, and onError builds one of its
        // own.
        mediaPlayer.setOnCompletionListener(new VideoCompletionListener(this));
    }

    public void stopVideo() {
        VideoView videoView = this.videoView;
        // Nothing happens unless the video is playing or paused during an active playback.
        if (videoView != null && (videoView.isPlaying() || this.playbackActive)) {
            this.videoView.pause();
            this.videoView.stopPlayback();
            this.controller.hide();
            this.bitmapSwitcher.switchToBitmap(false);
            ViewUtils2.setGone(this.loadingView);
            this.playbackActive = false;
        }
    }

    /**
     * Does nothing until a controller has been assigned.
     */
    public void toggleControls() {
        MediaController mediaController = this.controller;
        if (mediaController != null) {
            if (mediaController.isShowing()) {
                this.controller.hide();
            } else {
                this.controller.show();
            }
        }
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.i("EmbeddedVideoPlayer", "### POSITION: " + mediaPlayer.getCurrentPosition());
        this.loadingDialog.hide();
        // Errors end playback through the same steps as a normal completion.
        new VideoCompletionListener(this).onCompletion(mediaPlayer);
        // Returning false tells MediaPlayer the error was not handled, so it may also call its
        // completion listener and run those steps a second time.
        return false;
    }
    /** Logs the new size; the view keeps its own layout. */
    static final class VideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {
        static final VideoSizeChangedListener INSTANCE = new VideoSizeChangedListener();

        @Override
        public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
            Log.i("EmbeddedVideoPlayer", "### SIZE: " + width + "x" + height);
        }
    }

    /** Logs buffering progress. */
    static final class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
        static final BufferingUpdateListener INSTANCE = new BufferingUpdateListener();

        @Override
        public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
            Log.i("EmbeddedVideoPlayer", "### BUFFERING: " + percent);
        }
    }

    /** Logs the position reached by a seek. */
    static final class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
        static final SeekCompleteListener INSTANCE = new SeekCompleteListener();

        @Override
        public void onSeekComplete(MediaPlayer mediaPlayer) {
            Log.i("EmbeddedVideoPlayer", "### SEEK: " + mediaPlayer.getCurrentPosition());
        }
    }

    /** At the end of the video the page bitmap comes back, as stopVideo does for a playing one. */
    static final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
        final EmbeddedVideoPlayer player;

        VideoCompletionListener(EmbeddedVideoPlayer player) {
            this.player = player;
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Unlike stopVideo, this neither pauses first nor checks whether playback is active.
            player.videoView.stopPlayback();
            player.controller.hide();
            player.bitmapSwitcher.switchToBitmap(false);
            ViewUtils2.setGone(player.loadingView);
            player.playbackActive = false;
        }
    }
}
