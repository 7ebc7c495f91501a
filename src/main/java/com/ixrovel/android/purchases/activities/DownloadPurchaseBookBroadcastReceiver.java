/*
 * Receives stored-file progress broadcasts and passes a book's download percentage to each
 * purchase list adapter row that shows that book. Each broadcast is read and filtered to book
 * files. The book record is looked up through the store. Its document id is then matched against
 * the items of every adapter the supplier yields, and a match triggers a partial row update that
 * carries a progress payload rather than a full rebind.
 */
package com.ixrovel.android.purchases.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.client.core.library.recycler.ProgressPayload;
import app.library.adapters.book.SelectableAdapter;
import app.purchases.item.PurchaseItem;
import app.document.service.GenericDocumentService2;
import app.annotation.BookInfosStore;
import app.core.model.ValueSupplier;
import codec.NoteCodec;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.CloudFileType;
import com.ixrovel.android.library.services.StoredFileProgress;

import java.util.Collection;
import java.util.Iterator;

public class DownloadPurchaseBookBroadcastReceiver extends BroadcastReceiver {

    public final BookInfosStore bookService;
    /**
     * The supplier is queried on every broadcast, so it reflects whichever adapters exist at that
     * moment rather than at construction.
     */
    public final ValueSupplier<Collection<SelectableAdapter<PurchaseItem, ?>>> adapters;

    public DownloadPurchaseBookBroadcastReceiver(BookInfosStore bookService, ValueSupplier<Collection<SelectableAdapter<PurchaseItem, ?>>> adapters) {
        this.bookService = bookService;
        this.adapters = adapters;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Progress arrives as a parcelable extra under this key; the type check below drops
        // broadcasts for anything other than books.
        StoredFileProgress storedFileProgress = (StoredFileProgress) intent.getParcelableExtra("STORED_FILE_PROGRESS");
        if (storedFileProgress.getType() == CloudFileType.BOOK) {
            // The store is cast to the generic document service to fetch the record by the id
            // carried in the progress; its document id drives the matching below.
            BookInfos bookInfos = (BookInfos) ((GenericDocumentService2) this.bookService).getDocumentById(storedFileProgress.getDocumentId());
            for (SelectableAdapter<PurchaseItem, ?> selectableAdapter : this.adapters.get()) {
                // -1 means no match in this adapter; the loop stops at the first matching item, so
                // at most one row per adapter is updated.
                int i = -1;
                Iterator<PurchaseItem> it = selectableAdapter.getItems().iterator();
                while (true) {
                    if (it.hasNext()) {
                        PurchaseItem next = it.next();
                        // Items without book infos are skipped, and ids are compared with the
                        // codec's equality helper rather than by reference.
                        if (next.getBookInfos() != null && NoteCodec.isEqual(next.getBookInfos().documentId, bookInfos.documentId)) {
                            i = selectableAdapter.indexOfItem(next);
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (i >= 0) {
                    // The payload lets the adapter refresh only the progress part of row i; for
                    // example, a progress of 40 percent sends a payload holding 40.
                    selectableAdapter.notifyItemChanged(i, new ProgressPayload(storedFileProgress.getPercent()));
                }
            }
        }
    }
}
