/*
 * Builds the purchases list in two passes and streams each item to the subscriber. First every
 * local DRM book goes through PurchaseInfosCallback. Then, when the account has a valid
 * subscription with store purchases, the store's purchase list is fetched as JSON, and each entry
 * is matched to a local document by its DRM keys. A matched entry becomes a BookPurchaseItem, and
 * any other entry becomes a PurchasedBookItem built from store data alone. Items passing
 * currentStore are added to the presenter's purchases, every emitted item goes to the emitter, and
 * the stream completes at the end.
 */
package app.purchases;

import app.annotation.BookSynchronizer;
import app.annotation.dao.BookDao;
import app.cache.store.AbstractDocumentLoader;
import app.cloud.client.CloudService;
import app.database.SqliteTemplate;
import app.io.zip.StringUtils;
import app.purchases.item.BookPurchaseItem;
import app.purchases.item.PurchaseItem;
import app.purchases.item.PurchasedBookItem;
import app.query.RowMapper;
import app.sync2.SyncReport;

import com.google.gson.Gson;
import com.hw.cookie.drm.DRM;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.purchases.model.Book;
import com.ixrovel.android.purchases.model.MyPurchasesResponse;
import com.ixrovel.cloud.model.BookariStorePurchases;
import com.ixrovel.cloud.model.EndUserSubscription;
import com.ixrovel.util.network.MnoHttpClient;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import java.util.Iterator;
import java.util.Objects;

import codec.NoteCodec;

public final class PurchasesSyncCallback implements ObservableOnSubscribe {
    public final MyPurchasesPresenter presenter;

    @Override // io.reactivex.rxjava3.core.ObservableOnSubscribe
    public final void subscribe(ObservableEmitter emitter) {
        MyPurchasesPresenter myPurchasesPresenter = this.presenter;
        Objects.requireNonNull(myPurchasesPresenter);
        // Runs before the store fetch, so purchases already holds the local items that the URMS
        // duplicate check below scans.
        BookariApplication.instance.libraryManager.drmRegistry.processAllBooks(
                new PurchaseInfosCallback(myPurchasesPresenter, emitter), new SyncReport(), true);
        CloudService cloudService = myPurchasesPresenter.subscriptions;
        EndUserSubscription subscription = cloudService.getSubscription();
        BookariStorePurchases storePurchases;
        String json;
        // Because of short-circuit evaluation, storePurchases is assigned only when the
        // subscription is valid. If either check fails, json stays null and only local items are
        // emitted.
        if (subscription.isValid()
                && BookariStorePurchases.isValid(storePurchases = subscription.getBookariStorePurchases())) {
            String myPurchases = storePurchases.getMyPurchases();
            MnoHttpClient.Request request = MnoHttpClient.getInstance().newRequest(myPurchases);
            // The request carries the account's auth headers before getText sends it. An exception
            // from the request or from parsing propagates out of subscribe, and then onComplete is
            // not reached.
            cloudService.addAuthHeaders(subscription.getAccountUuid(), request);
            json = request.getText();
        } else {
            json = null;
        }
        if (StringUtils.hasText(json)) {
            MyPurchasesResponse response = new Gson().fromJson(json, MyPurchasesResponse.class);
            // A response without a books list adds nothing, but the stream still completes below.
            if (response.getBooks() != null) {
                for (Book book : response.getBooks()) {
                    DRM drm = book.getDrm();
                    BookInfos bookInfos;
                    // There are three cases by DRM. URMS looks up by ccid, vendor and username.
                    // ADOBE and LCP look up by store reference. Any other DRM gets no local
                    // lookup.
                    if (drm == DRM.URMS) {
                        // Skip URMS books that are already listed from the local library
                        boolean alreadyListed = false;
                        // Only items already in purchases are scanned, which are the local items
                        // that passed currentStore. A BookPurchaseItem counts as the same book
                        // when its DRM equals this one and NoteCodec.equalsDrmKey accepts its
                        // drmKey against the ccid.
                        Iterator<PurchaseItem> iterator = myPurchasesPresenter.purchases.iterator();
                        while (iterator.hasNext()) {
                            PurchaseItem purchaseItem = iterator.next();
                            if (!(purchaseItem instanceof BookPurchaseItem)) {
                                continue;
                            }
                            BookInfos listedInfos = (BookInfos) purchaseItem.getSource();
                            if (listedInfos.getDrm() == book.getDrm()
                                    && NoteCodec.equalsDrmKey(listedInfos.drmKey, book.getCcid())) {
                                alreadyListed = true;
                                break;
                            }
                        }
                        if (alreadyListed) {
                            // A duplicate is neither added nor emitted; this is the only path that
                            // skips both.
                            continue;
                        }
                        String ccid = book.getCcid();
                        String vendor = book.getVendor();
                        String username = book.getUsername();
                        // cloudService holds the library's book synchronizer. Its storeDao is cast
                        // to BookDao to reach the database and the row mapper, and a null
                        // synchronizer throws here.
                        BookSynchronizer synchronizer = (BookSynchronizer) myPurchasesPresenter.cloudService;
                        Objects.requireNonNull(synchronizer);
                        // The lookup needs all three keys. For example, a book with a ccid and a
                        // username but an empty vendor skips the query and is shown as a
                        // PurchasedBookItem.
                        if (StringUtils.hasText(ccid) && StringUtils.hasText(vendor) && StringUtils.hasText(username)) {
                            BookDao loader = (BookDao) synchronizer.storeDao;
                            SqliteTemplate database = (SqliteTemplate) loader.database;
                            RowMapper<BookInfos> rowMapper = (RowMapper<BookInfos>) loader.openReader();
                            Object[] args = {ccid, vendor, username};
                            // Positional parameters ?1, ?2 and ?3 take ccid, vendor and username
                            // in args order and are matched against adept_id, drm_vendor and
                            // drm_account.
                            bookInfos = database
                                    .queryForObject2("SELECT d.id as id, d.title as title, d.size as size, d.filename as filename, d.folder as folder, d.publishing_date as publishing_date, d.summary as summary, d.nb_pages as nb_pages, d.last_read_page as last_read_page, d.last_ade_sync as last_ade_sync, d.protection as protection, d.md5 as md5, d.uuid as uuid, d.revision as revision, d.expiration_date as expiration_date, d.isbn as isbn, d.created as created, d.last_access as last_access, d.last_edit as last_edit, d.state as state, d.has_copyright as has_copyright, d.recommendation as recommendation, d.drm as drm, d.reader_sdk as reader_sdk, d.download_from_bookstore_url as download_from_bookstore_url, d.adept_id as adept_id, d.ref_in_store as ref_in_store, d.file_identifier as file_identifier, d.file_metadata as file_metadata, d.returnable as returnable, d.fulfillment_id as fulfillment_id, d.permissions as permissions,d.fk_store_id as fk_store_id, d.drm_account as drm_account, d.drm_vendor as drm_vendor, d.drm_secondary_id as drm_secondary_id FROM document d  WHERE d.adept_id = ?1 AND drm_vendor = ?2 AND drm_account = ?3",
                                            rowMapper, args);
                        } else {
                            bookInfos = null;
                        }
                    } else if (drm == DRM.ADOBE || drm == DRM.LCP) {
                        String refInStore = book.getRefInStore();
                        BookSynchronizer synchronizer = (BookSynchronizer) myPurchasesPresenter.cloudService;
                        Objects.requireNonNull(synchronizer);
                        // Without a store reference, no query runs and the book is shown from
                        // store data.
                        if (StringUtils.hasText(refInStore)) {
                            BookDao loader = (BookDao) synchronizer.storeDao;
                            SqliteTemplate database = (SqliteTemplate) loader.database;
                            RowMapper<BookInfos> rowMapper = (RowMapper<BookInfos>) loader.openReader();
                            Object[] args = {refInStore};
                            // Uses the same column list as the URMS query, keyed only on
                            // ref_in_store.
                            bookInfos = database
                                    .queryForObject2("SELECT d.id as id, d.title as title, d.size as size, d.filename as filename, d.folder as folder, d.publishing_date as publishing_date, d.summary as summary, d.nb_pages as nb_pages, d.last_read_page as last_read_page, d.last_ade_sync as last_ade_sync, d.protection as protection, d.md5 as md5, d.uuid as uuid, d.revision as revision, d.expiration_date as expiration_date, d.isbn as isbn, d.created as created, d.last_access as last_access, d.last_edit as last_edit, d.state as state, d.has_copyright as has_copyright, d.recommendation as recommendation, d.drm as drm, d.reader_sdk as reader_sdk, d.download_from_bookstore_url as download_from_bookstore_url, d.adept_id as adept_id, d.ref_in_store as ref_in_store, d.file_identifier as file_identifier, d.file_metadata as file_metadata, d.returnable as returnable, d.fulfillment_id as fulfillment_id, d.permissions as permissions,d.fk_store_id as fk_store_id, d.drm_account as drm_account, d.drm_vendor as drm_vendor, d.drm_secondary_id as drm_secondary_id FROM document d  WHERE d.ref_in_store = ?1",
                                            rowMapper, args);
                        } else {
                            bookInfos = null;
                        }
                    } else {
                        // Other DRM types are never looked up locally, so they always become a
                        // PurchasedBookItem.
                        bookInfos = null;
                    }
                    // Books missing from the local library are shown from the store data only
                    PurchaseItem purchaseItem;
                    if (bookInfos != null) {
                        // The store name here comes from the response, not from the store lookup
                        // that PurchaseInfosCallback does.
                        purchaseItem = new BookPurchaseItem(bookInfos, book.getStoreName());
                    } else {
                        purchaseItem = new PurchasedBookItem(book);
                    }
                    // As with local items, only matches are kept in purchases, while every item is
                    // emitted.
                    if (myPurchasesPresenter.currentStore.matches(purchaseItem)) {
                        myPurchasesPresenter.purchases.add(purchaseItem);
                    }
                    emitter.onNext(purchaseItem);
                }
            }
        }
        // Completion is signalled whether or not the fetch ran, after all local and store items
        // have been emitted.
        emitter.onComplete();
    }

    public PurchasesSyncCallback(MyPurchasesPresenter myPurchasesPresenter) {
        this.presenter = myPurchasesPresenter;
    }
}
