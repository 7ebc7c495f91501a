/*
 * Reacts to the collections popup for one document. When membership changes, it rebuilds the
 * collections button text from the document's collection metadata and has the presenter's document
 * service prepare the document again. When a collection is added, the document goes into it
 * through the collection manager.
 */
package app.annotation.presenter;

import android.widget.TextView;

import app.collection.ui.CollectionsPopup.CollectionsResultListener;
import app.document.service.CollectionManager;
import app.library.document.DocumentApi;
import app.metadata.model.Collection2;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.List;

public class CollectionsListener implements CollectionsResultListener {

    public final DocumentPresenter presenter;

    public final CollectionManager collectionsView;

    public final DocumentApi document;

    public final TextView collectionsButton;

    public CollectionsListener(final DocumentPresenter presenter, final CollectionManager collectionsView, final DocumentApi document, final TextView collectionsButton) {
        this.presenter = presenter;
        this.collectionsView = collectionsView;
        this.document = document;
        this.collectionsButton = collectionsButton;
    }

    @Override
    public void onCollectionsChanged(List<Collection2> itemsToAdd, List<Collection2> itemsToRemove) {
        DocumentPresenter documentPresenter = presenter;
        DocumentApi docApi = document;
        TextView textView = collectionsButton;

        // With no button bound, the whole update is skipped, including prepareDocument, which sits
        // inside the same check.
        if (textView != null) {
            // alwaysVisible is true, so the button stays shown; when the joined value is empty it
            // shows the arrange label instead.
            documentPresenter.setTextOrLabel(textView, true, docApi.joinMetadataValues(TypeMetadata.COLLECTION),
                    R.string.arrange_label);
            documentPresenter.documentService.prepareDocument(docApi);
        }
    }

    @Override
    public void onCollectionAdded(Collection2 collection) {
        collectionsView.addDocumentToCollection(collection, document);
    }

    @Override
    public void refresh() {
    }
}
