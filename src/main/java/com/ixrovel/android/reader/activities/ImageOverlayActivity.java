package com.ixrovel.android.reader.activities;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import app.common.android.reader.tasks.ImageFileLoadTask;
import app.common.android.reader.tasks.ImageSizeChangedListener;
import app.common.android.reader.tasks.ImageUriLoadTask;
import app.reader.callbacks.ImageZoomFinishListener;
import app.ui.util.ViewUtils2;
import app.io.ZipBackedInputStream;
import app.io.zip.StringUtils;

import com.ixrovel.android.library.activities.TransparentMnoActivity;
import com.ixrovel.android.library.view.Toolbar;
import com.ixrovel.android.providers.BookImageProvider;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.utils.Orientation;


import io.reactivex.rxjava3.internal.functions.Functions;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ImageOverlayActivity extends TransparentMnoActivity implements Toolbar.OnToolbarListener {
    /**
     * Consumed by onCreate and set back to null at its end on every path, so one assignment serves
     * a single launch. It is volatile so that a value written on another thread is seen by the
     * main thread.
     */
    public static volatile Future<ShareableImage> pendingImage;
    public ImageViewTouch imageView;
    /**
     * Stays null until the first image arrives; while it is null, toolbar clicks return false and
     * the share item stays hidden.
     */
    public ShareableImage currentImage;
    /**
     * Degrees, always one of 0, 90, 180 or 270, re-applied each time onImageLoaded shows the
     * bitmap.
     */
    public int rotation;
    public View progressBar;
    public Toolbar toolbar;

    /**
     * A bitmap plus an optional file name and share URI. The one-argument constructor leaves both
     * null, so hasShareUri is false and the share item stays hidden for that image.
     */
    public static class ShareableImage {
        public final Bitmap bitmap;
        public final String filename;
        public final String shareUri;

        public ShareableImage(Bitmap bitmap) {
            this.bitmap = bitmap;
            this.filename = null;
            this.shareUri = null;
        }

        public ShareableImage(Bitmap bitmap, String filename, String shareUri) {
            this.bitmap = bitmap;
            this.filename = filename;
            this.shareUri = shareUri;
        }

        public boolean hasShareUri() {
            return this.shareUri != null;
        }
    }

    // Opens the entry following ".epub/" in the path from inside that EPUB archive;
    // returns null when the path does not point into an EPUB or the entry is missing.
    public static InputStream openEpubEntry(String path) {
        // The marker test ignores case, so "Book.EPUB/img.png" also qualifies.
        if (!StringUtils.containsIgnoreCase(path, ".epub/")) {
            return null;
        }
        String fileToExtract = null;
        int epubPart = -1;
        if (path.startsWith("file://")) {
            try {
                path = URLDecoder.decode(path, "UTF8");
            } catch (UnsupportedEncodingException e) {
                Log.e("ImageoverlayActivity", "Could not decode url: " + path);
            }
        }
        if (path != null) {
            String marker = ".epub/";
            // Finds the first ".epub/" ignoring case, the same test as above, so epubPart is
            // always set by the time the split below runs.
            for (int i = 0; i <= path.length() - marker.length(); i++) {
                if (path.regionMatches(true, i, marker, 0, marker.length())) {
                    epubPart = i;
                    break;
                }
            }
        }

        epubPart += 6;
        String container = path.substring(0, epubPart - 1).replace("file://", "");
        fileToExtract = path.substring(epubPart);
        File epubFile = new File(container);

        try {
            // On success the archive is not closed here: it is handed together with the entry
            // stream to ZipBackedInputStream, so the returned stream owns the open ZipFile.
            ZipFile zip = new ZipFile(epubFile);
            try {
                ZipEntry entry = zip.getEntry(fileToExtract);
                // When there is no such entry, the archive is closed before returning null, so no
                // file handle is left open.
                if (entry == null) {
                    try {
                        zip.close();
                    } catch (IOException e) {
                        Timber.e(e);
                    }

                    return null;
                }

                InputStream in = zip.getInputStream(entry);

                return new ZipBackedInputStream(zip, in);
            } catch (IOException e) {
                Timber.e(e);
            }

            try {
                zip.close();
            } catch (IOException ignored) {
            }

            return null;
        } catch (IOException e) {
            Timber.e(e);
            return null;
        }
    }

    public final void updateShareVisibility() {
        // Called from onCreate, onImageLoaded and onResume, so the item stays in step with
        // currentImage.
        this.toolbar.findItem(R.id.share).setVisible(this.currentImage != null && this.currentImage.hasShareUri());
    }

    /**
     * Main-thread callback shared by every load path and by rotation. It does nothing once the
     * activity is finishing, and a null result closes the screen. Rotation calls it again with the
     * same image, so setImageBitmapReset redraws the bitmap at the new angle and resets the fit
     * and the gesture listener.
     */
    public void onImageLoaded(ShareableImage shareableImage) {
        if (!isFinishing()) {
            if (shareableImage == null) {
                finish();
                return;
            }
            this.currentImage = shareableImage;
            this.imageView.setImageBitmapReset(shareableImage.bitmap, this.rotation, true);
            this.imageView.setGestureListener(new ImageZoomFinishListener(this, true));
            this.imageView.enable();
            this.imageView.setFit(Orientation.Horizontal);
            this.toolbar.setEnabled(true);
            ViewUtils2.setVisible(this.imageView);
            ViewUtils2.setGone(this.progressBar);
            updateShareVisibility();
        }
    }

    @Override
    public boolean onToolbarItemClick(MenuItem menuItem) {
        if (this.currentImage == null) {
            return false;
        }
        int itemId = menuItem.getItemId();
        if (itemId == R.id.rotate_widget) {
            // Steps by 90 degrees and wraps around, so 270 becomes 0, then re-shows the current
            // bitmap at the new angle.
            this.rotation = (this.rotation + 90) % 360;
            onImageLoaded(this.currentImage);
        } else if (itemId == R.id.share && this.currentImage.hasShareUri()) {
            ShareableImage shareableImage = this.currentImage;
            String shareUri = shareableImage.shareUri;
            String filename = shareableImage.filename;
            Intent intent = new Intent(Intent.ACTION_SEND);
            String replace = shareUri.replace("epub_file://", "content://com.ixrovel.assimil.zh_cn.fr.chinois.ImageProvider");
            intent.setType(BookImageProvider.guessMimeType(replace));
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(replace));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Log.i("ImageoverlayActivity", "Share uri " + intent.getParcelableExtra(Intent.EXTRA_STREAM));
            synchronized (BookImageProvider.class) {
                BookImageProvider.contentPaths.put(replace, filename);
            }
            startActivity(Intent.createChooser(intent, getString(R.string.share_label)));
        }
        // Once an image exists, every item counts as handled, including a share click when no
        // share URI is present.
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Uri data = getIntent().getData();
        // Without a data URI there is nothing to load, so the screen closes before any layout is
        // set.
        if (data == null) {
            finish();
            return;
        }
        setContentView(R.layout.image_overlay_main);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        getMenuInflater().inflate(R.menu.toolbar_image_overlay, this.toolbar);
        if (this.toolbar != null) {
            this.toolbar.setOnToolbarListener(this);
            this.toolbar.setEnabled(false);
        }
        this.imageView = (ImageViewTouch) findViewById(R.id.imageView);
        this.imageView.setOnSizeChangedListener(new ImageSizeChangedListener(this));
        this.progressBar = findViewById(R.id.progressBar);
        // Three sources are tried in turn: no pending future means load from the intent's URI; a
        // finished future is read at once; a running future is awaited in the background.
        if (pendingImage == null) {
            if (StringUtils.equalsIgnoreCase(data.getScheme(), "file")) {
                String uri = data.toString();
                String lowerCase = uri.toLowerCase();
                // The split follows openEpubEntry's rule, but the string is not URL-decoded first.
                // The archive path must therefore already be usable on disk exactly as it appears
                // in the URI.
                if (!uri.contains(".epub/")) {
                    finish();
                } else {
                    int indexOf = lowerCase.indexOf(".epub/") + 6;
                    String str = uri.substring(0, indexOf - 1).replace("file://", "");
                    String substring = uri.substring(indexOf);
                    File file = new File(str);
                    Log.i("ImageoverlayActivity", "Load file " + file + " with image " + substring);
                    if (file.exists()) {
                        // The file read runs on the io scheduler, and the result is wrapped in a
                        // ShareableImage and delivered to onImageLoaded on the main thread. Errors
                        // are left to RxJava's handler for a missing onError.
                        Observable.fromSupplier(new ImageFileLoadTask(file, substring)).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(ShareableImage::new).subscribe(this::onImageLoaded, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION);
                    } else {
                        Log.w("ImageoverlayActivity", "File not found...");
                        finish();
                    }
                }
            } else {
                Observable.fromSupplier(new ImageUriLoadTask(this, data)).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(ShareableImage::new).subscribe(this::onImageLoaded, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION);
            }
        } else if (pendingImage.isDone()) {
            try {
                onImageLoaded(pendingImage.get());
            } catch (InterruptedException | ExecutionException e2) {
                Log.e("ImageoverlayActivity", e2.getMessage(), e2);
                finish();
            }
        } else {
            // The volatile field is copied into a local because it is set to null a few lines
            // below, before the future completes. fromFuture waits on the io scheduler and posts
            // the result to the main thread.
            Future<ShareableImage> future = pendingImage;
            Objects.requireNonNull(future, "future is null");
            Observable.fromFuture(future).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onImageLoaded, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION);
        }
        updateShareVisibility();
        // Cleared on every path, including those that already called finish, so a later launch
        // never reuses this future.
        pendingImage = null;
    }

    @Override
    public void onDestroy() {
        // Frees the displayed bitmap when the screen is destroyed; the isRecycled check avoids
        // recycling it twice.
        if (this.currentImage != null && this.currentImage.bitmap != null && !this.currentImage.bitmap.isRecycled()) {
            this.currentImage.bitmap.recycle();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateShareVisibility();
    }

    @Override
    public String getTitleText() {
        return "ImageoverlayActivity";
    }
}
