/*
 * Deletes the file at fontPath on an I/O thread, then runs every callback on the Android main
 * thread.
 */
package app.library.android.components.tasks.fonts;

import android.util.Log;

import app.book.open.DialogHost;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.Collection;

/**
 * Deletes a font file in the background, then runs the callbacks on the main thread.
 */
public class FontDeleteTask {
    public final String fontPath;

    public FontDeleteTask(String fontPath) {
        this.fontPath = fontPath;
    }

    public void execute(DialogHost dialogHost, final Collection<? extends Runnable> callbacks) {
        // A null path yields false without touching the disk, and File.delete also returns false
        // when nothing is deleted; in both cases the callbacks below still run, because the
        // boolean is not read.
        Observable.fromCallable(() -> fontPath != null && new File(fontPath).delete())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deleted -> {
                    // Reached only when the callable completes; if it throws, the error is logged
                    // and no callback runs.
                    for (Runnable callback : callbacks) {
                        callback.run();
                    }
                }, error -> Log.w("FontDeleteTask", "Failed to delete " + fontPath, error));
    }
}
