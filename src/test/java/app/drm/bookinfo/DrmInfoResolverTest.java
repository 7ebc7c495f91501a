/*
 * Robolectric tests that write small EPUB zips into the app's cache directory and pass them to the
 * app's DrmInfoResolver. The protection is expected to follow from the META-INF entries. A plain
 * book gives NONE, a license.lcpl gives LCP, and a rights.xml with a Marlin ccid gives URMS. An
 * adept rights.xml together with an encryption.xml gives ADOBE, and a file that does not exist
 * gives NONE. The publisher field is expected to hold the package's unique identifier, whether the
 * identifiers sit on separate lines or on one.
 */
package app.drm.bookinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.start.AppDriver;

import com.hw.cookie.drm.DRM;
import com.ixrovel.android.library.BookariApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** How the app tells an EPUB's protection from the files in its META-INF, as an import does. */
@RunWith(RobolectricTestRunner.class)
public class DrmInfoResolverTest {
    /**
     * This media type is passed along with every file and is also written as the content of the
     * mimetype entry.
     */
    private static final String EPUB = "application/epub+zip";

    /**
     * Builds an EPUB with the given name in the cache directory from a fixed base plus
     * extraEntries. The base holds the mimetype, a container.xml pointing at OPS/book.opf, and a
     * package with two identifiers, of which "bookid" is the unique one. Entries are given as name
     * and content pairs, so extraEntries needs an even length; an odd length makes list[i + 1]
     * throw.
     */
    private File epub(String name, String... extraEntries) throws Exception {
        File file = new File(BookariApplication.instance.getCacheDir(), name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            String[] entries = {"mimetype", EPUB,
                "META-INF/container.xml", "<container xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile full-path=\"OPS/book.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>",
                "OPS/book.opf", "<package xmlns=\"http://www.idpf.org/2007/opf\" unique-identifier=\"bookid\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:identifier id=\"other\">other-id</dc:identifier>\n<dc:identifier id=\"bookid\">urn:isbn:9782700561395</dc:identifier>\n</metadata></package>"};
            // The base entries are written before the extra ones. With no extras, the inner loop
            // runs zero times.
            for (String[] list : new String[][]{entries, extraEntries}) {
                for (int i = 0; i < list.length; i += 2) {
                    zip.putNextEntry(new ZipEntry(list[i]));
                    // Content is stored as UTF-8 bytes. Try-with-resources closes the zip and the
                    // file stream even when a write fails.
                    zip.write(list[i + 1].getBytes("UTF-8"));
                    zip.closeEntry();
                }
            }
        }
        return file;
    }

    @Test
    public void eachProtectionIsToldFromItsMetaInfFiles() throws Exception {
        new AppDriver().launch().settle();
        DrmInfoResolver resolver = BookariApplication.instance.getDrmInfoResolver();

        // The package puts another identifier before the unique one, so expecting the isbn shows
        // that the identifier is picked by unique-identifier, not by its order.
        DrmInfo2 plain = resolver.getDrmInfo(epub("plain.epub"), EPUB);
        assertEquals(DRM.NONE, plain.getDrm());
        assertEquals("urn:isbn:9782700561395", plain.getPublisher());

        DrmInfo2 lcp = resolver.getDrmInfo(epub("lcp.epub", "META-INF/license.lcpl", "{\"id\":\"lic-1\"}"), EPUB);
        assertEquals(DRM.LCP, lcp.getDrm());

        // The ccid inside Marlin is expected in the Adept id field, just as the encryption
        // resource is in the ADOBE case.
        DrmInfo2 urms = resolver.getDrmInfo(epub("urms.epub", "META-INF/rights.xml",
                "<rights><Marlin><ccid>ccid-77</ccid></Marlin></rights>"), EPUB);
        assertEquals(DRM.URMS, urms.getDrm());
        assertEquals("ccid-77", urms.getAdeptId());

        // The ADOBE case adds two files: a rights.xml in the adept namespace, and an
        // encryption.xml whose KeyInfo resource carries the expected Adept id.
        DrmInfo2 adobe = resolver.getDrmInfo(epub("adobe.epub", "META-INF/rights.xml",
                "<adept:rights xmlns:adept=\"http://ns.adobe.com/adept\"/>", "META-INF/encryption.xml",
                "<encryption xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><EncryptedData xmlns=\"http://www.w3.org/2001/04/xmlenc#\">"
                        + "<KeyInfo xmlns=\"http://www.w3.org/2000/09/xmldsig#\"><resource xmlns=\"http://ns.adobe.com/adept\">urn:uuid:1234-abcd</resource></KeyInfo>"
                        + "</EncryptedData></encryption>"), EPUB);
        assertEquals(DRM.ADOBE, adobe.getDrm());
        assertEquals("urn:uuid:1234-abcd", adobe.getAdeptId());

        // No file of this name is written by these tests, so the resolver is expected to report no
        // protection and no Adept id instead of failing.
        DrmInfo2 missing = resolver.getDrmInfo(new File(BookariApplication.instance.getCacheDir(), "missing.epub"), EPUB);
        assertEquals(DRM.NONE, missing.getDrm());
        assertNull(missing.getAdeptId());
    }

    /** A minified package, its identifiers on one line: the book's unique identifier is still the one read. */
    @Test
    public void theUniqueIdentifierIsReadFromAOneLinePackage() throws Exception {
        new AppDriver().launch().settle();
        // The zip is built by hand because the helper's package breaks the line between
        // identifiers. Here both identifiers share one line, and the package sits at the zip root.
        File file = new File(BookariApplication.instance.getCacheDir(), "minified.epub");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            String[] entries = {"mimetype", EPUB,
                "META-INF/container.xml", "<container xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile full-path=\"book.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>",
                "book.opf", "<package xmlns=\"http://www.idpf.org/2007/opf\" unique-identifier=\"bookid\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:identifier id=\"other\">other-id</dc:identifier><dc:identifier id=\"bookid\">urn:isbn:9782700561395</dc:identifier></metadata></package>"};
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry(entries[i]));
                zip.write(entries[i + 1].getBytes("UTF-8"));
                zip.closeEntry();
            }
        }

        // Reading the isbn rather than "other-id" shows that the unique identifier is still chosen
        // when the package has no line breaks.
        assertEquals("urn:isbn:9782700561395", BookariApplication.instance.getDrmInfoResolver().getDrmInfo(file, EPUB).getPublisher());
    }
}
