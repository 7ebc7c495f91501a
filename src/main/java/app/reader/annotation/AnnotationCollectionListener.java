/*
 * Turns each result of the collections popup opened for one annotation into a refresh of the
 * owning handler. When a new collection is added, the annotation is first filed into it through
 * the handler's collection manager.
 */
package app.reader.annotation;

import app.collection.ui.CollectionsPopup;
import app.metadata.model.Collection2;

import com.hw.cookie.ebookreader.model.Annotation;

import java.util.List;

public class AnnotationCollectionListener implements CollectionsPopup.CollectionsResultListener {
    public final Annotation annotation;
    public final AnnotationActionHandler handler;

    public AnnotationCollectionListener(AnnotationActionHandler handler, Annotation annotation) {
        this.handler = handler;
        this.annotation = annotation;
    }

    @Override // app.collection.ui.CollectionsPopup.CollectionsResultListener
    public void onCollectionsChanged(List<Collection2> collectionsAdded, List<Collection2> collectionsRemoved) {
        // Both lists are ignored; any change just triggers the handler's refresh.
        this.handler.refresh();
    }

    @Override // app.collection.ui.CollectionsPopup.CollectionsResultListener
    public void onCollectionAdded(Collection2 collection) {
        // Only a stored annotation (one with an id) is filed into the collection, but the refresh
        // below runs either way.
        if (this.annotation != null && this.annotation.getId() != null) {
            this.handler.collectionService.addDocumentToCollection(collection, this.annotation);
        }
        this.handler.refresh();
    }

    @Override // app.collection.ui.CollectionsPopup.CollectionsResultListener
    public void refresh() {
    }
}
