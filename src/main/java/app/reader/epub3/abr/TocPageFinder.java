/*
 * TOC presenter for the Readium reader. It gives every item an empty label and finds a page's TOC
 * entry by resolving each entry's href to a spine item and comparing chapter idrefs.
 */
package app.reader.epub3.abr;

import app.reader.model2.BookLocation;
import app.reader.model2.EpubBookReader;
import app.reader.model2.ReadiumTocEntry;
import app.reader.model3.TocEntry;
import app.reader.epub.AbstractBookReader;
import app.page.PageModel;
import app.io.zip.StringUtils;

import com.ixrovel.android.reader.presenters.TocPresenter;

import java.util.List;

import org.readium.sdk.android.SpineItem;

public class TocPageFinder extends TocPresenter<TocEntry> {
    public TocPageFinder(AbstractBookReader presenter) {
        super(presenter);
    }

    @Override
    public String getItemLabel(TocEntry tocItem) {
        return "";
    }

    @Override
    public EpubBookReader getBookReader() {
        return (EpubBookReader) super.getBookReader();
    }

    @Override
    public TocEntry getTocItemForPage(PageModel pageModel) {
        // A book without a table of contents never has a matching entry.
        if (!hasToc()) {
            return null;
        }
        BookLocation location = new BookLocation(pageModel.label, true);
        // The TOC tree is flattened and scanned in order, so the first entry whose spine item
        // matches wins. Each entry is cast to the Readium entry type, and any other entry type
        // would fail that cast.
        List<TocEntry> teList = flatten(getTocTable());
        for (int i = 0; i < teList.size(); i++) {
            ReadiumTocEntry tocEntry = (ReadiumTocEntry) teList.get(i);
            SpineItem spineItem = getBookReader().findSpineItemByHref(tocEntry.getHref());
            // Entries whose href resolves to no spine item are skipped. The result is null when no
            // entry points into the page's chapter.
            if (spineItem != null && StringUtils.equalStrings(spineItem.getIdRef(), location.idref)) {
                return tocEntry;
            }
        }
        return null;
    }
}
