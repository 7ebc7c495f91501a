/*
 * Chooses and builds the reader engine for a book. resolveBookReader is the main path: it fills in
 * a missing format from the file name and returns EpubBookReader at once for a named publisher's
 * EPUB3 books and for URMS- or LCP-protected EPUBs. Otherwise it derives pdf, epub and lcpl flags
 * from the MIME type or file extension. createBookReader may then read an EPUB's package document
 * for its publisher and ISBN before asking ReaderSDK for an SDK, and createReaderForSdk maps that
 * SDK to a concrete reader. Subclasses must be EbookEngineProvider instances and must set context
 * to an EngineProviderHolder, since both are cast without checks.
 */
package com.ixrovel.library.services.readerengines;

import android.util.Log;

import app.annotation.AnnotationServiceImpl;
import app.drm.bookinfo.EpubDrmRetriever;
import app.io.ZipBackedInputStream;
import app.io.zip.StringUtils;
import app.metadata.model.Format;
import app.pdf.loader.PdfiumBookReader;
import app.reader.model2.EpubBookReader;
import app.reader.sdk.SdkHolder;
import app.reader2.EbookEngineProvider;
import app.reader2.EngineProviderHolder;
import app.reader2.FileFormatSupplier;

import com.google.common.base.Charsets;
import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.drm.DRM;
import com.hw.cookie.ebookreader.engine.BookReader;
import com.hw.cookie.ebookreader.engine.adobe.AdobeReader;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.ebookreader.model.FileFormat;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.bookari.Mimetypes;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

import timber.log.Timber;

public abstract class ReaderEngineProvider {
    /**
     * Must hold an EngineProviderHolder before createBookReader runs, because it is cast there
     * without a check.
     */
    public ReaderContext context;

    /**
     * Empty marker type; createBookReader casts the context to EngineProviderHolder to reach the
     * engine provider.
     */
    public interface ReaderContext {
    }

    /**
     * Supplies the SdkHolder for a book; resolveBookReader calls it once, after its EPUB
     * shortcuts.
     */
    public interface ReaderInfoProvider {
        SdkHolder getReaderInfo(BookInfos bookInfos);
    }

    public abstract boolean isInitialized();

    /**
     * The input is lowercased first, so "Application/EPUB" matches the second literal; a null
     * mimeType throws NullPointerException.
     */
    public static boolean isEpubMimeType(String mimeType) {
        String lowerCase = mimeType.toLowerCase();
        return Format.epubMimetype.equals(lowerCase) || "application/epub".equals(lowerCase);
    }

    /**
     * The flags come from createReaderForPath or createReaderForMimeType. Only an EPUB file that
     * exists can take the publisher shortcut; every other case goes through ReaderSDK.getReaderSDK
     * with canUseAdobeDrm false.
     */
    public final BookReader createBookReader(String filePath, boolean pdf, boolean epub, boolean lcpl) {
        EbookEngineProvider ebookEngineProvider = ((EngineProviderHolder) this.context).provider;
        FileFormatSupplier fileFormatSupplier = new FileFormatSupplier(ebookEngineProvider, filePath);
        File file = new File(filePath);
        Timber.d("createBookReader, filePath: " + filePath);
        Timber.d("createBookReader, epub: " + epub + ", pdf: " + pdf);
        if (epub) {
            if (file.exists()) {
                // Parses the EPUB container to learn the publisher and the path of the package
                // document inside the archive.
                EpubDrmRetriever epubDrmRetriever = new EpubDrmRetriever(this);
                epubDrmRetriever.parseContainer(file);
                String publisher = epubDrmRetriever.getPublisher();
                // Stays null unless the package document is read and holds an identifier with an
                // ISBN scheme.
                String isbn = null;
                if (epubDrmRetriever.epubFile.exists() && epubDrmRetriever.packagePath != null) {
                    File epubFile = epubDrmRetriever.epubFile;
                    String contentFilePath = epubDrmRetriever.packagePath;
                    // Set only when the package entry exists and its stream opened; it then wraps
                    // the ZipFile, which is not closed separately on that path.
                    ZipBackedInputStream zipBackedInputStream = null;
                    try {
                        ZipFile zipFile = new ZipFile(epubFile);
                        try {
                            ZipEntry zEntry = zipFile.getEntry(contentFilePath);
                            // There is no package entry, so the archive is closed now because
                            // nothing will wrap it.
                            if (zEntry == null) {
                                try {
                                    zipFile.close();
                                } catch (IOException e) {
                                    Timber.e(e);
                                }
                            } else {
                                InputStream inputStream = zipFile.getInputStream(zEntry);
                                zipBackedInputStream = new ZipBackedInputStream(zipFile, inputStream);
                            }
                        } catch (IOException e2) {
                            Timber.e(e2);
                            try {
                                zipFile.close();
                            } catch (IOException ignored) {
                            }
                        }
                    } catch (IOException e3) {
                        Timber.e(e3);
                    }
                    if (zipBackedInputStream != null) {
                        try {
                            try {
                                // Takes the value of the first identifier whose scheme is ISBN
                                Matcher matcher = StringUtils.tagMatcher("identifier", IOUtils.toString(zipBackedInputStream, Charsets.UTF_8));
                                while (true) {
                                    if (!matcher.find()) {
                                        break;
                                    }
                                    // Group 2 must contain scheme="ISBN", optionally after a
                                    // namespace prefix such as opf:. The test is case-sensitive,
                                    // so scheme="isbn" is skipped and the loop moves on to the
                                    // next identifier.
                                    Matcher schemeMatcher = Pattern.compile("(.*:)?scheme=\"ISBN\"").matcher(matcher.group(2));
                                    String group = matcher.group(3);
                                    if (schemeMatcher.find()) {
                                        isbn = group;
                                        break;
                                    }
                                }
                            } catch (IOException e4) {
                                Log.e("EpubUtils", "" + e4.getMessage());
                            }
                        } finally {
                            try {
                                zipBackedInputStream.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }
                Timber.d("createBookReader, publisher: " + publisher);
                Timber.d("createBookReader, isbn: " + isbn);
                // The publisher comparison ignores case. Both a matching publisher and a non-empty
                // ISBN are needed for this READIUM shortcut, which createReaderForSdk turns into
                // an EpubBookReader.
                if (StringUtils.equalsIgnoreCase("Assimil", publisher) && StringUtils.isNotEmpty(isbn)) {
                    return createReaderForSdk(ReaderSDK.READIUM);
                }
            }
        }
        isInitialized();
        // Example: a PDF path gives pdf=true, so PDFIUM and then a PdfiumBookReader; all three
        // flags false give UNKNOWN and a null reader.
        return createReaderForSdk(ReaderSDK.getReaderSDK(fileFormatSupplier, pdf, epub, lcpl, false));
    }

    public BookReader createReaderForSdk(ReaderSDK readerSDK) {
        // Dispatches on the ordinal, not the id: 1 is RMSDK, 2 is READIUM giving EpubBookReader,
        // and 3 is PDFIUM giving PdfiumBookReader. UNKNOWN, ordinal 0, returns null, and
        // reordering the ReaderSDK constants would change this mapping.
        int ordinal = readerSDK.ordinal();
        if (ordinal != 1) {
            if (ordinal != 2) {
                if (ordinal != 3) {
                    return null;
                }
                return new PdfiumBookReader(BookariApplication.instance);
            }
            return new EpubBookReader();
        }
        return new AdobeReader();
    }

    /**
     * Requires this to be an EbookEngineProvider; an inner BookEngineFactory built with the
     * application's annotation service serves as the info provider.
     */
    public BookReader createReaderForBook(BookInfos bookInfos) {
        EbookEngineProvider ebookEngineProvider = (EbookEngineProvider) this;
        AnnotationServiceImpl annotationServiceImpl = BookariApplication.instance.libraryManager.annotationService;
        return resolveBookReader(bookInfos, ebookEngineProvider.new BookEngineFactory(annotationServiceImpl));
    }

    public final BookReader resolveBookReader(BookInfos bookInfos, ReaderInfoProvider readerInfoProvider) {
        // A missing format is derived from the file name and stored as FORMAT metadata, so later
        // calls read it straight from bookInfos.
        String mimeType = bookInfos.getFormat() != null ? bookInfos.getFormat().name : null;
        if (mimeType == null) {
            mimeType = Format.forFileName(bookInfos.getAbsolutePath2()).name;
            if (mimeType != null) {
                bookInfos.setMetadataValue(TypeMetadata.FORMAT, mimeType);
            }
        }
        FileFormat fileFormat = bookInfos.getFileFormat();
        // Checked before the DRM test, so these books skip flag-based selection whatever their
        // protection.
        if (("Assimil".equalsIgnoreCase(bookInfos.getPublisher())) && fileFormat == FileFormat.EPUB3) {
            return new EpubBookReader();
        }
        // Protected EPUB2 or EPUB3 books get EpubBookReader whatever their MIME type.
        if ((bookInfos.getDrm() == DRM.URMS || bookInfos.getDrm() == DRM.LCP) && (fileFormat == FileFormat.EPUB2 || fileFormat == FileFormat.EPUB3)) {
            return new EpubBookReader();
        }
        ReaderSDK readerSDK = readerInfoProvider.getReaderInfo(bookInfos).sdk;
        // With a MIME type the flags come from it; otherwise they come from the path's extension.
        return mimeType != null ? createReaderForMimeType(mimeType, bookInfos.getAbsolutePath2()) : createReaderForPath(bookInfos.getAbsolutePath2());
    }

    public BookReader createReaderForPath(String filePath) {
        String lowerCase = filePath.toLowerCase();
        // The path is lowercased first, so upper-case extensions are compared in lower case.
        String extension = FilenameUtils.getExtension(lowerCase);
        return createBookReader(filePath, StringUtils.areEqual(extension, Mimetypes.PDF.extension), StringUtils.areEqual(extension, Mimetypes.EPUB.extension), StringUtils.areEqual(extension, Mimetypes.LCPL.extension));
    }

    public BookReader createReaderForMimeType(String mimeType, String filePath) {
        String lowerCase = mimeType.toLowerCase();
        // The epub flag also accepts "application/epub" through isEpubMimeType.
        return createBookReader(filePath, Format.pdfMimetype.equals(lowerCase), isEpubMimeType(lowerCase), Mimetypes.LCPL.mimetype.equals(lowerCase));
    }

    /**
     * Builds a full reader, including any EPUB package scan, only to read its SDK. A null reader,
     * as when no flag matches, reports UNKNOWN.
     */
    public ReaderSDK resolveReaderSDK(BookInfos bookInfos) {
        EbookEngineProvider ebookEngineProvider = (EbookEngineProvider) this;
        AnnotationServiceImpl annotationServiceImpl = BookariApplication.instance.libraryManager.annotationService;
        BookReader bookReader = resolveBookReader(bookInfos, ebookEngineProvider.new BookEngineFactory(annotationServiceImpl));
        if (bookReader != null) {
            return bookReader.getReaderSdk();
        }
        return ReaderSDK.UNKNOWN;
    }

    /**
     * Optional CJK font packages, each listing the font file names it provides; packageName is
     * built from the first argument.
     */
    public enum Font {
        CHINESE("chinese", "AdobeHeitiStd-Regular.otf", "AdobeMingStd-Light.otf"),
        JAPANESE("japanese", "RyoGothicPlusN-Medium.otf"),
        KOREAN("korean", "AdobeMyungjoStd-Medium.otf");
        
        private final String[] fontNames;
        /**
         * Mutable flag, false by default and not set anywhere in this enum.
         */
        public boolean isPresent = false;
        public final String packageName;

        /**
         * packageName is the fixed prefix plus the lower-case name, for example
         * "com.ixrovel.reader.android.fonts.korean".
         */
        Font(String name, String... fontNames) {
            this.packageName = "com.ixrovel.reader.android.fonts." + name;
            this.fontNames = fontNames;
        }

        /**
         * Needs an exact, case-sensitive match against each listed file name, and the first font
         * listing the name wins, e.g. "AdobeMingStd-Light.otf" gives CHINESE; no match returns
         * null.
         */
        public static Font from(String fontName) {
            for (Font font : values()) {
                for (String name : font.fontNames) {
                    if (name.equals(fontName)) {
                        return font;
                    }
                }
            }
            return null;
        }
    }
}
