package app.refresh;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Flushes the application's cached cover images, so covers changed on disk are loaded again:
 * execute() empties Glide's disk cache and must run off the main thread; finish() empties its
 * memory cache and must run on the main thread.
 */
public final class RefreshTask {
    public final Context context;

    public RefreshTask(Context context) {
        this.context = context;
    }

    public static RefreshTask forApplication(Context application) {
        return new RefreshTask(application);
    }

    public void execute() {
        Glide.get(context).clearDiskCache();
    }

    public void finish() {
        Glide.get(context).clearMemory();
    }
}
