/*
 * Base adapter for document lists that adds cloud, sharing and store collaborators to
 * DocumentAdapter. The cloud share service and store cache come from the activity's app model,
 * which must be a LibraryDataManager or the constructor fails with a ClassCastException. The
 * sharing provider and cloud status service are passed in. Subclasses bind each document and open
 * its details.
 */
package app.annotation.presenter;

import app.book.open.CloudDocumentService;
import app.library.LibraryDataManager;
import app.library.adapters.book.DocumentActionListener;
import app.library.adapters.book.DocumentAdapter;
import app.library.document.DocumentApi;
import app.annotation.StoreCache;
import app.pair.SelectionCallback;
import app.sharing.CloudShareService;
import app.sharing.Sharing;
import app.sharing.ShareServiceApi;

import app.widget.recycler.selection.ItemSelector;

import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.library.ui.adapters.ViewHolder;

import java.util.List;

public abstract class DocumentListAdapter<T extends DocumentApi, S extends Sharing, VH extends ViewHolder> extends DocumentAdapter<T, VH> {

    public final CloudDocumentService<T> cloudStatusUtil;

    public final CloudShareService cloudShareService;

    public final StoreCache storeCache;

    public final ShareServiceApi sharingProvider;

    public DocumentListAdapter(DocumentActionListener<T> documentActionListener, SelectionCallback multiSelectListener, MnoActivity activity, DocumentOpener<T> helper, int itemViewResourceId, List<T> items, ShareServiceApi sharingProvider, CloudDocumentService<T> cloudStatusUtil, ItemSelector multiSelector) {
        super(documentActionListener, multiSelectListener, activity, helper, itemViewResourceId, items, multiSelector);
        cloudShareService = ((LibraryDataManager) activity.getAppModel()).cloudShareService;
        storeCache = ((LibraryDataManager) activity.getAppModel()).storeCache;
        this.sharingProvider = sharingProvider;
        this.cloudStatusUtil = cloudStatusUtil;
    }

    /**
     * Called per item to fill the row for one document.
     */
    public abstract void bindDocument(T document);

    /**
     * Takes any DocumentApi, not only T, so callers may pass a document of another type.
     */
    public abstract void openDetails(DocumentApi document);
}
