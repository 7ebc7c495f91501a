/*
 * Updates the download progress shown in book list adapters when a stored-file progress broadcast
 * arrives. On each broadcast the receiver looks up the book by the document id carried in the
 * progress. In every supplied adapter that currently holds that book, it refreshes just that row
 * with a progress payload.
 */
package com.ixrovel.android.library.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.annotation.BookInfosStore;
import app.core.model.ValueSupplier;
import app.document.service.GenericDocumentService2;
import app.library.adapters.book.SelectableAdapter;
import app.client.core.library.recycler.ProgressPayload;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.CloudFileType;
import com.ixrovel.android.library.services.StoredFileProgress;

import java.util.Collection;

public class DownloadBookBroadcastReceiver extends BroadcastReceiver {

    public final BookInfosStore bookService;

    /**
     * Queried on each broadcast, so the adapters used are the ones that exist at that moment.
     */
    public final ValueSupplier<Collection<SelectableAdapter<BookInfos, ?>>> adapters;

    public DownloadBookBroadcastReceiver(BookInfosStore bookService, ValueSupplier<Collection<SelectableAdapter<BookInfos, ?>>> adapters) {
        this.bookService = bookService;
        this.adapters = adapters;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        StoredFileProgress fileProgress = intent.getParcelableExtra("STORED_FILE_PROGRESS");
        // Progress for any file type other than BOOK is ignored.
        if (fileProgress.getType() != CloudFileType.BOOK) {
            return;
        }

        BookInfos bookInfos = (BookInfos) ((GenericDocumentService2) bookService).getDocumentById(fileProgress.getDocumentId());
        for (SelectableAdapter<BookInfos, ?> adapter : adapters.get()) {
            int index = adapter.indexOfItem(bookInfos);
            if (index >= 0) {
                // The payload carries only the percent, so the row can be refreshed partially;
                // adapters without the book, where the index is below zero, are skipped.
                adapter.notifyItemChanged(index, new ProgressPayload(fileProgress.getPercent()));
            }
        }
    }
}
