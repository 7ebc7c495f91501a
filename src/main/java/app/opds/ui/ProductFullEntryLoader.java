/*
 * Fills in missing details of a book from a product OPDS feed. The URL is built at construction
 * from the store's default base with a fixed product path and fixed isbn and store parameters.
 * load() fetches only when the book has no summary; onEntryLoaded copies title, summary, language,
 * publisher and authors into the BookInfos and saves it through the importer's synchronizer, and
 * both that path and onError then run the optional follow-up action.
 */
package app.opds.ui;

import app.opds.feed.OpdsAuthor;
import app.documents.tasks.BookImporter;
import app.io.UrlBuilder;
import app.io.zip.StringUtils;
import app.metadata.model.Metadata2;
import app.store.url.BuyUrlBuilder;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.opds.model.OpdsEntry;

import java.util.Collections;

public class ProductFullEntryLoader extends OpdsEntryLoader<MnoActivity> {
    public final BookImporter libraryImporter;
    public final BookInfos bookInfos;
    public final Runnable action;

    public ProductFullEntryLoader(BookInfos bookInfos, BookImporter libraryImporter, Runnable runnable) {
        super(buildFullEntryUrl());
        this.bookInfos = bookInfos;
        this.libraryImporter = libraryImporter;
        this.action = runnable;
    }

    private static String buildFullEntryUrl() {
        String str = new UrlBuilder(BuyUrlBuilder.defaultUrl).appendPath("/opdsFeed/product").appendParam("isbn", "9782700561395").appendParam("store", "bookari-assimil-store").toString();
        Object[] args = {str};
        timber.log.Timber.d("buildOpdsFullEntryUrl: %s", args);
        return str;
    }

    @Override
    public OpdsEntry load() {
        // No fetch happens when there is no book or it already has a summary; load then returns
        // null.
        if (this.bookInfos == null) {
            return null;
        } else if (!StringUtils.isEmpty(this.bookInfos.summary)) {
            return null;
        } else if (!StringUtils.isNotEmpty("9782700561395")) {
            return null;
        } else if (!StringUtils.isNotEmpty("bookari-assimil-store")) {
            return null;
        } else {
            return super.load();
        }
    }

    @Override
    public void onError(Throwable th) {
        // Replaces the base logging: an error only triggers the follow-up action, so the caller
        // continues as it would after a load.
        if (this.action != null) {
            this.action.run();
        }
    }

    @Override
    public void onEntryLoaded(OpdsEntry opdsEntry, MnoActivity mnoActivity) {
        if (opdsEntry != null) {
            BookInfos bookInfos2 = this.bookInfos;

            if (bookInfos2 != null) {
                bookInfos2.setTitle(opdsEntry.title);
                bookInfos2.setSummary(opdsEntry.summary);
                bookInfos2.setMetadataValue(TypeMetadata.LANGUAGE, opdsEntry.language);
                // The publisher field is filled from the entry's subtitle.
                bookInfos2.setMetadataValue(TypeMetadata.PUBLISHER, opdsEntry.subtitle);
                // Authors are cleared first and then re-added one per feed author, so existing
                // authors are replaced rather than extended.
                bookInfos2.setMetadata(TypeMetadata.AUTHOR, Collections.<Metadata2>emptyList());
                for (OpdsAuthor author : opdsEntry.authors) {
                    bookInfos2.addMetadata(Metadata2.create(TypeMetadata.AUTHOR, author.name));
                }
                this.libraryImporter.getBookSynchronizer().updateDocument(bookInfos2);
            }
        }
        if (this.action != null) {
            this.action.run();
        }
    }
}
