/*
 * Implements the reader engine contract for EPUB files opened through Readium. open loads a
 * container and its default package, and close releases both and clears the cached navigation
 * tables. State is shared through public fields: the package, the JS viewer, the current spine
 * idref, the reading progress and the current location, which the navigation calls reset to null.
 * Font, column and scroll choices are kept in one ViewerSettings object, which increaseFontSize
 * and decreaseFontSize push to the viewer when one is attached. Navigation tables are built on
 * first use into ReadiumTocEntry trees and cached per type. Page-image, geometry and DRM calls
 * return empty or neutral values.
 */
package app.reader.model2;

import androidx.annotation.NonNull;

import app.eula.AppUtils;
import app.io.zip.StringUtils;
import app.metadata.model.Format;
import app.metadata.model.Metadata2;
import app.reader.epub.highlight.OpenPageNumberTask;
import app.reader.epub.highlight.ReaderJsApi;
import app.reader.epub.highlight.ReadiumPageInfo;
import app.reader.model3.PageTile;
import com.hw.jpaper.util.PRectangle;
import app.reader.model3.TocEntry;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.document.model.Permissions;
import com.hw.cookie.ebookreader.engine.BookReader;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.ebookreader.model.Bookmark;
import com.ixrovel.android.reader.views.Pagination;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.readium.sdk.android.launcher.model.ViewerSettings;

public class EpubBookReader extends BookReader {
	/**
	 * Owned by this reader: open assigns it, and close closes it and sets it to null.
	 */
	public org.readium.sdk.android.Container container;
	/**
	 * A null package is what isClosed and isLoaded test, and most lookups return empty or null
	 * values without it.
	 */
	public org.readium.sdk.android.Package opfPackage;
	public ReaderJsApi viewer;
	/**
	 * Looked up in the spine by indexOfSpineItem. An idref that is not in the spine maps to index
	 * 0.
	 */
	public String currentIdref;
	/**
	 * While this is null, the current page reads as 0.
	 */
	public ReadiumPageInfo readingProgress;
	/**
	 * A cache that getNavigationTable fills per table type. close clears it so that the next book
	 * builds its own trees.
	 */
	public final Map<NavigationTableType, ReadiumTocEntry> navigationTables = new EnumMap<NavigationTableType, ReadiumTocEntry>( NavigationTableType.class );
	public final ViewerSettings viewerSettings = new ViewerSettings( ViewerSettings.SyntheticSpreadMode.AUTO, ViewerSettings.ScrollMode.AUTO, 100, 0 );
	/**
	 * Set in open from two package properties, when either of them is present.
	 */
	public boolean themeDisabled;

	/**
	 * Set to null by gotoLocation, gotoNextPage and gotoPreviousPage. It is copied into new
	 * bookmarks and compared in isAnnotationOnPage.
	 */
	public String currentLocation;

	@Override
	public boolean gotoLocation(final String currentAnnotationLocation) {
		this.currentLocation = null;
		if(currentAnnotationLocation != null){
			if(Annotation.detectReaderSdk(currentAnnotationLocation) == ReaderSDK.READIUM) return true;
			try {
				final JSONObject content = new JSONObject(currentAnnotationLocation);
				return content.has("contentRefUrl") && content.has("sourceFileHref");
			} catch (Exception ignore) {
			}
		}
		return false;
	}

	@Override
	public boolean gotoNextPage() {
		this.currentLocation = null;
		return false;
	}

	@Override
	public void gotoPage(double logicalPage) {
		// The page number is truncated to an int, so 3.7 opens page 3. Without a viewer the call
		// does nothing.
		if (viewer != null) {
			viewer.executor.post(new OpenPageNumberTask(viewer, (int) logicalPage));
		}
	}

	@Override
	public boolean gotoPreviousPage() {
		this.currentLocation = null;
		return false;
	}

	@Override
	public boolean hasNavigationTable(NavigationTableType navigationTableType) {
		// Reads the table straight from the package, not from the navigationTables cache.
		return !getReadiumNavigationTable(navigationTableType).getChildren().isEmpty();
	}

	@Override
	public boolean isAnnotationOnPage(Annotation bookmarkToCompare) {
		// Returns false when either position is missing, for example right after a navigation call
		// has cleared currentLocation.
		if(currentLocation == null || bookmarkToCompare.startPosition == null) return false;

		try {
			// Both positions are parsed as page-open requests and compared with equals.
			return org.readium.sdk.android.launcher.model.OpenPageRequest.fromJSON(currentLocation).equals(org.readium.sdk.android.launcher.model.OpenPageRequest.fromJSON(bookmarkToCompare.startPosition));
		} catch (Exception e) {
			// fall back to matching the location as a prefix followed by '#'
			timber.log.Timber.w("" + e.getMessage() + "[" + currentLocation + ", " + bookmarkToCompare.startPosition + "]", new Object[0]);
			// With currentLocation "ch1", a bookmark at "ch1#p4" matches, but one at "ch10" does
			// not, because of the '#'.
			return StringUtils.startsWith(bookmarkToCompare.startPosition, currentLocation + "#");
		}
	}

	@Override
	public boolean isClosed() {
		return opfPackage == null;
	}

	@Override
	public Annotation resolveAnnotation(Annotation savedPosition) {
		// without a viewer the saved position is returned as is
		if (viewer != null || savedPosition == null) {
			return super.resolveAnnotation(savedPosition);
		} else {
			return savedPosition;
		}
	}

	@Override
	public OpenMode getOpenMode() {
		return OpenMode.COMPLETE;
	}

	@Override
	public void close() {
		// Closes the package before the container. Each field is set to null, so a second close
		// does nothing and isClosed reports true.
		if (opfPackage != null) {
			opfPackage.close();
			opfPackage = null;
		}
		if (container != null) {
			container.close();
			container = null;
		}
		navigationTables.clear();
	}

	@Override
	public void setColumnCount(final int columnCount) {
		// Only a count of exactly 2 gives a double spread. Counts of 1, 3 or 0 all select a single
		// page.
		viewerSettings.mSyntheticSpreadMode = columnCount == 2 ? ViewerSettings.SyntheticSpreadMode.DOUBLE : ViewerSettings.SyntheticSpreadMode.SINGLE;
	}

	@Override
	public Bookmark createBookmark() {
		// The start and end positions are both the current location, which stays null after a
		// navigation call until something sets it again. The page number comes from the reading
		// progress.
		final Bookmark pos = new Bookmark();
		pos.text = null;
		pos.pageNumber = getCurrentPageIndex();
		pos.endPosition = pos.startPosition = currentLocation;
		return pos;
	}

	@Override
	public void setFontSize(int fontSize, int index) {
		// sizes below 40 are replaced by 100
		if(fontSize < 40) fontSize = 100;

		viewerSettings.mFontSize = fontSize;
	}

	@Override
	public OpenMode open(final String epubPath, final OpenMode modeOpeningMode) {
		// bookPath is stored before close, and close does not reset it. Any book that was open is
		// released before the new one is opened, and a null container gives FAILED with no package
		// loaded.
		bookPath = epubPath;
		close();
		timber.log.Timber.d(">>> Calling EPub3.openBook( " + epubPath + " )", new Object[0]);
		this.container = org.readium.sdk.android.EPub3.openBook(epubPath);

		timber.log.Timber.d("<<<         EPub3.openBook( " + epubPath + " )");
		if(container == null) return OpenMode.FAILED;
		opfPackage = container.getDefaultPackage();
		// Either property turns the theme off for this book.
		themeDisabled = opfPackage.containsProperty("disable-theme", "ixrovel") || opfPackage.containsProperty("bypassTheme", "ixrovel");
		return OpenMode.COMPLETE;
	}

	@Override
	public void fillBookInfos(final BookInfos bookInfos) {
		if (opfPackage != null) {
			bookInfos.setTitle(opfPackage.getTitle());
			bookInfos.identifier = getIsbn();
			bookInfos.setSummary(opfPackage.getDescription());
		}

		for (final TypeMetadata type : TypeMetadata.values()) {
			try {
				for (final Metadata2 metadata : getMetadata(type)) {
					bookInfos.putMetadata(metadata);
				}
			} catch (final IllegalArgumentException ignore) {
			}
		}
		bookInfos.identifier = getIsbn();
		bookInfos.licenseExpiry = Permissions.defaultInstance.getExpiryDate(Permissions.Type.DISPLAY);
		bookInfos.pageCount = getTotalPages();
	}

	@Override
	public BookInfos readBookInfos(String path) {
		// The path that is already open is answered without reopening it. Any other path is opened
		// partially, read, and then closed, so afterwards no book is left open in this reader.
		if (path.equals(bookPath)) return getCurrentBookInfos();
		tryOpen(path, OpenMode.PARTIAL);
		final BookInfos bookInfos = getCurrentBookInfos();
		close();
		return bookInfos;
	}

	/**
	 * Keeps the input order and any duplicates, and drops null or empty strings. For example,
	 * ["A", "", "B"] gives two entries.
	 */
	public final Collection<Metadata2> metadataFromStrings(final List<String> strings, final TypeMetadata type) {
		final List<Metadata2> metadata = new ArrayList<Metadata2>();
		for (String value : strings) {
			if (StringUtils.isNotEmpty(value)) metadata.add(Metadata2.create(type, value));
		}
		return metadata;
	}

	@Override
	public double getCurrentPageIndex() {
		// Same value as getCurrentPage: the progress page number, or 0 before any progress is
		// known.
		return readingProgress != null ? readingProgress.getPageNumber() : 0;
	}

	public org.readium.sdk.android.SpineItem getCurrentSpineItem() {
		// Because indexOfSpineItem returns 0 for an idref it cannot find, an unknown or null
		// currentIdref resolves to the first spine item when the range check passes.
		return opfPackage != null && AppUtils.Helpers.checkRange(indexOfSpineItem(currentIdref), 0, opfPackage.getSpineItems().size() - 1) ? opfPackage.getSpineItems().get(indexOfSpineItem(currentIdref)) : null;
	}

	@Override
	public int getFontSize() {
		return viewerSettings.mFontSize;
	}

	// selects the metadata by TypeMetadata ordinal
	public final Collection<? extends Metadata2> getMetadata(TypeMetadata type) {
		// Without a package every type gives an empty list.
		if (opfPackage == null) return Collections.emptyList();
		// The cases follow the declaration order of TypeMetadata, so reordering that enum changes
		// what each type returns. Publisher and language are wrapped even when the package value
		// is null. Case 9 ignores the package and always gives the EPUB format.
		switch (type.ordinal()) {
			case 0:
				return metadataFromStrings(opfPackage.getAuthorList(), type);
			case 1:
				return Collections.singletonList(Metadata2.create(type, opfPackage.getPublisher()));
			case 2:
				return metadataFromStrings(opfPackage.getSubjects(), type);
			case 8:
				return Collections.singletonList(Metadata2.create(type, opfPackage.getLanguage()));
			case 9:
				return Collections.singletonList(Format.forMimetype(Format.epubMimetype));
			default:
				return Collections.emptyList();
		}
	}

	@NonNull
	@Override
	public String getCurrentLocation() {
		return currentLocation;
	}

	// selects the table by NavigationTableType ordinal
	public final org.readium.sdk.android.components.navigation.NavigationTable getReadiumNavigationTable(final NavigationTableType type) {
		// Depends on the declaration order of NavigationTableType. Ordinal 0 and any ordinal
		// without a case fall back to the table of contents.
		switch (type.ordinal()) {
			case 1:
				return opfPackage.getPageList();
			case 2:
				return opfPackage.getListOfFigures();
			case 3:
				return opfPackage.getListOfIllustrations();
			case 4:
				return opfPackage.getListOfTables();
			default:
				return opfPackage.getTableOfContents();
		}

	}

	public org.readium.sdk.android.SpineItem getNextSpineItem() {
		if (opfPackage != null) {
			final int currentIndex = indexOfSpineItem(currentIdref);
			final List<org.readium.sdk.android.SpineItem> items = opfPackage.getSpineItems();
			// Requires at least one item after the current one, then skips non-linear items. With
			// the spine A (linear), B (non-linear), C (linear) and the current item A, the loop
			// passes B and returns C. If C were non-linear too, the loop would stop at the last
			// item and the check below would return null.
			if (AppUtils.Helpers.checkRange(currentIndex, 0, items.size() - 2)) {
				org.readium.sdk.android.SpineItem nextSpineItem;
				int spineIndex = currentIndex;
				do {
					nextSpineItem = items.get(++spineIndex);
				} while (nextSpineItem != null && !nextSpineItem.isLinear() && spineIndex < items.size() - 1);
				if (nextSpineItem != null && !nextSpineItem.isLinear()) {
					nextSpineItem = null;
				}
				return nextSpineItem;
			}
		}
		return null;
	}

	public org.readium.sdk.android.SpineItem getPreviousSpineItem() {
		if (opfPackage != null) {
			final int currentIndex = indexOfSpineItem(currentIdref);
			// Mirrors getNextSpineItem. The range starts at 1 so that an item before the current
			// one exists, and the walk runs backward to index 0.
			if (AppUtils.Helpers.checkRange(currentIndex, 1, opfPackage.getSpineItems().size() - 1)) {
				org.readium.sdk.android.SpineItem previousSpineItem;
				int spineIndex = currentIndex;
				do {
					previousSpineItem = opfPackage.getSpineItems().get(--spineIndex);
				} while (previousSpineItem != null && !previousSpineItem.isLinear() && spineIndex > 0);
				if (previousSpineItem != null && !previousSpineItem.isLinear()) {
					previousSpineItem = null;
				}
				return previousSpineItem;
			}
		}
		return null;
	}

	/**
	 * Returns the first match. A missing package or an idref that is not found also gives 0, which
	 * callers cannot tell apart from a match on the first item.
	 */
	public final int indexOfSpineItem(final String currentIdref) {
		if (opfPackage != null) {
			for (int i = 0; i < opfPackage.getSpineItems().size(); i++) {
				if (StringUtils.isEqual(opfPackage.getSpineItems().get(i).getIdRef(), currentIdref)) {
					return i;
				}
			}
		}
		return 0;
	}

	public org.readium.sdk.android.SpineItem getSpineItem(String idref) {
		return opfPackage != null ? opfPackage.getSpineItem(idref) : null;
	}
	
	@Override
	public double getCurrentPage() {
		return readingProgress != null ? readingProgress.getPageNumber() : 0;
	}

	/**
	 * Compares the whole href string exactly, so a path with a '#' fragment matches nothing. The
	 * first match wins.
	 */
	public org.readium.sdk.android.SpineItem findSpineItemByHref(String basePath) {
		if (opfPackage != null) {
			for (final org.readium.sdk.android.SpineItem item : opfPackage.getSpineItems()) {
				if (StringUtils.isEqual(basePath, item.getHref())) {
					return item;
				}
			}
		}
		return null;
	}

	@Override
	public String getIsbn() {
		return opfPackage != null ? opfPackage.getIsbn() : null;
	}

	public boolean isCurrentFixedLayout() {
		final org.readium.sdk.android.SpineItem spineItem = getCurrentSpineItem();
		// Fixed layout is decided for the current spine item with the package, so the answer can
		// change from one chapter to the next.
		return spineItem != null && spineItem.isFixedLayout(opfPackage);
	}

	public int increaseFontSize() {
		// Each call adds 10 with no upper bound, so 100 becomes 110. Without a viewer the value
		// stays in viewerSettings until the settings are next pushed.
		viewerSettings.mFontSize += 10;
		if (viewer != null) {
			viewer.updateSettings(viewerSettings);
		}
		return viewerSettings.mFontSize;
	}

	public final void addNavigationEntries(final String basePath, final List<org.readium.sdk.android.components.navigation.NavigationElement> navigationElement, final List<TocEntry> tocEntries, final ReadiumTocEntry parent) {
		if (navigationElement != null && !navigationElement.isEmpty()) {
			// Walks depth-first in pre-order. Each entry is appended to the flat list and also
			// joins its parent's children through the ReadiumTocEntry constructor. Each element is
			// cast to NavigationPoint, so any other element type throws ClassCastException.
			for (final org.readium.sdk.android.components.navigation.NavigationElement element : navigationElement) {
				final org.readium.sdk.android.components.navigation.NavigationPoint navigationPoint = (org.readium.sdk.android.components.navigation.NavigationPoint) element;
				final ReadiumTocEntry item = new ReadiumTocEntry(basePath, navigationPoint.getTitle(), navigationPoint.getContent(), parent);
				tocEntries.add(item);
				addNavigationEntries(basePath, element.getChildren(), tocEntries, item);
			}
		}
	}

	public int decreaseFontSize() {
		// Takes off 10 with no lower bound, and the 40 minimum of setFontSize is not applied here,
		// so 40 becomes 30.
		viewerSettings.mFontSize -= 10;
		if (viewer != null) {
			viewer.updateSettings(viewerSettings);
		}
		return viewerSettings.mFontSize;
	}

	public void setScrollMode(final Pagination pagination) {
		final ViewerSettings.ScrollMode mode;
		// Without a package the mode is AUTO. For pre-paginated books, vertical pagination gives
		// CONTINUOUS scrolling, and for reflowable books it gives DOCUMENT scrolling. Any other
		// pagination gives AUTO.
		if (opfPackage == null) {
			mode = ViewerSettings.ScrollMode.AUTO;
		} else if (StringUtils.isEqual(opfPackage.getRenditionLayout(), "pre-paginated")) {
			mode = pagination == Pagination.Vertical ? ViewerSettings.ScrollMode.CONTINUOUS : ViewerSettings.ScrollMode.AUTO;
		} else {
			mode = pagination == Pagination.Vertical ? ViewerSettings.ScrollMode.DOCUMENT : ViewerSettings.ScrollMode.AUTO;
		}
		viewerSettings.mScrollMode = mode;
	}

	@Override
	public List<TocEntry> getNavigationTable(final BookReader.NavigationTableType table) {
		// The first call for each type builds the tree and caches its root. Later calls return the
		// same children list until close clears the cache.
		if (!navigationTables.containsKey(table)) {
			navigationTables.put(table, buildTOCEntry(table));
		}
		return navigationTables.get(table).getChildren();
	}

	@Override
	public ReaderSDK getReaderSdk() {
		return ReaderSDK.READIUM;
	}

	@Override
	public int getTotalPages() {
		return opfPackage == null ? 0 : opfPackage.getPagesCount();
	}

	private ReadiumTocEntry buildTOCEntry(final NavigationTableType type) {
		if (opfPackage == null) return null;
		final org.readium.sdk.android.components.navigation.NavigationTable table = getReadiumNavigationTable(type);
		// The root is titled "root" and has an empty location. Its children are attached through
		// the parent links that addNavigationEntries passes on, so the returned root holds the
		// whole tree.
		final ReadiumTocEntry root = new ReadiumTocEntry(table.getSourceHref(), "root", "", null);
		final List<TocEntry> entries = new ArrayList<TocEntry>();
		addNavigationEntries(table.getSourceHref(), table.getChildren(), entries, root);
		return root;
	}

	@Override
	public void gotoAnnotation(Annotation annotation) {
	}

	@Override
	public boolean hasCss() {
		return true;
	}

	@Override
	public boolean hasReflow() {
		return false;
	}

	@Override
	public boolean isReflow() {
		return false;
	}

	@Override
	public int performAction(PageTile tile, int x, int y) {
		return 0;
	}

	@Override
	public int getPageWidth() {
		return 0;
	}

	@Override
	public int getPageHeight() {
		return 0;
	}

	// The pages are laid out and drawn by the reading system in the web view, so the bitmap,
	// geometry and DRM calls of the engine contract have nothing to do for this engine.

	@Override
	public boolean isFixedLayout() {
		// Follows the current spine item, not the book as a whole.
		return isCurrentFixedLayout();
	}

	@Override
	public boolean isLoaded() {
		return opfPackage != null;
	}

	@Override
	public void gotoFirstPage() {
		// Opens logical page 1 through the viewer, so nothing happens when no viewer is attached.
		gotoPage(1);
	}

	@Override
	public boolean hasNextPage() {
		// Looks at spine items, not pages. It is true only when a linear spine item follows the
		// current one.
		return getNextSpineItem() != null;
	}

	@Override
	public boolean hasPreviousPage() {
		// True only when a linear spine item comes before the current one.
		return getPreviousSpineItem() != null;
	}

	@Override
	public void setReflow(boolean on) {
		// EPUB content always reflows in the web view.
	}

	@Override
	public void setDisplayAttributes(int width, int height, int depth) {
		// The web view sizes its pages itself.
	}

	@Override
	public PRectangle getNaturalSize() {
		return new PRectangle(0, 0, getPageWidth(), getPageHeight());
	}

	@Override
	public PRectangle getMarkedArea() {
		return null;
	}

	@Override
	public PRectangle getBlockDimensions(PageTile pageTile, int x, int y) {
		return null;
	}

	@Override
	public String getExternalLink() {
		return null;
	}

	@Override
	public android.graphics.Bitmap renderPageBitmap(PageTile pageTile, com.hw.cookie.ebookreader.model.RenderMode renderMode) {
		return null;
	}

	@Override
	public List<com.hw.cookie.ebookreader.model.LinkInfo> getLinkInfos(PageTile pageTile, int from, int to, com.hw.cookie.ebookreader.model.RenderMode renderMode) {
		return Collections.emptyList();
	}

	@Override
	public List<com.hw.cookie.ebookreader.model.SearchResult> getPdfSearchResults(String startLocation, PageTile pageTile) {
		return Collections.emptyList();
	}

	/**
	 * An EPUB opened here carries no DRM rights: its permissions allow what they allow.
	 */
	@Override
	public boolean hasPermission(Permissions.Type type) {
		return getAllPermissions().isAllowed(type);
	}

	@Override
	public Permissions getAllPermissions() {
		return Permissions.defaultInstance;
	}

	@Override
	public void consume(Permissions.Type permission) {
	}

	@Override
	public List<com.hw.cookie.document.RmsdkErrorType> getDocumentErrorTypes() {
		return Collections.emptyList();
	}

	@Override
	public List<String> getDocumentErrors() {
		return Collections.emptyList();
	}

	/**
	 * Errors of the Readium engine are reported by the reading system, not kept here.
	 */
	@Override
	public com.hw.cookie.document.RmsdkErrorType getLastError() {
		return null;
	}

	@Override
	public void setLogin(String login) {
	}

	@Override
	public void setPassword(String password) {
	}
}
