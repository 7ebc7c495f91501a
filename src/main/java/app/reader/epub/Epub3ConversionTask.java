/*
 * Builds a reflowable EPUB 3 from the PDF open in the presenter, then points the Readium
 * annotation at the current page and asks the presenter to reflow on the UI thread. Building
 * unpacks the epub-template.zip asset into a "temp" folder and writes one bookN.xhtml per
 * extracted page group. It then fills package.opf and toc.xhtml and zips the folder into a file
 * cached under the app's files directory. If that file already exists, building is skipped, but
 * the start position and reflow steps still run. Checked exceptions leave run unchecked through
 * rethrow.
 */
package app.reader.epub;

import android.graphics.RectF;
import android.text.TextUtils;

import app.annotation.AnnotationServiceImpl;
import app.annotation.AnnotationStore;
import app.book.open.BookEpubFilenameFilter;
import app.document.service.GenericDocumentService2;
import app.io.FileComparator;
import app.io.ZipUtils;
import app.io.zip.StringUtils;
import app.library.document.Document2;
import app.library.document.DocumentApi;
import app.pdf.loader.LinkBoundary;
import app.pdf.loader.PageLocation;
import app.pdf.loader.PdfiumBookReader;
import app.reader.model3.PageTile;
import app.reader.model3.TocEntry;
import app.text.model.PageGroup;
import app.text.model.PageStartRef;
import app.text.model.SectionContent;
import app.text.model.TextChunk;
import app.text.model.TextPiece;
import app.text.model.TextPieceList;
import app.text.model.TocTree;
import app.toc.html.SectionPages;
import app.toc.html.TocHtmlWriter;
import app.util.text.StringHelpers;

import com.hw.cookie.ebookreader.engine.BookReader;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.ebookreader.model.TextSectionType;
import com.ixrovel.android.library.activities.MnoLifecycleActivity;
import com.ixrovel.bookari.Mimetypes;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

import timber.log.Timber;
public final class Epub3ConversionTask implements Runnable {

    public final AbstractBookReader presenter;
    /**
     * Not used by the conversion; it is only passed on to presenter.reflow at the end of run.
     */
    public final boolean reload;

    @Override
    public final void run() {
        try {
            boolean reload = this.reload;
            AbstractBookReader presenter = this.presenter;
            Objects.requireNonNull(presenter);
            Object[] args = new Object[0];
            Timber.d("convertPdfToEpub3", args);
            MnoLifecycleActivity activity = (MnoLifecycleActivity) presenter.getActivity();
            Objects.requireNonNull(activity);
            // The tile of the current inner page sets the crop area, which is used both for text
            // extraction and for the cache file name.
            PageTile pageTile = presenter.pageSizer.getPageTile(presenter.getInnerPageIndex());
            Document2 document = presenter.bookInfos;
            // Page area relative to the page size
            RectF rect = new RectF(pageTile.left / pageTile.width, pageTile.top / pageTile.height,
                    pageTile.right / pageTile.width, pageTile.bottom / pageTile.height);
            // The name joins the document id with the hash of the fractional crop rectangle, so
            // each crop gets its own cached EPUB. Example: a tile with left 50, top 40, right 450,
            // bottom 760, width 500 and height 800 gives the rect (0.1, 0.05, 0.9, 0.95).
            File file = new File(activity.getFilesDir(), document.documentId + "-" + rect.hashCode() + "." + Mimetypes.EPUB.extension);
            // An existing file counts as a finished EPUB; this is why a failed zip deletes its
            // partial output further down.
            if (!file.exists()) {

                // The reader location is saved here and restored with gotoLocation once the
                // archive has been written.
                String marker = presenter.getLocationString();

                BookInfos book = presenter.bookInfos;

                // Drop EPUBs generated earlier for this book
                final File[] temp_books = activity.getFilesDir().listFiles(new BookEpubFilenameFilter(book));
                if (org.apache.commons.lang3.ArrayUtils.isNotEmpty(temp_books))
                {
                    for (File temp_book : temp_books)
                    {
                        // forceDelete throws an IOException when a file cannot be removed, which
                        // aborts the whole conversion.
                        org.apache.commons.io.FileUtils.forceDelete(temp_book);
                    }
                }

                List<TocEntry> tableOfContent = presenter.bookReader.getNavigationTable(BookReader.NavigationTableType.TOC);
                TocTree tableOfContent2 = new TocTree(tableOfContent);
                // The cast means this path only works when the presenter's reader is a
                // PdfiumBookReader; text is extracted from the tile's area only.
                SectionContent data = ((PdfiumBookReader) presenter.bookReader).extractTextContent(pageTile);
                // The section start pages drive three things: how sections map to bookN files,
                // where internal links point, and the targets written into the table of contents.
                SectionPages sectionPages = new SectionPages(data.sectionPageNumbers);
                final TocHtmlWriter tocHtmlWriter = new TocHtmlWriter(sectionPages);

                Timber.d("book: " + book, new Object[0]);
                Timber.d("tableOfContent: " + tableOfContent2, new Object[0]);
                Timber.d("data: " + data, new Object[0]);

                InputStream stream = activity.getAssets().open("epub-template.zip");
                // The temp folder is not cleared first; each unpacked entry overwrites the
                // same-named file, which restores the template placeholders filled in by an
                // earlier run.
                File templateFolder = new File(activity.getFilesDir(), "temp");

                // Unpack the EPUB template into the temporary folder
                BufferedOutputStream bos = null;
                ZipInputStream zipIn = null;
                // A failed unpack is logged and its exception propagates out of run.
                try {
                    String destFolder = templateFolder.getPath();
                    new File(destFolder).mkdir();
                    zipIn = new ZipInputStream(new BufferedInputStream(stream));
                    ZipEntry entry;
                    while ((entry = zipIn.getNextEntry()) != null) {
                        String name = entry.getName();
                        if (entry.isDirectory()) {
                            String dirPath = destFolder + File.separator + name;
                            new File(dirPath).mkdir();
                        } else {
                            String str = destFolder + File.separator + name;
                            File destFile = new File(str);
                            File parentFile = destFile.getParentFile();
                            if (parentFile != null) {
                                // Parent folders are created for every file, because the archive
                                // may list a file before its folder entry or have no folder entry
                                // at all.
                                parentFile.mkdirs();
                            }
                            FileOutputStream fos = new FileOutputStream(destFile);
                            bos = new BufferedOutputStream(fos);
                            // ZipInputStream signals end of stream at the end of the current
                            // entry, so the copy takes just this entry's bytes.
                            org.apache.commons.io.IOUtils.copy(zipIn, bos);
                            try {
                                // Each output is closed as soon as its entry is written; bos keeps
                                // the last stream, so the finally block may close it again, which
                                // has no further effect.
                                bos.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                    zipIn.close();
                } catch (Exception e) {
                    Timber.e(e);
                    throw e;
                } finally {
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e2) {
                        }
                    }
                    if (zipIn != null) {
                        try {
                            zipIn.close();
                        } catch (IOException e2) {
                        }
                    }
                }
                // book.xhtml is the template holding the {{TITLE}} and {{TEXT}} placeholders; it
                // is copied for each section and never filled in place.
                String bookPath = StringHelpers.newBuilder("OEBPS").append((Object) File.separator).append("book.xhtml").toString();
                File asset = new File(templateFolder, bookPath);
                // Section files are numbered from 1, matching the manifest ids built from
                // package.opf and the idref of the start position.
                int index = 1;

                // Each PageGroup becomes one bookN.xhtml; a group with no items still gets a file,
                // with empty text.
                for (PageGroup next : data.entries) {
                    final StringBuilder bookSequence = new StringBuilder();
                    if (!next.items.isEmpty()) {
                        Iterator<TextPieceList> iterator = next.items.iterator();
                        while (iterator.hasNext()) {
                            // The section state resets for each TextPieceList, so any element
                            // still open at the end of the list is closed below.
                            TextSectionType textSectionType = null;
                            String sectionId = null;

                            for (TextPiece textPiece : iterator.next().items) {
                                if (textPiece instanceof PageStartRef) {
                                    // The page-N anchors are the targets of internal links and of
                                    // the elementId in the start position.
                                    bookSequence.append(kotlin.text.StringsKt.replace("<a id=\"{{PAGE}}\"/>", "{{PAGE}}", "page-" + ((PageStartRef) textPiece).pageNumber, false));
                                    bookSequence.append('\n');
                                } else if (textPiece instanceof TextChunk) {
                                    TextChunk chunk = (TextChunk) textPiece;
                                    // When the section id changes, the previous element is closed
                                    // and a new one opened. Example: chunks with ids a, a, b give
                                    // start(a) span span end(a) start(b) span, and end(b) is added
                                    // after the loop.
                                    if (sectionId != null && textSectionType != null && !Objects.equals(sectionId, chunk.sectionId)) {
                                        bookSequence.append(textSectionType.getEndTag());
                                        bookSequence.append('\n');
                                    }
                                    if (!Objects.equals(sectionId, chunk.sectionId)) {
                                        bookSequence.append(chunk.textSectionType.getStartTag());
                                        bookSequence.append('\n');
                                    }
                                    textSectionType = chunk.textSectionType;
                                    sectionId = chunk.sectionId;
                                    // Each span records the source page and the chunk's start and
                                    // end indexes, so EPUB text can be traced back to its place in
                                    // the PDF.
                                    String spanTemplate =
                                            kotlin.text.StringsKt.replace(
                                    kotlin.text.StringsKt.replace(kotlin.text.StringsKt.replace(
                                            "<span data-page=\"{{PAGE}}\" data-start-index=\"{{START_INDEX}}\" data-end-index=\"{{END_INDEX}}\">{{TEXT}}</span>",
                                            "{{PAGE}}", String.valueOf(chunk.pageNumber), false),
                                             "{{START_INDEX}}",
                                            String.valueOf(chunk.startIndex), false),
                                    "{{END_INDEX}}",
                                            String.valueOf(chunk.endIndex), false);
                                    String cleanText = chunk.text;
                                    String chunkText;
                                    if (!chunk.linkBoundaries.isEmpty()) {
                                        StringBuilder linkedText = new StringBuilder();
                                        int lastEnd = 0;
                                        for (LinkBoundary linkBoundary : chunk.linkBoundaries) {
                                            if (linkBoundary.valid) {
                                                // Link bounds are shifted by the chunk's startIndex
                                                // into offsets within the chunk text. Example: with
                                                // startIndex 100 and a link at 110..119, the text
                                                // before is [0,10), the linked text is [10,20) and
                                                // lastEnd becomes 20.
                                                int startIndex = linkBoundary.start - chunk.startIndex;
                                                // A link that starts before text already written
                                                // overlaps an earlier link and is skipped.
                                                if (startIndex >= lastEnd) {
                                                    // A link that starts past the chunk's last character
                                                    // writes out the rest of the text and sets lastEnd
                                                    // to the end, so any later links are skipped too.
                                                    if (startIndex <= cleanText.length() - 1) {
                                                        String textBefore = cleanText.substring(lastEnd, startIndex);
                                                        linkedText.append(TextUtils.htmlEncode(sectionPages.stripMarkers(textBefore)));
                                                        lastEnd = Math.min(cleanText.length(), (linkBoundary.end - chunk.startIndex) + 1);
                                                        String target = linkBoundary.linkInfo.target;
                                                        // An unparseable target gives an invalid location;
                                                        // its href is then the HTML-encoded raw target
                                                        // instead of a page anchor.
                                                        PageLocation location = PageLocation.Companion.parse(target);
                                                        List<Integer> sectionPageNumbers = sectionPages.sectionPageNumbers;
                                                        // Last section starting at or before the link's page
                                                        Integer sectionStart = null;
                                                        ListIterator<Integer> listIterator = sectionPageNumbers.listIterator(sectionPageNumbers.size());
                                                        while (listIterator.hasPrevious()) {
                                                            Integer previous = listIterator.previous();
                                                            // location.page counts from 0 while section start
                                                            // pages count from 1, hence the +1. Example: with
                                                            // sections [1, 5, 12] and page 6, page 7 matches
                                                            // start 5 at index 1, giving book2.xhtml#page-7.
                                                            if (previous.intValue() <= location.page + 1) {
                                                                sectionStart = previous;
                                                                break;
                                                            }
                                                        }
                                                        // When no section starts at or before the page, the
                                                        // lookup falls back to the value 1.
                                                        int sectionIndex = sectionPages.sectionPageNumbers.indexOf(sectionStart == null ? 1 : sectionStart.intValue()) + 1;
                                                        linkedText.append("<a href=\"" + (location.valid
                                                                ? StringHelpers.newBuilderIntString("book", sectionIndex, ".xhtml#page-").append(location.page + 1).toString()
                                                                : TextUtils.htmlEncode(target)) + "\">");
                                                        String linkText = cleanText.substring(startIndex, lastEnd);
                                                        linkedText.append(TextUtils.htmlEncode(sectionPages.stripMarkers(linkText)));
                                                        linkedText.append("</a>");
                                                    } else {
                                                        String remainingText = cleanText.substring(lastEnd);
                                                        linkedText.append(TextUtils.htmlEncode(sectionPages.stripMarkers(remainingText)));
                                                        lastEnd = cleanText.length();
                                                    }
                                                }
                                            } else {
                                                Object[] logArgs = new Object[0];
                                                Timber.d("ignore linkBoundary: " + linkBoundary, logArgs);
                                            }
                                        }
                                        // The text after the last link handled is added so the
                                        // chunk is complete.
                                        if (lastEnd <= cleanText.length() - 1) {
                                            String textAfter = cleanText.substring(lastEnd);
                                            linkedText.append(TextUtils.htmlEncode(sectionPages.stripMarkers(textAfter)));
                                        }
                                        chunkText = linkedText.toString();
                                    } else {
                                        // With no links, the whole chunk text has its markers
                                        // stripped and is HTML-encoded.
                                        String cleanText2 = TextUtils.htmlEncode(sectionPages.stripMarkers(cleanText));
                                        chunkText = cleanText2;
                                    }
                                    // {{TEXT}} is replaced last, so text containing the other
                                    // placeholders is not rewritten.
                                    bookSequence.append(kotlin.text.StringsKt.replace(spanTemplate, "{{TEXT}}", chunkText, false));
                                    bookSequence.append('\n');
                                }
                            }
                            if (textSectionType != null) {
                                bookSequence.append(textSectionType.getEndTag());
                                bookSequence.append('\n');
                            }
                        }
                    }
                    String assetPath = StringHelpers.newBuilder("OEBPS").append((Object) File.separator).append("book").append(index).append(".xhtml").toString();
                    File bookFile = new File(templateFolder, assetPath);
                    // The copy keeps book.xhtml unchanged, so its placeholders are there for the
                    // next section; true keeps the file date.
                    org.apache.commons.io.FileUtils.copyFile(asset, bookFile, true);
                    String readText = org.apache.commons.io.FileUtils.readFileToString(bookFile, java.nio.charset.StandardCharsets.UTF_8);
                    String displayTitle = TextUtils.htmlEncode(book.getName2());
                    String bookText = bookSequence.toString();
                    // The title is substituted before the text, so body text containing {{TITLE}}
                    // stays as written.
                    org.apache.commons.io.FileUtils.writeStringToFile(bookFile, kotlin.text.StringsKt.replace(kotlin.text.StringsKt.replace(readText, "{{TITLE}}", displayTitle, false), "{{TEXT}}", bookText, false), java.nio.charset.StandardCharsets.UTF_8);
                    index++;
                }


                String packageOpfPath = StringHelpers.newBuilder("OEBPS").append((Object) File.separator).append("package.opf").toString();
                File packageOpfFile = new File(templateFolder, packageOpfPath);
                StringBuilder itemsSb = new StringBuilder();
                StringBuilder itemRefSb = new StringBuilder();
                // size equals the number of bookN files written above, so the manifest ids line up
                // with the file names; zero groups leave ITEMS and ITEMREFS empty.
                int size = data.entries.size();

                if (1 <= size) {
                    int id = 1;
                    while (true) {
                        // The loop emits ids 1 to size inclusive. Example: size 3 gives book1 to
                        // book3, each with one manifest item and one spine itemref.
                        itemsSb.append(kotlin.text.StringsKt.replace("<item id=\"book{{ID}}\" href=\"book{{ID}}.xhtml\" media-type=\"application/xhtml+xml\"/>", "{{ID}}", String.valueOf(id), false));
                        itemsSb.append('\n');
                        itemRefSb.append(kotlin.text.StringsKt.replace("<itemref idref=\"book{{ID}}\" linear=\"yes\"/>", "{{ID}}", String.valueOf(id), false));
                        itemRefSb.append('\n');
                        if (id == size) {
                            break;
                        }
                        id++;
                    }
                }
                String readText2 = org.apache.commons.io.FileUtils.readFileToString(packageOpfFile, java.nio.charset.StandardCharsets.UTF_8);
                String displayTitle2 = TextUtils.htmlEncode(book.getName2());
                String withTitle = kotlin.text.StringsKt.replace(readText2, "{{TITLE}}", displayTitle2, false);
                String language = book.getLanguageCode();
                String withLanguage = kotlin.text.StringsKt.replace(withTitle, "{{LANGUAGE}}", language, false);
                String publisher = book.getPublisher();
                String withPublisher = kotlin.text.StringsKt.replace(withLanguage, "{{PUBLISHER}}", publisher, false);
                String items = itemsSb.toString();
                String withItems = kotlin.text.StringsKt.replace(withPublisher, "{{ITEMS}}", items, false);
                String itemRefs = itemRefSb.toString();
                // package.opf is filled in place inside the temp folder; the unpack at the start
                // of the next run restores its placeholders.
                org.apache.commons.io.FileUtils.writeStringToFile(packageOpfFile, kotlin.text.StringsKt.replace(withItems, "{{ITEMREFS}}", itemRefs, false), java.nio.charset.StandardCharsets.UTF_8);
                StringBuilder tocSequence = new StringBuilder();
                List<TocEntry> tocEntries = tableOfContent2.entries;
                // An empty table of contents replaces the tree placeholder with an empty string.
                if (!tocEntries.isEmpty()) {
                    tocSequence.append((CharSequence) "<ol>");
                    tocSequence.append('\n');
                    Iterator<TocEntry> tocIterator = tocEntries.iterator();
                    int tocIndex = 1;
                    while (tocIterator.hasNext()) {
                        // Entries are numbered from 1; the writer uses sectionPages to turn each
                        // entry into list markup.
                        tocHtmlWriter.writeEntry(tocIterator.next(), tocIndex, tocSequence);
                        tocIndex++;
                    }
                    tocSequence.append((CharSequence) "</ol>");
                    tocSequence.append('\n');
                }

                String tocPath = StringHelpers.newBuilder("OEBPS").append((Object) File.separator).append("toc.xhtml").toString();
                File tocFile = new File(templateFolder, tocPath);
                String readText3 = org.apache.commons.io.FileUtils.readFileToString(tocFile, java.nio.charset.StandardCharsets.UTF_8);
                String displayTitle3 = TextUtils.htmlEncode(book.getName2());
                String tocWithTitle = kotlin.text.StringsKt.replace(readText3, "{{TITLE}}", displayTitle3, false);
                String tocText = tocSequence.toString();
                org.apache.commons.io.FileUtils.writeStringToFile(tocFile, kotlin.text.StringsKt.replace(tocWithTitle, "{{TABLE_OF_CONTENT_TREE}}", tocText, false), java.nio.charset.StandardCharsets.UTF_8);
                List<File> fileList;
                // Only the temp folder's direct children are listed here; folders are added
                // through addFolderToZip and plain files through addToZip, both with an empty
                // parent path.
                if (templateFolder.isDirectory()) {
                    File[] listFiles = templateFolder.listFiles();
                    List<File> children = listFiles == null ? null : StringUtils.toList(listFiles);
                    if (children == null) {
                        children = Collections.emptyList();
                    }
                    fileList = children;
                } else {
                    fileList = StringUtils.listOf(templateFolder);
                }
                List<File> files = fileList;
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                ZipOutputStream zipOutputStream = new ZipOutputStream(fileOutputStream);
                try {
                    // Entries are added to the archive in the order given by FileComparator.
                    List<File> sortedFiles = kotlin.collections.CollectionsKt.sortedWith(files, FileComparator.INSTANCE);
                    Iterator fileIterator = sortedFiles.iterator();
                    while (fileIterator.hasNext()) {
                        File entryFile = (File) fileIterator.next();
                        if (entryFile.isDirectory()) {
                            String absolutePath = entryFile.getAbsolutePath();
                            ZipUtils.addFolderToZip("", absolutePath, zipOutputStream);
                        } else {
                            if (entryFile.isFile()) {
                                String absolutePath2 = entryFile.getAbsolutePath();
                                ZipUtils.addToZip("", absolutePath2, zipOutputStream);
                            }
                        }
                    }
                    zipOutputStream.flush();
                    // Closing the ZipOutputStream also closes the FileOutputStream it wraps.
                    zipOutputStream.close();
                } catch (Throwable zipError) {
                    try {
                        zipOutputStream.close();
                    } catch (IOException e3) {
                    }
                    try {
                        fileOutputStream.close();
                    } catch (IOException e3) {
                    }
                    // The partial archive is deleted so that the existence check does not take it
                    // for a finished EPUB on the next run.
                    file.delete();
                    throw zipError;
                }

                presenter.bookReader.gotoLocation(marker);
            }
            // The annotation record for this book under the READIUM engine carries the position
            // the EPUB will open at.
            AnnotationStore annotationStore = presenter.serviceProvider.getNoteEditor();
            AnnotationServiceImpl annotationService = (AnnotationServiceImpl) annotationStore;
            Annotation annotation = annotationService.getOrCreateAnnotation(presenter.bookInfos, ReaderSDK.READIUM);

            PdfiumBookReader pdfiumBookReader = (PdfiumBookReader) presenter.getBookReader();
            Objects.requireNonNull(pdfiumBookReader);
            JSONObject json = new JSONObject();
            // currentPage counts from 0, while page anchors and section start pages count from 1.
            int pageNumber = pdfiumBookReader.currentPage + 1;
            List<Integer> sectionPageNumbers = pdfiumBookReader.getSectionPageNumbers();
            // Last section starting at or before the current page
            Integer sectionStart = null;
            ListIterator<Integer> listIterator2 = sectionPageNumbers.listIterator(sectionPageNumbers.size());
            while (listIterator2.hasPrevious()) {
                Integer previous = listIterator2.previous();
                if (previous.intValue() <= pageNumber) {
                    sectionStart = previous;
                    break;
                }
            }
            // Uses the same section lookup as the links. Example: with sections [1, 5, 12] and
            // page 13, start 12 is at index 2, giving idref book3.
            json.put("idref", "book" + (sectionPageNumbers.indexOf(sectionStart == null ? 1 : sectionStart.intValue()) + 1));
            // Matches the page-N anchor written before that page's text, so the EPUB opens at the
            // current PDF page.
            json.put("elementId", "page-" + pageNumber);
            json.put("format", "epub");
            json.put("percent", 0.0d);
            json.put("version", 1);
            String position = json.toString();
            annotation.setStartPosition(position);
            ((GenericDocumentService2) annotationService).prepareDocument((DocumentApi) annotation);

            AbstractBookReader presenter2 = presenter;
            boolean reload2 = reload;

            // The reflow is posted to the UI thread only after the EPUB file and its start
            // position are ready.
            presenter.host.runOnUi(() -> presenter2.reflow(reload2));
        } catch (Throwable thrown) {
            // Any throwable, checked ones included, leaves run as thrown, without wrapping.
            throw rethrow(thrown);
        }
    }

    public Epub3ConversionTask(AbstractBookReader presenter, boolean reload) {
        this.presenter = presenter;
        this.reload = reload;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
