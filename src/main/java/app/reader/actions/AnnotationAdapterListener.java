/*
 * Collection popup callback for the annotations panel's multi-select mode. A collection change or
 * a refresh ends selection mode through the adapter's selection callback. A change also redraws
 * the list. Adding a collection tags every selected annotation with it, queues a merge task on the
 * metadata DAO's database and then leaves selection mode.
 */
package app.reader.actions;

import app.cache.store.SyncDaoBase;
import app.collection.ui.CollectionsPopup;
import app.database.SqliteTemplate;
import app.document.service.GenericDocumentService2;
import app.document.service.MergeMetadataTask;
import app.library.adapters.book.AnnotationAdapter3;
import app.metadata.model.Collection2;
import app.pair.SelectionCallback;

import com.hw.cookie.ebookreader.model.Annotation;
import com.ixrovel.android.reader.views.ReaderAnnotationsPanel;

import java.util.List;
import java.util.Set;

/**
 * Refreshes the annotation list when collections change and adds the selected
 * annotations to a newly added collection.
 */
public class AnnotationAdapterListener implements CollectionsPopup.CollectionsResultListener {

    public final ReaderAnnotationsPanel.TabContentCreator owner;

    public final AnnotationAdapter3 docs;

    /**
     * Raw set of selected annotations, held by reference and read when a callback runs, not copied
     * at construction.
     */
    public final Set selected;

    public AnnotationAdapterListener(ReaderAnnotationsPanel.TabContentCreator owner, AnnotationAdapter3 docs, Set selected) {
        this.owner = owner;
        this.docs = docs;
        this.selected = selected;
    }

    @Override
    public void onCollectionsChanged(List<Collection2> adds, List<Collection2> removes) {
        docs.multiSelectListener.exitSelectionMode();
        docs.notifyDataSetChanged();
    }

    @Override
    public void onCollectionAdded(Collection2 collection) {
        Set selected = this.selected;
        SelectionCallback multiSelectListener = docs.multiSelectListener;
        // An empty selection does nothing: no task is queued and selection mode stays on.
        if (selected.size() > 0) {
            for (Annotation annotation : (Set<Annotation>) selected) {
                annotation.putMetadata(collection);
            }
            // The panel's tocAdapter must be a GenericDocumentService2 here, or the cast throws.
            GenericDocumentService2 service = (GenericDocumentService2) this.owner.panel.tocAdapter;
            SyncDaoBase dao = service.metadataDao;
            // The merge task is built only after every annotation got the collection, then
            // executed on the DAO's database through SqliteTemplate.
            MergeMetadataTask task = new MergeMetadataTask(service, selected);
            ((SqliteTemplate) dao.database).execute(task);
            multiSelectListener.exitSelectionMode();
        }
    }

    @Override
    public void refresh() {
        docs.multiSelectListener.exitSelectionMode();
    }
}
