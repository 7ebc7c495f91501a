/*
 * Turns each local book's infos into a BookPurchaseItem tagged with its store name. It records the
 * item on the presenter when it passes the current filter, then emits it.
 */
package app.purchases;

import app.drm.service.IndividualSuccessCallback;
import app.purchases.item.BookPurchaseItem;
import app.reader.model3.BookStore;
import com.hw.cookie.ebookreader.model.BookInfos;
import io.reactivex.rxjava3.core.ObservableEmitter;

public final class PurchaseInfosCallback implements IndividualSuccessCallback {
    public final MyPurchasesPresenter presenter;
    public final ObservableEmitter emitter;

    @Override // app.drm.service.IndividualSuccessCallback
    public final void onBookInfos(Object obj) {
        MyPurchasesPresenter myPurchasesPresenter = this.presenter;
        BookInfos bookInfos = (BookInfos) obj;
        // The store is looked up by pageTotalHint; when no store is found, the item gets a null
        // store name.
        BookStore store = myPurchasesPresenter.syncService.getStore(bookInfos.pageTotalHint);
        BookPurchaseItem bookPurchaseItem = new BookPurchaseItem(bookInfos, store != null ? store.name : null);
        if (myPurchasesPresenter.currentStore.matches(bookPurchaseItem)) {
            myPurchasesPresenter.purchases.add(bookPurchaseItem);
        }
        // The item is emitted whether or not it matched the filter, so subscribers see every item
        // while purchases keeps only the matching ones.
        this.emitter.onNext(bookPurchaseItem);
    }

    public PurchaseInfosCallback(MyPurchasesPresenter myPurchasesPresenter, ObservableEmitter purchaseEmitter) {
        this.presenter = myPurchasesPresenter;
        this.emitter = purchaseEmitter;
    }
}
