/*
 * Reacts to a pagination change reported by the reader. It builds a ReadiumPageInfo from the open
 * package, the spine item and the page, and stores it as the book reader's reading progress. It
 * derives a location string with a percent field and records it on both the presenter and the book
 * reader. It refills the page models and then calls onPaginationChanged. For a user action it also
 * reopens the page at the current location and triggers a viewport-resized event in the script. In
 * every case it ends by invalidating pages and reporting a page offset of 0.
 */
package app.reader.epub.highlight;

import app.reader.epub3.abr.Epub3AbrPresenter;
import app.io.zip.StringUtils;
import app.reader.page.PageInfo;
import app.reader.page.PaginationInfo;
import app.reader.page.StateEncoder;

import app.reader.model2.EpubBookReader;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;
import org.readium.sdk.android.SpineItem;

import app.log.Logger;

import java.util.List;

public final class PaginationChangedTask implements Runnable {
    public final PageInfo pageInfo;
    public final PaginationInfo paginationInfo;
    public final List pageList;
    public final boolean fromUserAction;
    public final Epub3AbrPresenter owner;

    public PaginationChangedTask(Epub3AbrPresenter readiumAsyncBookReaderPresenter,
                                 PageInfo pageInfo2,
                                 PaginationInfo paginationInfo2,
                                 List list,
                                 boolean z) {
        this.owner = readiumAsyncBookReaderPresenter;
        this.pageInfo = pageInfo2;
        this.paginationInfo = paginationInfo2;
        this.pageList = list;
        this.fromUserAction = z;
    }

    @Override
    public final void run() {
        Epub3AbrPresenter readiumAsyncBookReaderPresenter =
                this.owner;
        PageInfo pageInfo2 = this.pageInfo;
        PaginationInfo paginationInfo2 = this.paginationInfo;
        boolean fromUserAction = this.fromUserAction;
        Intrinsics.checkNotNullParameter(readiumAsyncBookReaderPresenter, "this$0");
        Intrinsics.checkNotNullParameter(paginationInfo2, "$paginationInfo");
        // The spine item is looked up by the page's idref; the not-null checks below fail fast if
        // the package or the returned item is null.
        SpineItem spineItem = readiumAsyncBookReaderPresenter.openPackage.getSpineItem(pageInfo2.idref);
        org.readium.sdk.android.Package openPackage = readiumAsyncBookReaderPresenter.openPackage;
        Intrinsics.checkNotNullExpressionValue(openPackage, "pckg");
        Intrinsics.checkNotNullExpressionValue(spineItem, "spineItem");
        Intrinsics.checkNotNullExpressionValue(pageInfo2, "page");
        ReadiumPageInfo readiumPageInfo = new ReadiumPageInfo(openPackage, spineItem, pageInfo2);
        String message = Intrinsics.stringPlus("onPaginationChanged, readiumPageInfo: ", readiumPageInfo);
        Object[] objArr = new Object[0];
        Logger.debug(message, objArr);
        EpubBookReader epubBookReader = readiumAsyncBookReaderPresenter.getBookReader2();
        epubBookReader.readingProgress = readiumPageInfo;
        int spineItemIndex = pageInfo2.spineItemIndex;
        // The raw location string is the fallback, kept whenever the JSON rewrite below fails, for
        // example when the location key is missing or its value is not a JSON object.
        String optString = paginationInfo2.json.optString("location");
        try {
            String optString2 = paginationInfo2.json.optString("location");
            JSONObject jSONObject = new JSONObject(optString2);
            // The percent value is the spine index plus the fraction of that item already read:
            // page 2 of 10 in spine item 3 gives 3.2. A page count of zero yields a non-finite
            // number, which org.json rejects with a JSONException, so the raw location is kept.
            jSONObject.put("percent", ((double) pageInfo2.spineItemPageIndex) / ((double) pageInfo2.spineItemPageCount) + ((double) spineItemIndex));
            optString = jSONObject.toString();
        } catch (JSONException e) {
            Logger.e(e);
        }
        Intrinsics.checkNotNullExpressionValue(optString, "location");
        // The new location is compared with the previous value before that value is overwritten,
        // and the result is passed on as the locationChanged flag.
        boolean locationChanged = !StringUtils.sameAs(readiumAsyncBookReaderPresenter.bookTitle, optString);
        readiumAsyncBookReaderPresenter.bookTitle = optString;
        epubBookReader.currentLocation = optString;
        // This call runs before onPaginationChanged, so the page models are already refilled when
        // the presenter is notified.
        readiumAsyncBookReaderPresenter.fillPageModels(this.pageList, readiumPageInfo);
        readiumAsyncBookReaderPresenter.onPaginationChanged(pageInfo2, readiumPageInfo, optString, locationChanged);
        if (fromUserAction) {
            String currentInternalLocation = epubBookReader.currentLocation;
            Intrinsics.checkNotNullExpressionValue(
                    currentInternalLocation,
                    "bookReader.currentInternalLocation");
            String stateMessage = Intrinsics.stringPlus("currentState: ", currentInternalLocation);
            Object[] objArr2 = new Object[0];
            Logger.debug(stateMessage, objArr2);
            try {
                // The current location is encoded by StateEncoder and parsed into an
                // OpenPageRequest. A JSONException is only logged, and the resize trigger below
                // still runs.
                readiumAsyncBookReaderPresenter.readiumJsApi.openPage(org.readium.sdk.android.launcher.model.OpenPageRequest.fromJSON(StateEncoder.encode(currentInternalLocation)));
            } catch (JSONException e2) {
                Logger.e(e2);
            }
            readiumAsyncBookReaderPresenter.readiumJsApi.evaluate(Intrinsics.stringPlus("ReadiumSDK.reader.", ("trigger(IxrovelReader.Events.VIEWPORT_RESIZED);")));
        }
        // These last two steps run for user-driven and other changes alike.
        readiumAsyncBookReaderPresenter.host.invalidatePages(false);
        readiumAsyncBookReaderPresenter.onPageOffsetChanged(false, 0);
    }
}
