/*
 * Opens the EPUB as a zip file, looks up one entry by name and decodes it into a bitmap.
 * Try-with-resources closes the entry stream and the archive on every path. Each failure surfaces
 * from get as an IOException, never as a null result.
 */
package app.common.android.reader.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import io.reactivex.rxjava3.functions.Supplier;

/**
 * Reads an image stored inside an EPUB archive (the entry path relative to the archive's root).
 */
public final class ImageFileLoadTask implements Supplier<Bitmap> {
    public final File epubFile;
    public final String entryName;

    public ImageFileLoadTask(File epubFile, String entryName) {
        this.epubFile = epubFile;
        this.entryName = entryName;
    }

    @Override
    public Bitmap get() throws IOException {
        try (ZipFile zipFile = new ZipFile(epubFile)) {
            // getEntry needs the exact stored name, for example "OEBPS/images/cover.jpg"; a
            // leading slash or a different case gives null.
            ZipEntry entry = zipFile.getEntry(entryName);
            if (entry == null) {
                throw new IOException("No entry " + entryName + " in " + epubFile);
            }
            try (InputStream in = zipFile.getInputStream(entry)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // decodeStream returns null for data it cannot decode, so a non-image entry
                // becomes an exception.
                if (bitmap == null) {
                    throw new IOException("Not an image: " + entryName);
                }
                // The bitmap is fully decoded before the archive closes, so it stays valid
                // afterwards.
                return bitmap;
            }
        }
    }
}
