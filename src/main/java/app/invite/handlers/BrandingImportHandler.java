package app.invite.handlers;

import app.opds.model.DocumentReader;
import app.opds.model.OpdsProfileStore;
import app.reader.model3.BookStore;
import app.util.text.StringHelpers;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.opds.model.OpdsType;

/**
 * Applies a store's branding: its splash screen and its home catalog.
 */
public class BrandingImportHandler {
    public final BookariApplication application;
    public final MnoActivity activity;
    public final BookStore store;

    public BrandingImportHandler(BookariApplication application, MnoActivity activity, BookStore store) {
        this.application = application;
        this.activity = activity;
        this.store = store;
    }

    /**
     * Adds the catalog of the store unless the store already has one with this url and type.
     */
    public void addCatalog(BookStore store, String url, OpdsType type) {
        if (store == null || !StringHelpers.isNotEmpty(url)) {
            return;
        }
        OpdsProfileStore catalogManager = application.libraryManager.opdsService;
        if (catalogManager.dao.findByStoreUriCategory(store.id, url, type) == null) {
            DocumentReader request = new DocumentReader(store.name, url);
            request.type = type;
            request.priority = 100;
            request.storeId = store.id;
            catalogManager.save(request);
        }
    }
}
