/*
 * Common read-only view of one purchase row, so the list adapter can treat local books and store
 * purchases alike; T is the wrapped source type.
 */
package app.purchases.item;

import com.hw.cookie.drm.DRM;
import com.hw.cookie.drm.DrmInfo;
import com.hw.cookie.ebookreader.model.BookInfos;

public interface PurchaseItem<T> {
    DRM getDrm();

    DrmInfo getDrmInfo();

    Integer getPurchaseId();

    String getStoreName();

    T getSource();

    String getTitle();

    String getUsername();

    boolean isLocal();

    boolean isReturnable();

    BookInfos getBookInfos();
}
