// Stand-in for com.shockwave.pdfium.PdfiumCore (PdfiumAndroid, whose Pdfium native code loads on no
// machine here). The members the app calls hand the work to Apache PDFBox: opening (with password),
// page count and size, rendering a page into an android Bitmap, metadata, outline, links and the
// text of a page with the box of each character.
// Coordinates as in Pdfium: page space is in PDF points, origin at the bottom-left of the crop box,
// y going up; device space is the rendered tile (startX, startY, sizeX, sizeY), y going down.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PdfiumCore {

    private final Context context;

    public PdfiumCore(Context context) {
        this.context = context;
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        return newDocument(fd, null);
    }

    /**
     * Reads the whole descriptor into a byte array and parses it with PDFBox. PdfiumAndroid
     * instead hands the descriptor to native Pdfium. A null password becomes the empty string, and
     * a wrong or missing one surfaces as PdfPasswordException.
     */
    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        byte[] bytes;
        FileInputStream in = new FileInputStream(fd.getFileDescriptor());
        bytes = IOUtils.toByteArray(in);
        try {
            PDDocument document = PDDocument.load(bytes, password == null ? "" : password);
            return new PdfDocument(document, fd);
        } catch (InvalidPasswordException e) {
            throw new PdfPasswordException(e.getMessage());
        }
    }

    public void closeDocument(PdfDocument doc) {
        doc.close();
    }

    public int getPageCount(PdfDocument doc) {
        return doc.document.getNumberOfPages();
    }

    /**
     * Unlike PdfiumAndroid, which returns the pointer of a natively loaded page, this stub only
     * records the index for hasPage and returns the index itself. Pages are read from the PDFBox
     * document on each call, whether opened or not.
     */
    public long openPage(PdfDocument doc, int pageIndex) {
        doc.openedPages.add(pageIndex);
        return pageIndex;
    }

    /**
     * Gives the crop box in PDF points, truncated to whole numbers, for example 595.3 x 841.9
     * gives 595x841. PdfiumAndroid's getPageSize scales the page by the screen density it reads
     * from the Context, so its numbers are pixels. That Context is held here but never read.
     */
    public Size getPageSize(PdfDocument doc, int index) {
        PDRectangle box = page(doc, index).getCropBox();
        return new Size((int) box.getWidth(), (int) box.getHeight());
    }

    /**
     * Renders the page scaled to sizeX x sizeY with its top-left corner at (startX, startY) of the
     * bitmap, on a white ground.
     */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, width, height);
            // PDFBox clears the page box with the background colour before drawing it: white paper
            g.setBackground(Color.WHITE);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.translate(startX, startY);
            PDRectangle box = page(doc, pageIndex).getCropBox();
            float scaleX = drawSizeX / box.getWidth();
            float scaleY = drawSizeY / box.getHeight();
            new PDFRenderer(doc.document).renderPageToGraphics(pageIndex, g, scaleX, scaleY);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot render page " + pageIndex, e);
        } finally {
            g.dispose();
        }
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    public PdfDocument.Meta getDocumentMeta(PdfDocument doc) {
        PdfDocument.Meta meta = new PdfDocument.Meta();
        PDDocumentInformation info = doc.document.getDocumentInformation();
        if (info != null) {
            meta.title = orEmpty(info.getTitle());
            meta.author = orEmpty(info.getAuthor());
            meta.subject = orEmpty(info.getSubject());
            meta.keywords = orEmpty(info.getKeywords());
            meta.creator = orEmpty(info.getCreator());
            meta.producer = orEmpty(info.getProducer());
            meta.creationDate = orEmpty(info.getCustomMetadataValue("CreationDate"));
            meta.modDate = orEmpty(info.getCustomMetadataValue("ModDate"));
        }
        return meta;
    }

    public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument doc) {
        List<PdfDocument.Bookmark> top = new ArrayList<PdfDocument.Bookmark>();
        PDDocumentOutline outline = doc.document.getDocumentCatalog().getDocumentOutline();
        if (outline != null) {
            addBookmarks(doc, outline, top);
        }
        return top;
    }

    private void addBookmarks(PdfDocument doc, PDOutlineNode node, List<PdfDocument.Bookmark> into) {
        for (PDOutlineItem item : node.children()) {
            PdfDocument.Bookmark bookmark = new PdfDocument.Bookmark();
            bookmark.title = orEmpty(item.getTitle());
            try {
                PDPage target = item.findDestinationPage(doc.document);
                bookmark.pageIdx = target == null ? -1 : doc.document.getPages().indexOf(target);
            } catch (IOException e) {
                bookmark.pageIdx = -1;
            }
            into.add(bookmark);
            addBookmarks(doc, item, bookmark.children);
        }
    }

    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        List<PdfDocument.Link> links = new ArrayList<PdfDocument.Link>();
        PDPage page = page(doc, pageIndex);
        PDRectangle crop = page.getCropBox();
        List<PDAnnotation> annotations;
        try {
            annotations = page.getAnnotations();
        } catch (IOException e) {
            return links;
        }
        for (PDAnnotation annotation : annotations) {
            if (!(annotation instanceof PDAnnotationLink)) {
                continue;
            }
            PDAnnotationLink link = (PDAnnotationLink) annotation;
            PDRectangle r = link.getRectangle();
            if (r == null) {
                continue;
            }
            RectF bounds = new RectF(r.getLowerLeftX() - crop.getLowerLeftX(), r.getUpperRightY() - crop.getLowerLeftY(),
                    r.getUpperRightX() - crop.getLowerLeftX(), r.getLowerLeftY() - crop.getLowerLeftY());
            Integer destPage = null;
            String uri = null;
            try {
                PDDestination destination = link.getDestination();
                PDAction action = link.getAction();
                if (destination == null && action instanceof PDActionGoTo) {
                    destination = ((PDActionGoTo) action).getDestination();
                }
                if (destination instanceof PDNamedDestination) {
                    destination = doc.document.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) destination);
                }
                if (destination instanceof PDPageDestination) {
                    int index = ((PDPageDestination) destination).retrievePageNumber();
                    if (index >= 0) {
                        destPage = index;
                    }
                }
                if (action instanceof PDActionURI) {
                    uri = ((PDActionURI) action).getURI();
                }
            } catch (IOException ignored) {
            }
            links.add(new PdfDocument.Link(bounds, destPage, uri));
        }
        return links;
    }

    /**
     * The rotate argument is ignored: the page is always mapped unrotated. Pdfium's page-to-device
     * mapping applies the given rotation.
     */
    public RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX, int sizeY,
                                 int rotate, RectF coords) {
        PDRectangle box = page(doc, pageIndex).getCropBox();
        float sx = sizeX / box.getWidth();
        float sy = sizeY / box.getHeight();
        float x1 = startX + coords.left * sx;
        float x2 = startX + coords.right * sx;
        float y1 = startY + (box.getHeight() - coords.top) * sy;
        float y2 = startY + (box.getHeight() - coords.bottom) * sy;
        return new RectF(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2));
    }

    /**
     * Also ignores rotate, unlike Pdfium, which turns the device point back through the given
     * rotation.
     */
    public PointF mapDeviceCoordsToPage(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX,
                                        int sizeY, int rotate, int deviceX, int deviceY) {
        PDRectangle box = page(doc, pageIndex).getCropBox();
        float x = (deviceX - startX) * box.getWidth() / sizeX;
        float y = box.getHeight() - (deviceY - startY) * box.getHeight() / sizeY;
        return new PointF(x, y);
    }

    /**
     * Extracts the text of a page in reading order: words parted by a space and lines by "\n",
     * each character with its box.
     */
    public PdfDocument.TextPage loadTextPage(PdfDocument doc, int pageIndex) {
        final float pageHeight = page(doc, pageIndex).getCropBox().getHeight();
        final StringBuilder text = new StringBuilder();
        final List<RectF> rects = new ArrayList<RectF>();
        try {
            PDFTextStripper stripper = new PDFTextStripper() {
                @Override
                protected void writeString(String string, List<TextPosition> textPositions) {
                    for (TextPosition position : textPositions) {
                        String unicode = position.getUnicode();
                        if (unicode == null || unicode.isEmpty()) {
                            continue;
                        }
                        float left = position.getXDirAdj();
                        float baseline = position.getYDirAdj();
                        RectF rect = new RectF(left, pageHeight - (baseline - position.getHeightDir()),
                                left + position.getWidthDirAdj(), pageHeight - baseline);
                        for (int i = 0; i < unicode.length(); i++) {
                            text.append(unicode.charAt(i));
                            rects.add(rect);
                        }
                    }
                }

                @Override
                protected void writeWordSeparator() {
                    text.append(' ');
                    rects.add(null);
                }

                @Override
                protected void writeLineSeparator() {
                    text.append('\n');
                    rects.add(null);
                }
            };
            stripper.setStartPage(pageIndex + 1);
            stripper.setEndPage(pageIndex + 1);
            stripper.setSortByPosition(true);
            stripper.getText(doc.document);
        } catch (IOException e) {
            text.setLength(0);
            rects.clear();
        }
        // The separator after the page's last line is not part of its text.
        while (text.length() > 0 && rects.get(rects.size() - 1) == null) {
            text.setLength(text.length() - 1);
            rects.remove(rects.size() - 1);
        }
        return new PdfDocument.TextPage(pageIndex, text.toString(), rects);
    }

    public int getTextCountChars(PdfDocument.TextPage textPage) {
        return textPage.text.length();
    }

    /** The count characters from start, cut to the page's end. */
    public String getTextGetText(PdfDocument.TextPage textPage, int start, int count) {
        int length = textPage.text.length();
        int from = Math.max(0, Math.min(start, length));
        int to = Math.max(from, Math.min(length, from + Math.max(0, count)));
        return textPage.text.substring(from, to);
    }

    /**
     * The boxes of the count characters from start, joined into one box per run on the same line.
     */
    public List<RectF> getTextGetRects(PdfDocument.TextPage textPage, int start, int count) {
        List<RectF> result = new ArrayList<RectF>();
        int end = Math.min(textPage.charRects.size(), start + count);
        RectF current = null;
        for (int i = Math.max(0, start); i < end; i++) {
            RectF rect = textPage.charRects.get(i);
            if (rect == null) {
                continue;
            }
            if (current != null && sameLine(current, rect)) {
                current.left = Math.min(current.left, rect.left);
                current.right = Math.max(current.right, rect.right);
                current.top = Math.max(current.top, rect.top);
                current.bottom = Math.min(current.bottom, rect.bottom);
            } else {
                current = new RectF(rect);
                result.add(current);
            }
        }
        return result;
    }

    /**
     * The index of the character at (x, y) in page coordinates; else the nearest one whose box
     * lies within the tolerances; else -1.
     */
    public int getTextGetCharIndexAtPos(PdfDocument.TextPage textPage, double x, double y, double xTolerance,
                                        double yTolerance) {
        int best = -1;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < textPage.charRects.size(); i++) {
            RectF rect = textPage.charRects.get(i);
            if (rect == null) {
                continue;
            }
            double dx = x < rect.left ? rect.left - x : (x > rect.right ? x - rect.right : 0);
            double dy = y > rect.top ? y - rect.top : (y < rect.bottom ? rect.bottom - y : 0);
            if (dx == 0 && dy == 0) {
                return i;
            }
            if (dx <= xTolerance && dy <= yTolerance) {
                double distance = dx * dx + dy * dy;
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = i;
                }
            }
        }
        return best;
    }

    private static boolean sameLine(RectF a, RectF b) {
        float overlap = Math.min(a.top, b.top) - Math.max(a.bottom, b.bottom);
        float smaller = Math.min(a.top - a.bottom, b.top - b.bottom);
        return overlap > smaller / 2;
    }

    private static PDPage page(PdfDocument doc, int index) {
        return doc.document.getPage(index);
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
