/*
 * Parses one book from the shared-books reply into BookSharing objects. It resolves each sharer
 * through the service's member cache and sorts the sharings with the given comparator, so that
 * copies come first.
 */
package app.sharing;

import app.json.JsonArray;
import app.json.JsonObject;

import com.hw.cookie.synchro.model.SynchroType;
import com.ixrovel.cloud.share.ShareRelation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SyncSharedBook {
    public final Integer bookId;
    public final int uniqueBookId;
    public final String title;
    /**
     * Holds BookSharing objects in comparator order.
     */
    public final List sharings = new ArrayList();

    public SyncSharedBook(int uniqueBookId, int abstractUniqueBookId, Integer bookId, String title) {
        this.title = title;
        this.uniqueBookId = uniqueBookId;
        this.bookId = bookId;
    }

    public static SyncSharedBook fromJson(CloudShareService cloudShareService, JsonObject json, Comparator<Sharing> comp) {
        SyncSharedBook syncSharedBook;
        // bookId stays null when it is absent, and uniqueBookId defaults to 0.
        final Integer bookId = json.optInteger("bookId");
        final int uniqueBookId = json.optInt("uniqueBookId", 0);
        final int abstractUniqueBookId = json.optInt("abstractUniqueBookId", 0);
        final String title = json.optString("title", "");
        syncSharedBook = new SyncSharedBook(uniqueBookId, abstractUniqueBookId, bookId, title);

        final JsonArray sharings = json.optArray("sharings");
        if (sharings != null) {
            for (int i = 0; i < sharings.length(); i++) {
                final JsonObject sharingJson = sharings.optJsonObject(i);
                BookSharing bookSharing = new BookSharing();
                bookSharing.uuid = sharingJson.optInteger("uuid");
                bookSharing.sharedBy = sharingJson.optInteger("sharedBy");
                // Null when the sharer is not stored locally.
                bookSharing.sharer = cloudShareService.getMember(sharingJson.optInteger("sharedBy"));
                bookSharing.sharedTo = sharingJson.optInteger("sharedTo");
                cloudShareService.getMember(sharingJson.optInteger("sharedTo"));
                bookSharing.sharedToEmail = sharingJson.optString("sharedToEmail", "");
                bookSharing.originalUuid = sharingJson.optInteger("originalUuid");
                bookSharing.copyUuid = sharingJson.optInteger("copyUuid");
                // Each sharing carries the book's uniqueBookId, which saveSharedBooks groups local
                // sharings by.
                bookSharing.uniqueBookId = uniqueBookId;
                bookSharing.synchroType = SynchroType.from(sharingJson.optInteger("type"));
                bookSharing.relation = ShareRelation.from(sharingJson.optString("relation", ""));
                syncSharedBook.sharings.add(bookSharing);
            }
            Collections.sort(syncSharedBook.sharings, comp);
        }
        return syncSharedBook;
    }

    /**
     * Returns a new list on each call, so changing it leaves this book's sharings intact.
     */
    public List<BookSharing> getSharings() {
        return new ArrayList<BookSharing>(sharings);
    }

    /**
     * Builds a book with only a bookId, an empty title, a uniqueBookId of 0 and no sharings.
     */
    public SyncSharedBook(Integer bookId) {
        this.title = "";
        this.uniqueBookId = 0;
        this.bookId = bookId;
    }
}
