/*
 * Stores and reads one cover image per book as a PNG named default.png. The PNG sits in a cache
 * directory built by appending the book file's absolute path under the static storageDir.
 * saveCover first deletes every .png in that directory and then writes the new image. loadCover
 * decodes the file back into a Bitmap, and hasCover only checks that the file is readable. All
 * three resolve the same path, so they always agree on which file a book owns.
 */
package app.cover;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import app.book.open.ImageUtils;
import app.io.FileTasks;
import app.io.zip.StringUtils;
import app.util.text.StringHelpers;

import com.hw.cookie.ebookreader.model.BookInfos;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class CoverManager implements CoverProvider {
    public static final CoverManager instance = new CoverManager();
    /**
     * Shared root for every book's cache directory; each path method reads it at call time, so
     * changing it redirects all later loads and saves.
     */
    public static String storageDir;

    /**
     * Returns null when default.png does not exist, and also when decoding fails or throws,
     * because errors are logged rather than rethrown.
     */
    public Bitmap loadCover(BookInfos book) {
        File file = getDefaultCoverFile(book);
        if (!file.exists()) {
            return null;
        }
        Paint paint = ImageUtils.leftShadowPaint;
        Bitmap bitmap = null;
        if (file.exists()) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file.getPath());
                bitmap = BitmapFactory.decodeStream(fileInputStream);
            } catch (FileNotFoundException e) {
                Log.e("ImageUtils", "Invalid path " + file.getPath(), e);
            } catch (Exception e) {
                Log.e("ImageUtils", "Exception " + e.getMessage(), e);
            } finally {
                // The stream is closed in finally so it is released whether decoding succeeded,
                // returned null or threw.
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException unused) {
                        // a failed close does not change the decoded result
                    }
                }
            }
        }
        return bitmap;
    }

    public File getDefaultCoverFile(BookInfos book) {
        return new File(getBookDirectory(book), "default.png");
    }

    public File getBookDirectory(BookInfos book) {
        return getCacheDirectory(book.getFile());
    }

    public File getCacheDirectory(File file) {
        // Appends the whole absolute path as a child, e.g. storageDir "/data/covers" with book
        // "/sdcard/a.epub" gives the directory "/data/covers/sdcard/a.epub".
        return new File(storageDir, file.getAbsolutePath());
    }

    public boolean hasCover(BookInfos book) {
        return FileTasks.isReadable(getDefaultCoverFile(book));
    }

    public void saveCover(BookInfos book, Bitmap bitmap) {
        File bookDirectory = getBookDirectory(book);
        // listFiles returns null when the directory does not exist or is not a directory, and the
        // cleanup loop is then skipped.
        File[] listFiles = bookDirectory.listFiles();
        if (listFiles != null) {
            for (File file : listFiles) {
                if (file != null && StringUtils.endsWith(file.getName(), ".png")) {
                    FileUtils.deleteQuietly(file);
                }
            }
        }
        File file2 = new File(bookDirectory, "default.png");
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The target size equals the bitmap's own width and height, and the result may be the same
        // object or a new one.
        Bitmap fitBitmap = ImageUtils.fitBitmap(bitmap, rect.width(), rect.height());
        try {
            ImageUtils.saveAsPng(fitBitmap, file2);
        } catch (Exception e) {
            Log.e("BookCoverUtil", StringHelpers.newBuilder("Could not write cover in ").append(file2.getAbsolutePath()).toString(), e);
        }
        // Only a separate copy made by fitBitmap is recycled; the caller's bitmap stays usable
        // after saving.
        if (fitBitmap != bitmap) {
            fitBitmap.recycle();
        }
    }
}
