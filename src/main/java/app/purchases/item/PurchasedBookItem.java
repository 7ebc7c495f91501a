/*
 * Wraps a store-side Book as a PurchaseItem and reads most values from it. The optional bookInfos
 * link to a local copy decides isLocal, and these items are never returnable and carry no purchase
 * id.
 */
package app.purchases.item;

import com.hw.cookie.drm.DRM;
import com.hw.cookie.drm.DrmInfo;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.purchases.model.Book;

public class PurchasedBookItem implements PurchaseItem<Book> {
    /**
     * The constructor leaves this null; isLocal and getBookInfos read whatever is assigned later.
     */
    public BookInfos bookInfos;
    public final Book source;

    public PurchasedBookItem(Book source) {
        this.source = source;
    }

    public DRM getDrm() {
        return this.source.getDrm();
    }

    public String getStoreName() {
        return this.source.getStoreName();
    }

    /**
     * The fourth DrmInfo field is the ccid, or refInStore when the ccid is null.
     */
    public DrmInfo getDrmInfo() {
        return new DrmInfo(this.source.getDrm(), this.source.getStoreName(), this.source.getUsername(), this.source.getCcid() != null ? this.source.getCcid() : this.source.getRefInStore());
    }

    public String getUsername() {
        return this.source.getUsername();
    }

    public Book getSource() {
        return this.source;
    }

    public String getTitle() {
        return this.source.getTitle();
    }

    public boolean isLocal() {
        BookInfos info = this.bookInfos;
        return info != null && info.exists();
    }

    public BookInfos getBookInfos() {
        return this.bookInfos;
    }

    public boolean isReturnable() {
        return false;
    }

    public Integer getPurchaseId() {
        return null;
    }
}
