package com.hw.cookie.ebookreader.engine;

import android.graphics.Bitmap;

import app.display.DisplayOptions;
import app.reader.model3.PageTile;
import app.reader.model3.ReaderCss;
import app.reader.model3.TocEntry;

import com.hw.cookie.document.RmsdkErrorType;
import com.hw.cookie.document.model.Permissions;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.ebookreader.model.Bookmark;
import com.hw.cookie.ebookreader.model.LinkInfo;
import com.hw.cookie.ebookreader.model.RenderMode;
import com.hw.cookie.ebookreader.model.SearchResult;
import com.hw.jpaper.util.PRectangle;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import java.util.List;

/**
 * The engine behind one open book: AdobeReader (RMSDK), EpubBookReader (Readium) or
 * PdfiumBookReader. The reader's presenters talk to the engine only through this class.
 */
public abstract class BookReader {

    /** How far a book was opened; the id is the value the native engines report. */
    public enum OpenMode {
        CLOSED(0),
        PARTIAL(1),
        COMPLETE(2),
        FAILED(3);

        private final int id;

        OpenMode(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /** Opened at least as far as other (a failed open never is). */
        public boolean atLeast(OpenMode other) {
            return this != FAILED && other != FAILED && id >= other.id;
        }
    }

    /** The navigation tables a book may carry. */
    public enum NavigationTableType {
        TOC,
        PAGE_LIST,
        LIST_OF_FIGURES,
        LIST_OF_ILLUSTRATIONS,
        LIST_OF_TABLES
    }

    /** The file of the open book, set by tryOpen. */
    public String bookPath;
    public DisplayOptions displayOptions = new DisplayOptions();
    public ReaderCss pageMargins;
    public String css;

    public abstract OpenMode open(String fileName, OpenMode mode);

    /** Opens the file, remembering its path; any failure reads as FAILED. */
    public OpenMode tryOpen(String fileName, OpenMode mode) {
        try {
            OpenMode result = open(fileName, mode);
            if (result != null && result.atLeast(OpenMode.PARTIAL)) {
                bookPath = fileName;
            }
            return result != null ? result : OpenMode.FAILED;
        } catch (RuntimeException e) {
            return OpenMode.FAILED;
        }
    }

    /** The information of the open book, read from the engine. */
    public BookInfos getCurrentBookInfos() {
        BookInfos infos = new BookInfos();
        infos.setFilePath(bookPath);
        fillBookInfos(infos);
        return infos;
    }

    /** The area pages are laid out in, as given by setDisplayAttributes. */
    public PRectangle getViewportRect() {
        return new PRectangle(0, 0, getPageWidth(), getPageHeight());
    }

    /** True when pages have a fixed layout (e.g. PDF) rather than reflowable text. */
    public abstract boolean isFixedLayout();

    public abstract OpenMode getOpenMode();

    /** Releases the engine's document; the base holds none, the engines free theirs first. */
    public void close() {
    }

    public abstract boolean isClosed();

    /** Stops the engine's page rendering before the book is closed; engines that render pages override it. */
    public void stopRendering() {
    }

    public abstract boolean isLoaded();

    public abstract ReaderSDK getReaderSdk();

    public abstract BookInfos readBookInfos(String fileName);

    public abstract void fillBookInfos(BookInfos info);

    public abstract String getIsbn();

    public abstract String getCurrentLocation();

    /** Zero-based index of the current page. */
    public abstract double getCurrentPageIndex();

    public abstract int getTotalPages();

    public abstract boolean gotoLocation(String location);

    public abstract void gotoAnnotation(Annotation annotation);

    public abstract void gotoFirstPage();

    public abstract void gotoPage(double pageNumber);

    public abstract boolean gotoNextPage();

    public abstract boolean gotoPreviousPage();

    public abstract boolean hasNextPage();

    public abstract boolean hasPreviousPage();

    public abstract boolean isAnnotationOnPage(Annotation annotation);

    public abstract Bookmark createBookmark();

    /**
     * The reading position at the current page: the saved position is moved there (keeping its
     * identity); without one a new bookmark is made.
     */
    public Annotation resolveAnnotation(Annotation savedPosition) {
        Bookmark current = createBookmark();
        if (savedPosition == null) {
            return current;
        }
        savedPosition.setStartPosition(current.startPosition);
        savedPosition.endPosition = current.endPosition;
        savedPosition.pageNumber = current.pageNumber;
        return savedPosition;
    }

    public abstract boolean hasNavigationTable(NavigationTableType type);

    /** The entries of the table; a book without that table has none. */
    public List<TocEntry> getNavigationTable(NavigationTableType type) {
        return new java.util.ArrayList<>();
    }

    public abstract boolean hasCss();

    /** Keeps the margins and style sheet; engines apply them and call this first. */
    public boolean applyCss(ReaderCss readerCss, String css) {
        this.pageMargins = readerCss;
        this.css = css;
        return true;
    }

    public abstract boolean hasReflow();

    public abstract boolean isReflow();

    public abstract void setReflow(boolean on);

    public abstract int getFontSize();

    public abstract void setFontSize(int fontSize, int indexSize);

    public abstract void setColumnCount(int columnCount);

    public abstract void setDisplayAttributes(int width, int height, int depth);

    public abstract int getPageWidth();

    public abstract int getPageHeight();

    public abstract double getCurrentPage();

    public abstract PRectangle getNaturalSize();

    public abstract PRectangle getMarkedArea();

    public abstract PRectangle getBlockDimensions(PageTile pageTile, int x, int y);

    public abstract int performAction(PageTile pageTile, int x, int y);

    public abstract String getExternalLink();

    public abstract Bitmap renderPageBitmap(PageTile pageTile, RenderMode renderMode);

    public abstract List<LinkInfo> getLinkInfos(PageTile pageTile, int from, int to, RenderMode renderMode);

    public abstract List<SearchResult> getPdfSearchResults(String startLocation, PageTile pageTile);

    public abstract boolean hasPermission(Permissions.Type type);

    public abstract Permissions getAllPermissions();

    public abstract void consume(Permissions.Type permission);

    /** The errors the engine met in the document; reading them flushes them. */
    public abstract List<RmsdkErrorType> getDocumentErrorTypes();

    /** The engine's messages for the document's errors; reading them flushes them. */
    public abstract List<String> getDocumentErrors();

    public abstract RmsdkErrorType getLastError();

    /**
     * Forgets the errors read so far. The engines flush their errors as they are read (see
     * getDocumentErrorTypes), so there is nothing left to clear unless an engine keeps them.
     */
    public void clearErrors() {
    }

    public abstract void setLogin(String login);

    public abstract void setPassword(String password);
}
