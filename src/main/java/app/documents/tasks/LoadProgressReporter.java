/*
 * Observes a document sync and sends load notifications through LoadDataService. A final
 * notification is sent when the sync starts and ends, and an intermediate one every 100 synced
 * metadata records or saved documents.
 */
package app.documents.tasks;

import android.content.Context;

import app.document.service.DocumentObserver;
import app.library.document.DocumentApi;
import app.metadata.model.Metadata2;

import com.ixrovel.android.library.services.LoadDataService;

public class LoadProgressReporter<T extends DocumentApi> implements DocumentObserver<T> {
    public final Context context;
    public final String metadataType;
    public final String documentType;
    public int metadataCount = 0;
    public int documentCount = 0;
    public LoadDataService loadDataService;

    public LoadProgressReporter(LoadDataService loadDataService, Context context, String metadataType, String documentType) {
        this.loadDataService = loadDataService;
        this.context = context;
        this.metadataType = metadataType;
        this.documentType = documentType;
    }

    @Override
    public void onSyncStart() {
        // The start notification uses the document type and is marked final.
        LoadDataService.sendLoadNotify(this.context, this.documentType, true);
    }

    @Override
    public void onRecordSynced(Metadata2 metadata) {
        this.metadataCount++;
        // The counters never reset. With 250 records, intermediate notifications go out at 100 and
        // 200, and a count below 100 sends none.
        if (this.metadataCount % 100 == 0) {
            loadDataService.sendLoadNotify(this.context, this.metadataType, false);
        }
    }

    @Override
    public void onSyncEnd() {
        LoadDataService.sendLoadNotify(this.context, this.metadataType, true);
    }

    @Override
    public void onDocumentSaved(T document) {
        this.documentCount++;
        if (this.documentCount % 100 == 0) {
            loadDataService.sendLoadNotify(this.context, this.documentType, false);
        }
    }
}
