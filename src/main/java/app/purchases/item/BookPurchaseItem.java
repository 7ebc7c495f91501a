/*
 * Wraps a local BookInfos record as a PurchaseItem so it can be listed with store purchases. Most
 * getters read the wrapped record directly, though under other field names: the username is
 * drmLicenseId, the purchase id is pageTotalHint and returnability is isNotYetValid.
 */
package app.purchases.item;

import com.hw.cookie.drm.DRM;
import com.hw.cookie.drm.DrmInfo;
import com.hw.cookie.ebookreader.model.BookInfos;

public class BookPurchaseItem implements PurchaseItem<BookInfos> {
    public final BookInfos bookInfos;
    public final String storeName;

    public BookPurchaseItem(BookInfos bookInfos, String storeName) {
        this.bookInfos = bookInfos;
        this.storeName = storeName;
    }

    public DRM getDrm() {
        return this.bookInfos.getDrm();
    }

    /**
     * URMS books report their drmDeviceId as the store name; every other DRM uses the name passed
     * to the constructor.
     */
    public String getStoreName() {
        if (this.bookInfos.getDrm() == DRM.URMS) {
            return this.bookInfos.drmDeviceId;
        }
        return this.storeName;
    }

    public DrmInfo getDrmInfo() {
        return this.bookInfos.getDrmInfo();
    }

    public String getUsername() {
        return this.bookInfos.drmLicenseId;
    }

    public Integer getPurchaseId() {
        return this.bookInfos.pageTotalHint;
    }

    public BookInfos getSource() {
        return this.bookInfos;
    }

    public String getTitle() {
        return this.bookInfos.title;
    }

    public boolean isLocal() {
        return this.bookInfos.exists();
    }

    public boolean isReturnable() {
        return this.bookInfos.isNotYetValid();
    }

    public BookInfos getBookInfos() {
        return this.bookInfos;
    }
}
