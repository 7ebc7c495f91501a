package com.hw.cookie.ebookreader.engine.adobe;

import timber.log.Timber;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import app.eula.AppUtils;
import app.io.zip.StringUtils;
import app.io.NegatedRectanglePredicate;
import app.io.TtsLogEntry;
import app.metadata.model.Metadata2;
import app.reader.search2.BaseBookReader;
import app.reader.model3.NormalizedBox;
import app.reader.model3.PageTile;
import app.reader.model3.ReaderCss;
import app.reader.model3.TocEntry;
import app.display.DisplayOptions;
import app.reader.text.TextBoundary;
import misc.ReaderHelpers;

import com.google.common.collect.Collections2;
import com.hw.cookie.document.RmsdkErrorType;
import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.document.model.Permissions;
import com.hw.cookie.ebookreader.engine.BookReader;
import com.hw.cookie.ebookreader.engine.NativeTocItem;
import com.hw.cookie.ebookreader.engine.bitmap.BitmapContentIterator;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.ebookreader.model.Bookmark;
import com.hw.cookie.ebookreader.model.DisplayElement;
import com.hw.cookie.ebookreader.model.Highlight;
import com.hw.cookie.ebookreader.model.LinkInfo;
import com.hw.cookie.ebookreader.model.RenderMode;
import com.hw.cookie.ebookreader.model.SearchResult;
import com.hw.jpaper.util.PPoint;
import com.hw.jpaper.util.PRectangle;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public final class AdobeReader extends BaseBookReader implements NativeTocItem.Callback {

   public String login;
   public String password;
   public int pageWidth;
   public int pageHeight;
   public int columnCount;

   public NativeTocItem tocRoot;

   public long handle;
   public int totalPages;
   public double currentPage = -1.0;
   public int fontSize;
   public boolean viewportApplied;
   public Boolean hasFont;
   public Boolean reflowable;
   public Pattern whitespacePattern = Pattern.compile("[\u2002\u3000\r\u0085\u200a\u2005\u2000\u2029\u000b\u2008\u2003\u205f\u1680\t \u2006\u2001\u202f\u00a0\f\u2009\u2004\u2028\n\u2007]");
   // text read past the end of the last search fragment, reused by the next one
   public String rejectedText;
   public String rejectedTextPosition;
   public PRectangle[] pageRectangles;

   @Override
   public void gotoAnnotation(Annotation annotation) {
      Timber.d("gotoAnnotation: " + (annotation == null ? null : annotation.startPosition));
      if (annotation == null) {
         return;
      }
      String startPosition = annotation.startPosition;
      if (startPosition != null && startPosition.length() != 0) {
         gotoLocation(annotation.startPosition);
      }
   }

   @Override
   public String getBookId() {
      return nativeGetPageEndPosition(handle);
   }

   @NonNull
   public BookReader.OpenMode initAfterOpen() {
      currentPage = -1;
      totalPages = -1;
      hasFont = null;
      reflowable = null;

      BookReader.OpenMode mode = getOpenMode();
      if (isLoaded()) {
         pageRectangles = new PRectangle[getTotalPages()];
         setPageRects(new PRectangle[getTotalPages()]);
      }

      nativeSetRenderEnabled(handle, true);
      return mode;
   }

   @Override
   public void gotoFirstPage() {
      checkReaderThread();
      currentPage = -1;
      nativeGotoFirstPage(handle);
   }

   @Override
   public String getBookLocale() {
      return nativeGetPageStartPosition(handle);
   }

   @Override
   public synchronized boolean gotoLocation(String location) {
      TtsLogEntry initialLog = new TtsLogEntry("AdobeReader", "gotoLocation");
      checkReaderThread();
      initialLog.step("checkThread");

      if (location != null && Annotation.detectReaderSdk(location) == ReaderSDK.RMSDK) {
         currentPage = -1;
         initialLog.step("invalidatePageNumber");
         nativeGotoBookmark(handle, location);
         initialLog.step("nativeGotoBookmark");
         return true;
      }

      Timber.w("Can't go to a null location");
      return false;
   }

   @Override public boolean gotoNextPage() {
      checkReaderThread();
      currentPage = -1;
      return nativeGotoNextPage(handle);
   }

   @Override
   public String getTileContent(PageTile pageTile, PPoint pos, boolean searchInNeibourhood) {
      String result = nativeGetPositionFor(handle, pos.pointX, pos.pointY);
      if (result == null && searchInNeibourhood) {
         // probe horizontally in a zig-zag (0, -1, 1, -2, 2 steps) and downwards, 20 pixels per step
         for (int step = 0; step < 5; step++) {
            double distance = (step + 1) / 2;
            int deltaX = (int) (Math.pow(-1.0, step % 2) * distance);
            for (int deltaY = 0; deltaY < 5; deltaY++) {
               result = nativeGetPositionFor(handle, deltaX * 20 + pos.pointX, deltaY * 20 + pos.pointY);
               if (result != null) {
                  return result;
               }
            }
         }
      }
      return result;
   }

   /**
    * Go to a specific page.
    *
    * @param pageNumber page index, starting from 0; the fraction is dropped
    */
   @Override
   public void gotoPage(double pageNumber) {
      checkReaderThread();
      currentPage = -1;
      nativeGotoPage(handle, (int) pageNumber);
   }

   @Override
   public boolean gotoPreviousPage() {
      checkReaderThread();
      currentPage = -1;
      return nativeGotoPreviousPage(handle);
   }

   @Override public String resolveLink(String startPosition, String endPosition) {
      return nativeGetTextFromPositions(handle, startPosition, endPosition);
   }

   @Override
   public boolean hasCss() {
      return nativeHasCSS(handle);
   }

   @Override
   public List<DisplayElement> getDisplayElements(PageTile pageTile) {
      if (isLoaded()) {
         return Collections.emptyList();
      }

      List<DisplayElement> elements = nativeGetVisibleImages(handle, null);

      ReaderCss margin = getPageMargins();
      if (margin == null) {
         return elements;
      }

      int hMargin = margin.marginHorizontal;
      int vMargin = margin.marginVertical;
      int pageW = pageTile.getWidth() - columnCount * 2 * hMargin;

      for (DisplayElement element : elements) {
         PRectangle rect = element.bounds;

         int top = rect.top + vMargin;
         int bottom = rect.bottom() + vMargin;
         rect.top = top;
         rect.height = bottom - top;

         int x = hMargin + rect.left;
         int topRight = hMargin + rect.right();

         if (columnCount == 2) {
            int middle = pageW / 2;
            if (x > middle) {
               x += 2 * hMargin;
            }
            if (topRight > middle) {
               topRight += 2 * hMargin;
            }
         }

         int w = topRight - x;
         rect.left = x;
         rect.width = w;
      }

      return elements;
   }

   @Override
   public boolean hasNavigationTable(BookReader.NavigationTableType type) {
      boolean hasNavigationTable;
      if (type == BookReader.NavigationTableType.TOC) {
         hasNavigationTable = nativeHasTOC(handle);
      } else {
         hasNavigationTable = false;
      }
      return hasNavigationTable;
   }

   @Override public boolean isCached(String location) {
      return comparePositions(location, getBookId()) < 0
            && comparePositions(getBookLocale(), location) <= 0;
   }

   @Override
   public boolean hasReflow() {
      if (reflowable == null) {
         reflowable = nativeHasReflow(handle);
      }
      return reflowable;
   }

   @Override
   public boolean isLoaded() {
      return !hasFixedFonts();
   }

   @Override
   public boolean isAnnotationOnPage(Annotation annotation) {
      int pageNumber = (int) annotation.pageNumber;
      int currentPage = (int) getCurrentPageIndex();

      int DELTA = 5;
      if (pageNumber < currentPage - DELTA || pageNumber > currentPage + DELTA) {
         return false;
      }

      if (isLoaded() && !isFixedLayout()) {
         return currentPage == pageNumber;
      }

      String startPositionString = annotation.startPosition;
      String endPositionString = annotation.endPosition;
      if (endPositionString == null) {
         endPositionString = startPositionString;
      }

      return comparePositions(startPositionString, getBookId()) < 0
            && comparePositions(getBookLocale(), endPositionString) <= 0;
   }

   @Override
   public boolean isClosed() {
      return handle == 0;
   }

   @Override
   public Bitmap renderBitmap(PageTile pageTile, Float scale, RenderMode renderMode) {
      checkReaderThread();
      long start = System.currentTimeMillis();

      preparePage(pageTile);
      getPageMargins();

      if (getPageMargins() != null && scale == null) {
         int size = getPageMargins().marginHorizontal;
         throw null;
      }
      throw null;
   }

   @Override
   public boolean hasNextPage() {
      return nativeIsNextPagePossible(handle);
   }

   @Override
   public SearchResult createSearchResult(String stringToSearch, String startLocation, String endLocation, boolean wholeWord) {
      return nativeSearch(handle, null, stringToSearch, startLocation, endLocation, wholeWord);
   }

   @Override
   public boolean hasPermission(Permissions.Type type) {
      return nativeGetPermissions(handle, null, type.id).isAllowed(type);
   }

   @Override
   public void stopRendering() {
      nativeSetRenderEnabled(handle, false);
   }

   @Override
   public void setInverted(boolean enabled) {
      nativeSetRenderEnabled(handle, enabled);
   }

   @Override
   public boolean hasPreviousPage() {
      return nativeIsPreviousPagePossible(handle);
   }

   @Override
   public void setHinting(boolean enabled) {
      nativeSetSearchEnabled(handle, enabled);
   }

   public final List<PRectangle> getBoxesBetween(String startPos, String endPos) {
      List<PRectangle> boxes = null;
      boolean done = false;

      while (boxes == null && !done && comparePositions(startPos, endPos) < 1) {
         boxes = nativeGetBoxesFromPositions(handle, null, startPos, endPos);
         if (boxes == null) {
            BitmapContentIterator.Direction direction = BitmapContentIterator.Direction.PREVIOUS;
            ContentIterator contentIterator = nativeGetContentIterator(handle, null, endPos);
            String text = contentIterator.iter(direction, 0);
            Timber.d("--- text: [" + text + "], position: " + endPos);
            RmsdkErrorType lastError = getLastError();
            Timber.d("--- RMSDK ERROR: " + lastError.toString());
            List<String> errorMessages = new ArrayList<>();
            int i = 0;
            while(true) {
               String currentMessage = nativeGetErrorMessage(handle, i);
               if (currentMessage == null) {
                  break;
               }
               errorMessages.add(currentMessage);
               i++;

            }
            for (String errorMessage: errorMessages) {
               Timber.d("--- ERROR: " + errorMessage);
            }
            String _position = contentIterator.getCurrentPosition();
            contentIterator.release();
            if (_position == null || _position.length() == 0 || text == null || StringUtils.isBlank(text)) {
               _position = endPos;
            }
            if (endPos.equals(_position)) {
               done = true;
            } else {
               endPos = _position;
            }
         }
      }
      return boxes;
   }

   public Permissions getPermissions(Permissions.Type type) {
      return nativeGetPermissions(handle, null, type.id);
   }

   public ReaderCss getPageMargins() {
      return isLoaded() && !isFixedLayout() ? null : pageMargins;
   }

   public final String getPageText() {
      return resolveLink(getBookLocale(), getBookId());
   }

   public final boolean isOpen() {
      return handle != 0;
   }

   public final boolean hasFixedFonts() {
      if (hasFont == null) {
         hasFont = nativeHasFont(handle);
      }
      return hasFont && !hasReflow();
   }

   @Override
   public int performAction(PageTile pageTile, int x, int y) {
      checkReaderThread();
      currentPage = -1;
      PPoint point = getTilePoint(pageTile, x, y);
      if (hasFixedFonts() && getPageMargins() != null) {
         int marginHor = getPageMargins().marginHorizontal;
         if (columnCount == 2 && x > pageTile.width / 2) {
            marginHor = 3 * getPageMargins().marginHorizontal;
         }
         int marginVer = getPageMargins().marginVertical;
         point.pointX += -marginHor;
         point.pointY += -marginVer;
      }

      int actionResult = nativePerformAction(handle, point.pointX, point.pointY);
      if (actionResult == 0 && isLoaded()) {
         return 0;
      }
      return actionResult;
   }

   @Override
   public Bitmap renderPageBitmap(PageTile pageTile, RenderMode renderMode) {
      return renderBitmap(pageTile, null, renderMode);
   }

   @Override
   public void close() {
      pageRectangles = null;
      setPageRects(null);
      if (isOpen()) {
         password = null;
         login = null;
         nativeCloseDocument(handle);
         handle = 0;
      }
      super.close();
      tocRoot = null;
   }

   @Override public int comparePositions(String position1, String position2) {
      if (StringUtils.isNullOrEmpty(position1)) {
         // an empty first position counts as later than any other
         return 1;
      }
      if (StringUtils.isNullOrEmpty(position2)) {
         // any position counts as earlier than an empty one
         return -1;
      }
      return nativeComparePositions(handle, position1, position2);
   }

   @Override
   public boolean applyCss(ReaderCss readerCss, String css) {
      checkReaderThread();
      super.applyCss(readerCss, css);
      if (!nativeSetCSS(handle, css)) {
         Timber.d("--- CSS was not reloaded, reopening the document...");
         TtsLogEntry initialLog = new TtsLogEntry("AdobeReader", "--- CSS reloading doc");
         open(bookPath, BookReader.OpenMode.COMPLETE);
         initialLog.step("--- CSS reload finished");
         initialLog.finish();
      }
      if (isOpen()) {
         nativeSetMargins(handle,
               readerCss.marginVertical, readerCss.marginHorizontal, readerCss.marginVertical, readerCss.marginHorizontal);
      }
      return true;
   }

   @Override
   public void consume(final Permissions.Type permission) {
      nativeConsume(handle, permission.id);
   }

   @Override
   public void setColumnCount(int columnCount) {
      checkReaderThread();
      this.columnCount = columnCount;
      Timber.d("setColumnCount: " + columnCount);
      nativeSetColumnCount(handle, columnCount);
   }

   @Override
   public Bookmark createBookmark() {
      Bookmark bookmark = nativeCreateBookmark(handle, null);
      return bookmark == null ? Bookmark.EMPTY : bookmark;
   }

   @Override
   public void setFontSize(int fontSize, int indexSize) {
      checkReaderThread();
      DisplayOptions options = this.displayOptions;
      if (options != null) {
         options.fontSize = fontSize;
      }
      this.fontSize = fontSize;
      nativeSetDefaultFontSize(handle, fontSize);
   }

   @Override
   public BookReader.OpenMode open(@NonNull String fileName, BookReader.OpenMode mode) {
      String savedLogin = login;
      String savedPassword = password;
      close();
      login = savedLogin;
      password = savedPassword;
      handle = nativeOpenDocument(fileName, mode.getId(), login, password);
      return initAfterOpen();
   }

   @Override
   public void setDisplayAttributes(int width, int height, int depth) {
      checkReaderThread();
      pageWidth = width;
      pageHeight = height;
      nativeSetDisplayAttr(handle, width, height, depth);
   }

   @Override
   public int getFontSize() {
      return fontSize;
   }

   @Override
   public boolean isSamePosition(String position1, String position2) {
      int index = position1.indexOf('#');
      int index2 = position2.indexOf('#');
      return position1.substring(0, index).equals(position2.substring(0, index2));
   }

   @Override
   public String getExternalLink() {
      return nativeGetExternalLink(handle);
   }

   @Override
   public List<NormalizedBox> getHighlightItems(Highlight highlight) {
      if (highlight.getReaderSdk() == ReaderSDK.RMSDK && isLoaded() && !isFixedLayout()) {
         PageTile tile = ReaderHelpers.createPageTile(getViewportRect(), 10000, 200000);
         preparePage(tile);
         List<PRectangle> rects = AppUtils.Helpers.mergeBoxes(
               nativeGetHighlightBoxesFor(handle, highlight.startPosition, highlight.endPosition, null),
               tile.getHeight());
         List<NormalizedBox> boxes = new ArrayList<>();
         for (PRectangle rectangle : rects) {
            NormalizedBox box = new NormalizedBox();
            box.normalize(tile.width, tile.height, rectangle);
            boxes.add(box);
         }
         return boxes;
      }
      return Collections.emptyList();
   }

   @Override
   public String getCurrentLocation() {
      return createBookmark().startPosition;
   }

   @Override
   public double getCurrentPageIndex() {
      if (currentPage == -1) {
         if (!hasPreviousPage()) {
            currentPage = 0;
         } else if (!hasNextPage()) {
            currentPage = getTotalPages() - 1;
         } else {
            currentPage = nativeGetCurrentPageNumber(handle);
         }
      }
      return currentPage;
   }

   @Override public List<PRectangle> findTextRects(PageTile pageTile, String startPos, String endPos) {
      if (startPos == null || endPos == null) {
         return new ArrayList<>();
      } else {
         if (comparePositions(startPos, endPos) <= 0) {
            // Swap
            String t = startPos;
            startPos = endPos;
            endPos = t;
         }
      }

      preparePage(pageTile);
      if (startPos.endsWith(":0)")) {
         ContentIterator contentIterator = nativeGetContentIterator(handle, null, startPos);
         contentIterator.previous(0);
         String newLocation = contentIterator.getCurrentPosition();
         contentIterator.next(0);
         String nextLocation = contentIterator.getCurrentPosition();
         String previousWord = resolveLink(newLocation, nextLocation);
         if (previousWord == null || "".equals(previousWord)) {
            startPos = nextLocation.endsWith(":0)") ? newLocation : nextLocation;
         }
         contentIterator.release();
      }
      Collection<PRectangle> boxes = getBoxesBetween(endPos, startPos);
      if (isLoaded() && !isFixedLayout()) {
         if (boxes == null) {
            boxes = new ArrayList<>();
         } else {
            boxes = Collections2.filter(boxes, NegatedRectanglePredicate.INSTANCE);
         }
      }
      if (boxes == null) {
         Timber.e("MRA-751 >>> ---------- BOXES ARE NULL ! ");
      }
      return AppUtils.Helpers.mergeBoxes(boxes, pageTile.getHeight());
   }

   @Override
   public void closeDocument() {
      nativeSetSearchEnabled(handle, false);
   }

   @Override
   public void openDocument() {
      rejectedText = null;
      rejectedTextPosition = null;
   }

   @Override
   public int getPageHeight() {
      return pageHeight;
   }

   @Override
   public int getPageWidth() {
      return pageWidth;
   }

   @Override public String getIsbn() {
      String bookIsbnID = nativeGetIsbn(handle);
      String bookIsbn = "";
      if (bookIsbnID != null) {
         bookIsbn = bookIsbnID.toLowerCase();
         bookIsbn = bookIsbn.replace(" ", "");
         bookIsbn = bookIsbn.replace("-", "");
         bookIsbn = bookIsbn.replace("urn:isbn:", "");
      }
      return bookIsbn;
   }

   @Override
   @NonNull
   public RmsdkErrorType getLastError() {
      if (isOpen()) {
         int id = nativeGetError(handle);
         return RmsdkErrorType.getErrorTypeById(id);
      }
      return RmsdkErrorType.ERROR_UNKNOWN;
   }

   @Override public BitmapContentIterator createIterator(String startLocation) {
      return nativeGetContentIterator(handle, null, startLocation);
   }

   @Override public PRectangle getMarkedArea() {
      int currentPage = (int) getCurrentPageIndex();
      if (pageRectangles[currentPage] == null) {
         PRectangle markedArea = nativeGetMarkedArea(handle, null);
         PRectangle viewportRect = getViewportRect();
         int padding = Math.min(viewportRect.width, viewportRect.height) / 100;
         PRectangle rect = new PRectangle();
         AppUtils.Helpers.intersectRects(markedArea, viewportRect, rect);
         if (rect.left <= viewportRect.right() && rect.top <= viewportRect.bottom()) {
            rect.width = Math.max(1, rect.width);
            rect.height = Math.max(1, rect.height);
            int className = viewportRect.width;
            int h = viewportRect.height;
            int left = rect.left;
            int top = rect.top;
            int ancestorWithFallback = Math.min(padding, left);
            rect.width += ancestorWithFallback;
            rect.left = left - ancestorWithFallback;
            int adjustedClassName = className - rect.width;
            rect.width += Math.min(padding, adjustedClassName);
            int ancestor2 = Math.min(padding, top);
            rect.height += ancestor2;
            int ancestor3 = rect.height;
            rect.top = top - ancestor2;
            int delta = h - ancestor3;
            rect.height += Math.min(padding, delta);

         } else {
            rect.setBounds(0, 0, 1, 1);
         }
         pageRectangles[currentPage] = rect;
      }
      return pageRectangles[currentPage];
   }

   @Override public double parsePosition(String position) {
      Timber.d("MRA-751 >>> getDisplayPageNumber, position: " + position);
      double internalPageNumber = nativeGetPageNumberForPosition(handle, position);
      Timber.d("MRA-751 >>>#    --> internalPageNumber: " + internalPageNumber);
      return internalPageNumber;
   }

   /** PDF pages keep their layout; EPUB text reflows. */
   @Override
   public boolean isFixedLayout() {
      return bookPath != null && bookPath.toLowerCase().endsWith(".pdf");
   }

   @Override
   public BookReader.OpenMode getOpenMode() {
      BookReader.OpenMode openMode;
      if (isOpen()) {
         int id = nativeGetOpenMode(handle);
         openMode = BookReader.OpenMode.CLOSED;
         for (BookReader.OpenMode mode : BookReader.OpenMode.values()) {
            if (mode.getId() == id) {
               openMode = mode;
               break;
            }
         }
      } else {
         openMode = BookReader.OpenMode.CLOSED;
      }
      return openMode;
   }

   @Override
   public int getPageCount() {
      return getTotalPages();
   }

   @Override
   public int getLinkCount() {
      return nativeGetLinkCount(handle);
   }

   @Override
   public Permissions getAllPermissions() {
      return nativeGetPermissions(handle, null, Permissions.Type.ALL);
   }

   @Override
   public List<LinkInfo> getLinkInfos(PageTile pageTile, int from, int to, RenderMode renderMode) {
      boolean pdfPage = isLoaded() && !isFixedLayout();
      int width = pageTile.width;
      int height = pageTile.height;
      if (pdfPage) {
         boolean hadViewport = viewportApplied;
         PageTile fullTile = new PageTile(width, height);
         preparePage(fullTile);
         if (hadViewport) {
            viewportApplied = false;
            renderBitmap(fullTile, null, renderMode);
            throw null;
         }
      }
      List<LinkInfo> links = nativeGetLinkInfos(handle, from, to, null);
      for (LinkInfo linkInfo : links) {
         Timber.d("linkInfo: " + linkInfo);
      }
      return links;
   }

   @Override
   public List<TocEntry> getNavigationTable(BookReader.NavigationTableType tableType) {
      TocEntry tocEntry = null;
      if (tableType == BookReader.NavigationTableType.TOC) {
         if (tableType == BookReader.NavigationTableType.TOC) {
            if (tocRoot == null) {
               tocRoot = new NativeTocItem("", "", this, null, 0);
               nativeGetRootTocItems(handle, tocRoot);
               if (tocRoot.getChildCount() == 1) {
                  tocRoot = (NativeTocItem) tocRoot.getChildren().get(0);
                  tocRoot.setParent(null);
               }
            }
            tocEntry = tocRoot;
         }
         return tocEntry.getChildren();
      } else {
         return super.getNavigationTable(tableType);
      }
   }

   @Override
   public PRectangle computeNaturalSize(int page) {
      return nativeGetNaturalSize(handle, null);
   }

   @Override
   public boolean isReady() {
      return handle != 0;
   }

   @Override
   public List<LinkInfo> getLinksAt(PageTile view, int from, int to, RenderMode renderMode) {
      return getLinkInfos(view, from, to, renderMode);
   }

   @Override
   public List<SearchResult> searchPage(String query, PageTile view) {
      return getPdfSearchResults(query, view);
   }

   @Override
   public ReaderSDK getReaderSdk() {
      return ReaderSDK.RMSDK;
   }

   @Override
   public SearchResult findSearchResult(BitmapContentIterator iterator, String endLocation) {
      String currentPosition = iterator.getCurrentPosition();
      if (isLoaded()) {
         gotoLocation(currentPosition);
         String text = getPageText();
         if (isFixedLayout() && StringUtils.equals(currentPosition, endLocation)) {
            gotoNextPage();
            text = getPageText();
         }
         return new SearchResult(text, 0, getBookLocale(), endLocation);
      }
      if (comparePositions(iterator.getCurrentPosition(), endLocation) >= 0) {
         return null;
      }
      StringBuilder fragment = new StringBuilder();
      String fragmentStartLocationAsCfi = iterator.getCurrentPositionAsCfi();
      String prevNotBlankWord = null;
      String prevNotBlankWordPosition = null;
      String fragmentEndLocationAsCfi = null;
      while (true) {
         String text;
         String position;
         boolean sameFile;
         String previousPosition;
         if (rejectedText != null) {
            Timber.d("--- Using REJECTED TEXT: |" + rejectedText + "| AT POSITION: " + rejectedTextPosition);
            text = rejectedText;
            position = rejectedTextPosition;
            rejectedText = null;
            rejectedTextPosition = null;
            sameFile = true;
            fragmentStartLocationAsCfi = position;
            previousPosition = null;
         } else {
            String positionBefore = iterator.getCurrentPosition();
            position = iterator.getCurrentPositionAsCfi();
            text = iterator.next(19);
            String positionAfter = iterator.getCurrentPosition();
            String spineBefore = positionBefore.substring(0, positionBefore.indexOf('#'));
            String spineAfter = positionAfter.substring(0, positionAfter.indexOf('#'));
            sameFile = spineBefore.equals(spineAfter);
            if (!sameFile) {
               Timber.d("--- NOT IN SAME SPINE ITEM: " + spineBefore + " vs " + spineAfter + " --> Must STOP !");
            }
            previousPosition = prevNotBlankWordPosition;
         }
         boolean keepGoing = text != null && !TextBoundary.isBoundary(text);
         if (hasFixedFonts() && (!sameFile || comparePositions(position, endLocation) > 0 || StringUtils.isNullOrBlank(text))) {
            if (StringUtils.isNotBlank(text)) {
               rejectedText = text;
               rejectedTextPosition = position;
               Timber.d("--- REJECTING TEXT: |" + text + "|" + text.length() + " chars, pos: "
                     + iterator.getCurrentPositionAsCfi() + " - " + iterator.getCurrentPositionAsCfi()
                     + ", sameFile: " + sameFile);
            }
            keepGoing = false;
         } else {
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
               hex.append("\\u").append(Integer.toHexString(text.charAt(i) | 0x10000).substring(1));
            }
            Timber.d("--- text: |" + text + "| - Hex: " + hex);
            // compare the CFI paths of the previous and the current word to find out whether they share a node
            boolean sameNode = true;
            if (previousPosition != null) {
               String previousCfi = previousPosition.replaceAll("\\[[^\\]]*\\]", "");
               String currentCfi = position.replaceAll("\\[[^\\]]*\\]", "");
               previousPosition.equals(previousCfi);
               position.equals(currentCfi);
               previousCfi = previousCfi.substring(0, previousCfi.length() - 1);
               currentCfi = currentCfi.substring(0, currentCfi.length() - 1);
               int previousColon = previousCfi.lastIndexOf(':');
               int currentColon = currentCfi.lastIndexOf(':');
               if (previousColon != -1) {
                  previousCfi = previousCfi.substring(0, previousColon);
               }
               if (currentColon != -1) {
                  currentCfi = currentCfi.substring(0, currentColon);
               }
               if (!previousCfi.equals(currentCfi)) {
                  String common = StringUtils.getCommonPrefix(new String[]{previousCfi, currentCfi});
                  if (common != null && !common.equals(previousCfi) && !common.equals(currentCfi)
                        && Character.isDigit(common.charAt(common.length() - 1))) {
                     common = common.substring(0, common.lastIndexOf('/') + 1);
                  }
                  if (StringUtils.isNullOrBlank(common)) {
                     sameNode = false;
                  } else if (!common.endsWith(":") && !common.equals(previousCfi) && !common.equals(currentCfi)) {
                     String previousRest = previousCfi.substring(common.length());
                     String currentRest = currentCfi.substring(common.length());
                     int previousSlash = previousRest.indexOf('/');
                     if (previousSlash == -1) {
                        previousSlash = previousRest.length();
                     }
                     int currentSlash = currentRest.indexOf('/');
                     if (currentSlash == -1) {
                        currentSlash = currentRest.length();
                     }
                     int previousStep = Integer.parseInt(previousRest.substring(0, previousSlash).replaceAll("!", ""));
                     int currentStep = Integer.parseInt(currentRest.substring(0, currentSlash).replaceAll("!", ""));
                     if (ReaderHelpers.isEven(previousStep) == ReaderHelpers.isEven(currentStep)) {
                        sameNode = !ReaderHelpers.isEven(previousStep);
                     } else {
                        sameNode = currentStep - previousStep <= 1;
                     }
                  }
               }
            }
            Timber.d("--- Testing if in same node, prevNotBlankWord: " + prevNotBlankWord + " (" + previousPosition
                  + "), curWord: " + text + " (" + position + ") --> " + sameNode);
            if (sameNode) {
               fragment.append(text);
               if (!StringUtils.isNullOrEmpty(text)) {
                  fragmentEndLocationAsCfi = iterator.getCurrentPositionAsCfi();
                  Timber.d("--- Updated fragmentEndLocationAsCfi, TEXT: |" + text + "| TO POSITION: "
                        + fragmentEndLocationAsCfi + ", fragment: " + fragment);
                  prevNotBlankWord = text;
                  previousPosition = position;
               }
               prevNotBlankWordPosition = previousPosition;
            } else {
               if (!StringUtils.isNullOrEmpty(text)) {
                  rejectedText = text;
                  rejectedTextPosition = position;
                  Timber.d("--- REJECTING TEXT: |" + text + "| AT POSITION: " + rejectedTextPosition
                        + ", fragment: " + fragment);
               }
               keepGoing = false;
            }
         }
         if (!keepGoing) {
            return new SearchResult(whitespacePattern.matcher(fragment.toString()).replaceAll(" "), 0,
                  fragmentStartLocationAsCfi, fragmentEndLocationAsCfi);
         }
      }
   }

   @Override
   public int getTotalPages() {
      if (totalPages <= 0 && (totalPages = nativeGetTotalPages(handle)) <= 0) {
         totalPages = 1;
      }
      return totalPages;
   }

   @Override
   public List<SearchResult> getPdfSearchResults(String startLocation, PageTile pageTile) {
      if (!isLoaded()) {
         throw new UnsupportedOperationException("This method shoule NEVER be called on non-PDF documents!");
      }
      gotoLocation(startLocation);
      preparePage(pageTile);
      String start;
      if (isFixedLayout()) {
         start = getBookLocale();
      } else {
         start = nativeGetPositionFor(handle, pageTile.left, pageTile.top);
         String topRight = nativeGetPositionFor(handle, pageTile.right, pageTile.top);
         List<PRectangle> boxes = getBoxesBetween(start, topRight);
         if (boxes != null) {
            for (PRectangle box : boxes) {
               if (box.bottom() < pageTile.top) {
                  start = topRight;
                  break;
               }
            }
         }
      }
      String end;
      if (isFixedLayout()) {
         end = getBookId();
      } else {
         end = nativeGetPositionFor(handle, pageTile.left, pageTile.bottom);
         String bottomRight = nativeGetPositionFor(handle, pageTile.right, pageTile.bottom);
         List<PRectangle> boxes = getBoxesBetween(end, bottomRight);
         boolean belowTile = false;
         if (boxes != null) {
            for (PRectangle box : boxes) {
               if (box.top > pageTile.bottom) {
                  belowTile = true;
                  break;
               }
            }
         }
         if (!belowTile) {
            end = bottomRight;
         }
      }
      String text = resolveLink(start, end);
      if (isFixedLayout() && StringUtils.equals(startLocation, getBookId())) {
         gotoNextPage();
         start = getBookLocale();
         text = getPageText();
      }
      return Collections.singletonList(new SearchResult(text, 0, start, getBookId()));
   }

   @Override
   public void preparePage(PageTile pageTile) {
      checkReaderThread();
      ReaderCss css = getPageMargins();

      int totalWidth = pageTile.width;
      int totalHeight = pageTile.height;
      checkReaderThread();
      pageWidth = totalWidth;
      pageHeight = totalHeight;
      nativeSetDisplayAttr(handle, totalWidth, totalHeight, 32);
      if (pageTile.isPartial()) {
         int firstPageX = pageTile.left;
         int firstPageY = pageTile.top;
         int lastPageX = pageTile.right;
         int lastPageY = pageTile.bottom;
         if (css != null) {
            firstPageY -= css.marginVertical;
            lastPageY -= css.marginVertical;
            int marginX = css.marginHorizontal;
            if (columnCount == 2 && firstPageX > totalWidth / 2) {
               firstPageX -= 3 * marginX;
            } else {
               firstPageX -= marginX;
            }
            if (columnCount == 2 && lastPageX > totalWidth / 2) {
               lastPageX -= 3 * marginX;
            } else {
               lastPageX -= marginX;
            }
         }
         nativeSetViewport(handle, firstPageX, firstPageY, lastPageX, lastPageY);
      } else {
         nativeSetViewport(handle, -1, -1, -1, -1);
      }
      viewportApplied = pageTile.isPartial();
   }

   @Override
   public List<RmsdkErrorType> getDocumentErrorTypes() {
      List<RmsdkErrorType> errors = new ArrayList<>();
      if (isOpen()) {
         int[] novoErrorIds = nativeGetAllDocumentErrorIdsAndFlush(handle, null);
         if (novoErrorIds != null) {
            for (int id : novoErrorIds) {
               RmsdkErrorType errorType = RmsdkErrorType.getErrorTypeById(id);
               if (errorType != null) {
                  errors.add(errorType);
               }
            }
         }
      }
      return errors;
   }

   @Override
   public void fillBookInfos(BookInfos info) {
      String title = nativeGetMetadata(handle, "DC.title", 0);
      info.setTitle((title == null || title.length() == 0) ? null : title);
      int i = 0;
      List<String> descriptions = new ArrayList<>();
      String descrItem;
      do {
         descrItem = nativeGetMetadata(handle, "DC.description", i);
         i = i + 1;
         if (descrItem != null) {
            descriptions.add(descrItem);
         }
      } while (descrItem != null);
      String summary;
      if (descriptions.size() > 0) {
         Iterator<String> it = descriptions.iterator();
         if (it.hasNext()) {
            String next = it.next();
            if (it.hasNext()) {
               org.apache.commons.lang3.text.StrBuilder joined = new org.apache.commons.lang3.text.StrBuilder(256);
               if (next != null) {
                  joined.append(next);
               }
               while (it.hasNext()) {
                  joined.append('\n');
                  String next2 = it.next();
                  if (next2 != null) {
                     joined.append(next2);
                  }
               }
               summary = joined.toString();
            } else {
               summary = next != null ? next.toString() : "";
            }
         } else {
            summary = "";
         }
      } else {
         summary = null;
      }
      info.setSummary(summary);
      AdobeDRM.ensureInitialized();
      info.hasLicense = AdobeDRM.nativeGetLastIsReturnable();
      AdobeDRM.ensureInitialized();
      info.url = AdobeDRM.nativeGetLastFulfilmentID();
      for (TypeMetadata type : TypeMetadata.values()) {
         List<Metadata2> metadatas = new ArrayList<>();
         String tag;
         // metadata keys by position of the type in TypeMetadata
         switch (type.ordinal()) {
            case 0:
               tag = "DC.creator";
               break;
            case 1:
               tag = "DC.publisher";
               break;
            case 2:
               tag = "DC.subject";
               break;
            case 5:
               tag = "calibre:series";
               break;
            case 6:
               tag = "calibre:series_index";
               break;
            case 8:
               tag = "DC.language";
               break;
            default:
               tag = null;
               break;
         }
         if (tag != null) {
            int index = 0;
            String metadata = "";
            while (metadata != null) {
               metadata = nativeGetMetadata(handle, tag, index);
               if (StringUtils.isNotBlank(metadata)) {
                  Metadata2 createMetadata = Metadata2.create(type, metadata);
                  if (createMetadata != null) {
                     metadatas.add(createMetadata);
                  }
               }
               index++;
            }
         }
         for (Metadata2 metadata : metadatas) {
            info.addMetadata(metadata);
         }
      }
      info.format = getIsbn();
      Permissions.Type type = Permissions.Type.DISPLAY;
      info.licenseExpiry = getPermissions(type).getExpiryDate(type);
      info.pageCount = getTotalPages();
   }

   @Override
   public BookInfos readBookInfos(String fileName) {
      if (fileName.equals(bookPath)) {
         return getCurrentBookInfos();
      }
      BookReader.OpenMode mode = BookReader.OpenMode.PARTIAL;
      BookInfos infos;
      if (tryOpen(fileName, mode).atLeast(mode)) {
         infos = getCurrentBookInfos();
      } else {
         infos = new BookInfos();
         infos.setFilePath(fileName);
         infos.error = getLastError();
      }
      close();
      return infos;
   }

   @Override
   @NonNull
   public List<String> getDocumentErrors() {
      if (isOpen()) {
         return nativeGetAllDocumentErrorStringsAndFlush(handle, null);
      }
      return new ArrayList<>();
   }

   @Override
   public void setLogin(String login) {
      this.login = login;
   }

   @Override
   public void setPassword(String password) {
      this.password = password;
   }

   @Override
   public PRectangle getBlockDimensions(PageTile pageTile, int x, int y) {
      PPoint point = getTilePoint(pageTile, x, y);
      PRectangle rectangle = nativeGetBlockDimensions(handle, null, point.pointX, point.pointY);
      if (rectangle == null) {
         return null;
      }
      rectangle.left = x - point.pointX + rectangle.left;
      rectangle.top = y - point.pointY + rectangle.top;
      return rectangle;
   }

   @Override
   public void setReflow(boolean on) {
      checkReaderThread();
      DisplayOptions options = this.displayOptions;
      if (options != null) {
         options.reflow = on;
      }
      nativeSetReflow(handle, on);
      hasFont = null;
   }

   public static synchronized native void nativeAddResourceFolder(String folder);

   public static synchronized native ByteBuffer nativeNewDirectByteBuffer(long size);

   public synchronized native void nativeCloseDocument(long handle);

   public synchronized native int nativeComparePositions(long handle, String position1, String position2);

   public synchronized native int nativeCompareTocItemToPageNumber(long handle, int tocItem, int pageNumber);

   public final synchronized native void nativeConsume(long handle, int permission);

   public final native Bookmark nativeCreateBookmark(long handle, AdobeReaderFacade facade);

   public synchronized native int[] nativeGetAllDocumentErrorIdsAndFlush(long handle, AdobeReaderFacade facade);

   public synchronized native List<String> nativeGetAllDocumentErrorStringsAndFlush(long handle, AdobeReaderFacade facade);

   public final synchronized native PRectangle nativeGetBlockDimensions(long handle, AdobeReaderFacade facade, int x, int y);

   public synchronized native List<PRectangle> nativeGetBoxesFromPositions(long handle, AdobeReaderFacade facade,
         String startPosition, String endPosition);

   public synchronized native ContentIterator nativeGetContentIterator(long handle, AdobeReaderFacade facade, String position);

   public synchronized native double nativeGetCurrentPageNumber(long handle);

   public synchronized native int nativeGetError(long handle);

   public synchronized native String nativeGetErrorMessage(long handle, int index);

   public synchronized native String nativeGetExternalLink(long handle);

   public final synchronized native List<PRectangle> nativeGetHighlightBoxesFor(long handle, String startPosition,
         String endPosition, AdobeReaderFacade facade);

   public synchronized native String nativeGetIsbn(long handle);

   public synchronized native int nativeGetLinkCount(long handle);

   public synchronized native List<LinkInfo> nativeGetLinkInfos(long handle, int from, int to, AdobeReaderFacade facade);

   public final synchronized native PRectangle nativeGetMarkedArea(long handle, AdobeReaderFacade facade);

   public synchronized native String nativeGetMetadata(long handle, String name, int index);

   public final synchronized native PRectangle nativeGetNaturalSize(long handle, AdobeReaderFacade facade);

   public synchronized native int nativeGetOpenMode(long handle);

   public synchronized native String nativeGetPageEndPosition(long handle);

   public synchronized native double nativeGetPageNumberForPosition(long handle, String position);

   public synchronized native String nativeGetPageStartPosition(long handle);

   public final synchronized native Permissions nativeGetPermissions(long handle, AdobeReaderFacade facade, int type);

   public synchronized native String nativeGetPositionFor(long handle, int x, int y);

   public synchronized native void nativeGetRootTocItems(long handle, NativeTocItem root);

   public synchronized native String nativeGetTextFromPositions(long handle, String startPosition, String endPosition);

   public synchronized native String nativeGetTocItemLocation(int tocItem);

   public synchronized native double nativeGetTocItemPageNumber(int tocItem);

   public synchronized native int nativeGetTotalPages(long handle);

   public synchronized native List<DisplayElement> nativeGetVisibleImages(long handle, AdobeReaderFacade facade);

   public synchronized native void nativeGotoBookmark(long handle, String location);

   public synchronized native void nativeGotoFirstPage(long handle);

   public synchronized native boolean nativeGotoNextPage(long handle);

   public synchronized native void nativeGotoPage(long handle, int pageNumber);

   public synchronized native boolean nativeGotoPreviousPage(long handle);

   public final synchronized native boolean nativeHasCSS(long handle);

   public native boolean nativeHasFont(long handle);

   public synchronized native boolean nativeHasReflow(long handle);

   public synchronized native boolean nativeHasTOC(long handle);

   public synchronized native boolean nativeIsNextPagePossible(long handle);

   public synchronized native boolean nativeIsPreviousPagePossible(long handle);

   public synchronized native int nativeOpenDocument(String fileName, int mode, String login, String password);

   public synchronized native int nativePerformAction(long handle, int x, int y);

   public synchronized native SearchResult nativeSearch(long handle, AdobeReaderFacade facade, String stringToSearch,
         String startLocation, String endLocation, boolean wholeWord);

   public final synchronized native boolean nativeSetCSS(long handle, String css);

   public synchronized native void nativeSetColumnCount(long handle, int columnCount);

   public final synchronized native void nativeSetDefaultFontSize(long handle, int fontSize);

   public synchronized native void nativeSetDisplayAttr(long handle, int width, int height, int depth);

   public final synchronized native boolean nativeSetMargins(long handle, int top, int left, int bottom, int right);

   public synchronized native boolean nativeSetReflow(long handle, boolean on);

   public synchronized native void nativeSetRenderEnabled(long handle, boolean enabled);

   public synchronized native void nativeSetSearchEnabled(long handle, boolean enabled);

   public synchronized native boolean nativeSetViewport(long handle, int left, int top, int right, int bottom);
}
