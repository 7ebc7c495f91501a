/*
 * A file-format metadata whose name is a mimetype paired with an extension. A static block
 * registers ACSM, LCPL, PDF and EPUB in two shared lookup maps, one by mimetype and one by
 * extension. forFileName and Metadata2.create add entries to these maps on demand, so one instance
 * is reused per format. detectMimetype reads a file's first bytes to spot a PDF or zip header, and
 * falls back on the file name when the file does not exist.
 */
package app.metadata.model;

import android.util.Log;

import app.eula.AppUtils;
import app.io.IoFileUtils;
import app.io.zip.StringUtils;
import org.apache.commons.io.FilenameUtils;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.ixrovel.bookari.Mimetypes;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Format extends Metadata2 {
    public static final char[] pdfMagic = {'%', 'P', 'D', 'F'}; // %PDF
    /**
     * This is the zip local-file header signature, "PK" followed by bytes 3 and 4.
     */
    public static final byte[] zipMagic = {'P', 'K', 3, 4};
    public static final Map<String, Format> byMimetype = new HashMap<String, Format>();
    public static final Map<String, Format> byExtension = new HashMap<String, Format>();
    public static final String epubMimetype = Mimetypes.EPUB.mimetype;
    public static final String pdfMimetype = Mimetypes.PDF.mimetype;
    public static final String epubExtension = Mimetypes.EPUB.extension;
    public static final String pdfExtension = Mimetypes.PDF.extension;

    static {
        Format acsm = new Format(Mimetypes.ACSM.mimetype, Mimetypes.ACSM.extension);
        byMimetype.put(acsm.name, acsm);
        byExtension.put(acsm.extension, acsm);

        Format lcpl = new Format(Mimetypes.LCPL.mimetype, Mimetypes.LCPL.extension);
        byMimetype.put(lcpl.name, lcpl);
        byExtension.put(lcpl.extension, lcpl);

        Format pdf = new Format(pdfMimetype, pdfExtension);
        byMimetype.put(pdf.name, pdf);
        byExtension.put(pdf.extension, pdf);

        final Format epub = new Format(epubMimetype, epubExtension);
        byMimetype.put(epub.name, epub);
        byExtension.put(epub.extension, epub);
        // The alias lets lookups with "application/epub" resolve to the same EPUB instance.
        byMimetype.put("application/epub", epub);
    }

    public String extension;

    /**
     * super calls setName before the extension is assigned, so pExtension always wins over
     * whatever setName found in the registry.
     */
    public Format(final String mimetype, final String pExtension) {
        super(TypeMetadata.FORMAT, mimetype);
        this.extension = pExtension;
    }

    @Override
    public void setName(String name) {
        // Both legacy spellings are normalized to the EPUB mimetype before being stored.
        if ("application/epub".equals(name) || "application/epub zip".equals(name)) {
            name = Mimetypes.EPUB.mimetype;
        }
        super.setName(name);
        // For an unknown mimetype the extension keeps its current value and only a warning is
        // logged.
        Format format = Format.forMimetype(name);
        if (format != null) {
            extension = format.extension;
        } else {
            Log.w("Mimetype", "Unknown mimetype " + name);
        }
    }

    @Override
    public String getTitle() {
        // For example, the PDF format shows as ".pdf", and the mimetype is shown only when there
        // is no extension.
        return extension != null ? "." + extension : name;
    }


// static methods

    public static Format forFileName(String filename) {
        // The extension is lowercased, so "Book.PDF" resolves to the registered pdf format.
        String extension = FilenameUtils.getExtension(filename).toLowerCase();
        Format result = byExtension.get(extension);

        // An unknown extension such as "cbz" becomes a new Format whose mimetype and extension are
        // both "cbz". It is registered in both maps so later calls return the same instance.
        if (result == null) {
            result = new Format(extension, extension);

            byMimetype.put(result.name, result);
            byExtension.put(result.extension, result);
        }

        return result;
    }

    public static Format forMimetype(String mimetype) {
        return byMimetype.get(mimetype);
    }


    /**
     * Matches on either the mimetype or a case-insensitive ".acsm" file extension.
     */
    public static boolean isAcsmFile(final String mimetype, final File file) {
        return StringUtils.equals(mimetype, Mimetypes.ACSM.mimetype)
                || StringUtils.equalsIgnoreCase(Mimetypes.ACSM.extension, FilenameUtils.getExtension(file.getName()));
    }

    public static String detectMimetype(File file) {
        if (file.exists()) {
            boolean isPdf = true;
            byte[] startBytes = IoFileUtils.readBytes(file, 4);

            // Compares the first four bytes with "%PDF" and stops at the first difference.
            for (int index = 0; index < pdfMagic.length; index++) {
                if (startBytes[index] != pdfMagic[index]) {
                    isPdf = false;
                    break;
                }
            }
            if (isPdf) {
                return pdfMimetype;
            } else if (AppUtils.Helpers.startsWithHeader(startBytes, zipMagic)) {
                return epubMimetype;
            }
        } else {
            // A missing file is judged by its name alone, and an unknown extension is registered
            // as a side effect.
            final Format format = Format.forFileName(file.getName());
            return format.name;
        }
        // An existing file that is neither PDF nor zip yields null.
        return null;
    }
}
