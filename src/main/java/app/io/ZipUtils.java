package app.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

/**
 * Reading single entries of a zip archive and writing files and folders into one.
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    /**
     * The stream of the entry, which closes the archive when closed; null when the archive has no
     * such entry.
     */
    public static ZipBackedInputStream open(File file, String entryName) throws IOException {
        ZipFile zip = new ZipFile(file);
        try {
            ZipEntry entry = zip.getEntry(entryName);
            if (entry == null) {
                zip.close();
                return null;
            }
            return new ZipBackedInputStream(zip, zip.getInputStream(entry));
        } catch (IOException e) {
            zip.close();
            throw e;
        }
    }

    /** True when the archive holds every one of the entries. */
    public static boolean hasAllEntries(File file, String... entryNames) throws IOException {
        ZipFile zip = new ZipFile(file);
        try {
            for (String name : entryNames) {
                if (zip.getEntry(name) == null) {
                    return false;
                }
            }
            return true;
        } finally {
            zip.close();
        }
    }

    /**
     * Writes the folder and everything under it, its entries named path/folderName/...; an empty
     * path puts the folder at the top of the archive.
     */
    public static void addFolderToZip(String path, String srcFolder, ZipOutputStream zip) throws IOException {
        File folder = new File(srcFolder);
        String folderPath = path.isEmpty() ? folder.getName() : path + "/" + folder.getName();
        String[] names = folder.list();
        if (names == null || names.length == 0) {
            zip.putNextEntry(new ZipEntry(folderPath + "/"));
            zip.closeEntry();
            return;
        }
        for (String name : names) {
            addToZip(folderPath, srcFolder + "/" + name, zip);
        }
    }

    /**
     * Writes the file as the entry path/fileName (fileName alone for an empty path); a folder is
     * written with everything under it.
     */
    public static void addToZip(String path, String srcFile, ZipOutputStream zip) throws IOException {
        File file = new File(srcFile);
        if (file.isDirectory()) {
            addFolderToZip(path, srcFile, zip);
            return;
        }
        zip.putNextEntry(new ZipEntry(path.isEmpty() ? file.getName() : path + "/" + file.getName()));
        InputStream in = new FileInputStream(file);
        try {
            IOUtils.copy(in, zip);
        } finally {
            in.close();
        }
        zip.closeEntry();
    }
}
