/*
 * Runs after a page's pagination changes. It wraps the package, spine item and page into a
 * ReadiumPageInfo, stores it as the book reader's reading progress, and builds a JSON location
 * string for the page. That string becomes the owner's lastLocation and the reader's
 * currentLocation, and then page models, pagination callbacks, annotation info, page views and
 * page offset are refreshed on the owner.
 */
package app.reader.epub.pagination;

import timber.log.Timber;

import app.reader.epub.highlight.ReadiumPageInfo;
import app.reader.model2.EpubBookReader;
import app.reader.page.PageInfo;
import app.io.zip.StringUtils;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONException;
import org.json.JSONObject;
import org.readium.sdk.android.SpineItem;

import java.util.List;

/**
 * Updates the reading location and the page models after a pagination change
 */
public final class PaginationChangedTask implements Runnable {
    public PaginationChangedTask(EpubReaderPresenter owner, PageInfo page, List highlights) {
        this.owner = owner;
        this.page = page;
        this.highlights = highlights;
    }

    public final EpubReaderPresenter owner;
    public final PageInfo page;
    public final List highlights;

    @Override
    public final void run() {
        EpubReaderPresenter owner = this.owner;
        PageInfo page = this.page;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        SpineItem spineItem = owner.openPackage.getSpineItem(page.idref);
        org.readium.sdk.android.Package pckg = owner.openPackage;

        Intrinsics.checkNotNullExpressionValue(pckg, "pckg");
        Intrinsics.checkNotNullExpressionValue(spineItem, "spineItem");
        Intrinsics.checkNotNullExpressionValue(page, "page");
        ReadiumPageInfo readiumPageInfo = new ReadiumPageInfo(pckg, spineItem, page);
        Timber.d(Intrinsics.stringPlus("onPaginationChanged, readiumPageInfo: ", readiumPageInfo), new Object[0]);
        EpubBookReader bookReader = owner.getBookReader2();
        bookReader.readingProgress = readiumPageInfo;
        int pageIndex = page.spineItemIndex;
        // The CFI subpath for the spine item's manifest item; the non-null check below throws if
        // there is none.
        String stringOrNull = owner.openPackage.getCFISubpathForManifestItemWithID(spineItem.getIdRef());
        Object[] args = new Object[1];
        Intrinsics.checkNotNull(stringOrNull);
        args[0] = stringOrNull;
        Timber.d("getLocationFromPaginationInfo, location: %s", args);

        // Starts as the raw CFI subpath, so that is what gets used if building the JSON fails.
        String OnPaginationChanged = stringOrNull;
        try {
            JSONObject json = new JSONObject();
            json.put("version", 2);
            json.put("cfi", stringOrNull);
            json.put("idref", spineItem.getIdRef());
            json.put("elementCfi", "");
            // Fraction of the spine item's pages before this page plus the spine item index; the
            // double cast avoids integer division. Example: page index 3 of 10 in spine item 4
            // gives 3 / 10 + 4 = 4.3.
            json.put("percent", (double) page.spineItemPageIndex / page.spineItemPageCount + pageIndex);
            OnPaginationChanged = json.toString();
        } catch (JSONException e) {
            Timber.e(e);
        }
        Object[] args2 = new Object[1];
        Intrinsics.checkNotNull(OnPaginationChanged);
        args2[0] = OnPaginationChanged;
        Timber.d("onPaginationChanged, location: %s", args2);
        // True when the new location string differs from the previous one; it must be computed
        // before lastLocation is overwritten on the next line.
        boolean inPageTurn = !StringUtils.areEqual(owner.lastLocation, OnPaginationChanged);
        owner.lastLocation = OnPaginationChanged;
        bookReader.currentLocation = OnPaginationChanged;
        // The highlights handed to this task are passed on as they are.
        owner.fillPageModels(this.highlights, readiumPageInfo);
        owner.onPaginationChanged(page, readiumPageInfo, OnPaginationChanged, inPageTurn);
        owner.computeAnnotationsInfo(false);
        owner.host.invalidatePages(false);
        owner.onPageOffsetChanged(false, 0);
    }
}
