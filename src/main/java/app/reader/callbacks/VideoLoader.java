package app.reader.callbacks;

import android.net.Uri;
import android.widget.MediaController;

import java.io.File;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/**
 * Extracts an embedded video from the book (on the thread it is subscribed on), then starts it in
 * the player's video view on the UI thread and emits the extracted file.
 */
public final class VideoLoader implements ObservableOnSubscribe<File> {
    public final EmbeddedVideoPlayer player;
    public final String url;

    public VideoLoader(EmbeddedVideoPlayer player, String url) {
        this.player = player;
        this.url = url;
    }

    @Override
    public void subscribe(ObservableEmitter<File> emitter) throws Exception {
        final File file = this.player.extractVideoFile(this.url);
        this.player.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EmbeddedVideoPlayer player = VideoLoader.this.player;
                if (player.controller == null) {
                    player.controller = new MediaController(player.activity);
                }
                player.controller.setAnchorView(player.videoView);
                player.videoView.setMediaController(player.controller);
                player.videoView.setVideoURI(Uri.fromFile(file));
                player.bitmapSwitcher.switchToBitmap(true);
                player.videoView.start();
                player.playbackActive = true;
            }
        });
        emitter.onNext(file);
        emitter.onComplete();
    }
}
