/*
 * Static helpers that read a file's first bytes, copy a stream into a file, extract a zip archive
 * and resolve canonical paths. Reading, copying and extracting log their failures and return a
 * fallback instead of throwing: a zero-filled array, false or null. unzip confines every entry to
 * the destination through checkInside and drives an UnzipTask.ProgressHandler for progress and
 * cancellation.
 */
package app.io;

import android.util.Log;

import app.download.task.UnzipTask;
import app.eula.AppUtils;
import app.progress.ProgressListener;
import app.util.text.StringHelpers;

import org.apache.commons.io.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Misc File utilities
 */
public class IoFileUtils {

    /**
     * Makes a single read call of up to numBytes from the file start; the array is always
     * returned, and any positions that read does not reach stay zero, all of them when opening
     * fails.
     */
    public static byte[] readBytes(File file, int numBytes) {
        InputStream inputStream = null;
        byte[] bytes = new byte[numBytes];

        try {
            inputStream = new FileInputStream(file);
            inputStream.read(bytes);
        } catch (FileNotFoundException e) {
            Log.e("IOFileUtils", e.getMessage(), e);
            AppUtils.Helpers.reportThrowable(e);
        } catch (IOException e) {
            Log.e("IOFileUtils", e.getMessage(), e);
            AppUtils.Helpers.reportThrowable(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }

        return bytes;
    }

    /**
     * Returns true only when the whole copy completes, replacing the output's contents; the
     * caller's input stream is closed here in every case.
     */
    public static boolean dumpToFile(InputStream input, File output) {
        Log.i("IOFileUtils", "-----------dumpToFile----------");
        boolean result = false;
        InputStream inputStream = input;
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(output);
            IOUtils.copy(inputStream, outputStream);
            result = true;
        } catch (FileNotFoundException e) {
            Log.e("IOFileUtils", e.getMessage(), e);
            result = false;
        } catch (IOException e) {
            Log.e("IOFileUtils", e.getMessage(), e);
            result = false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    /**
     * The listener must be an UnzipTask.ProgressHandler or the cast throws and null is returned.
     * The result is the last regular file written, or null when there were no file entries, a
     * cancel happened or anything failed.
     */
    public static File unzip(String path, String dirDest, ProgressListener progressListener) {
        ZipInputStream zipIs = null;
        BufferedOutputStream bufferOut = null;
        try {
            File destDir = new File(dirDest);
            destDir.mkdir();
            Log.i("IOFileUtils", "path: " + path);
            Log.i("IOFileUtils", "dirDest: " + destDir);
            FileInputStream fis = new FileInputStream(path);
            zipIs = new ZipInputStream(new BufferedInputStream(fis));

            ZipEntry ze = null;
            //total of the uncompressed file
            long totalLenght = 0;
            //the last uncompressed file
            File uncompressedFile = null;
            while ((ze = zipIs.getNextEntry()) != null) {
                Log.i("IOFileUtils", "entry : " + ze.getName());
                if (ze.isDirectory()) {
                    checkInside(destDir, new File(dirDest + File.separator + ze.getName())).mkdir();
                } else {
                    // getSize is -1 when the entry does not record its size; progress reporting is
                    // then skipped for that entry.
                    totalLenght = ze.getSize();
                    byte[] buffer = new byte[2048];
                    int len;
                    uncompressedFile = checkInside(destDir, new File(dirDest, ze.getName()));
                    uncompressedFile.getParentFile().mkdirs();
                    FileOutputStream fos = new FileOutputStream(uncompressedFile);
                    bufferOut = new BufferedOutputStream(fos, buffer.length);
                    int progression = 0;
                    while ((len = zipIs.read(buffer, 0, buffer.length)) != -1) {
                        bufferOut.write(buffer, 0, len);
                        progression += len;
                        // Cancellation is checked after each 2048-byte chunk is written.
                        if (((UnzipTask.ProgressHandler) progressListener).isCancelled()) {
                            break;
                        }
                        if (totalLenght <= 0) {
                            continue;
                        }
                        // The 100L keeps the product in long, since 30,000,000 bytes times 100
                        // would overflow int; 1024 of 4096 bytes gives 25.
                        final int percentage = (int) ((progression * 100L) / totalLenght);
                        ((UnzipTask.ProgressHandler) progressListener).onProgress(percentage, progression, (int) totalLenght);
                    }
                    bufferOut.flush();
                    bufferOut.close();
                    // A cancel deletes the partly written file and clears uncompressedFile, so the
                    // method returns null.
                    if (((UnzipTask.ProgressHandler) progressListener).isCancelled()) {
                        uncompressedFile.delete();
                        uncompressedFile = null;
                        break;
                    }
                }
            }
            zipIs.close();
            return (uncompressedFile);
        } catch (Exception e) {
            StringHelpers.logError(e, StringHelpers.newBuilder("An exception has occurred : "), "IOFileUtils", e);
            return null;
        } finally {
            IOUtils.closeQuietly(bufferOut);
            IOUtils.closeQuietly(zipIs);
        }
    }

    /**
     * Canonical paths resolve ".." segments and links before comparing; the separator-ended prefix
     * stops a sibling such as out2 passing as inside out. The IOException makes unzip return null.
     */
    private static File checkInside(File baseDir, File file) throws IOException {
        String base = baseDir.getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!target.equals(base) && !target.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target directory: " + file.getPath());
        }
        return file;
    }


    /** The file's canonical path, or its absolute path when that cannot be resolved. */
    public static String canonicalPath(java.io.File file) {
        try {
            return file.getCanonicalPath();
        } catch (java.io.IOException e) {
            return file.getAbsolutePath();
        }
    }
}
