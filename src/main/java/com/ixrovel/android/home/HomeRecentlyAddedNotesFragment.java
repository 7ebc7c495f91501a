/*
 * Supplies the recent-notes list for the home screen. onCreate takes the application's
 * AnnotationStore, which createAdapterView then hands to a DocumentActions. That DocumentActions
 * is paired with a DeleteAnnotationsTask that reports back through NotesConsumer. getDocuments
 * runs raw SQL through the annotation DAO and returns up to ten notes, newest created first and
 * then newest edited first. getCount reads the adapter, so it reports 0 until createAdapterView
 * has run, and refreshAdapter does nothing.
 */
package com.ixrovel.android.home;

import android.os.Bundle;

import app.annotation.AnnotationServiceImpl;
import app.annotation.AnnotationStore;
import app.annotation.dao.AnnotationDao;
import app.annotation.presenter.DocumentListAdapter;
import app.cache.store.AbstractDocumentLoader;
import app.database.SqliteTemplate;
import app.documents.tasks.DeleteAnnotationsTask;
import app.home.BaseBookListFragment;
import app.home.NotebookItemListener;
import app.home.NotesConsumer;
import app.home.NotesEmptyRunnable;
import app.library.adapters.book.AnnotationAdapter3;
import app.library.adapters.book.DocumentActions;
import app.library.adapters.book.DocumentAdapter;
import app.query.DatabaseTemplate;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.AnnotationKind;
import com.hw.cookie.notebook.model.ContentType;
import com.ixrovel.android.library.model.ViewType;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.ArrayList;
import java.util.List;

public class HomeRecentlyAddedNotesFragment extends BaseBookListFragment<Annotation> {
    public static final int defaultValue = 0;
    /**
     * Set in onCreate, so createAdapterView must run after onCreate, or DocumentActions receives
     * null.
     */
    public AnnotationStore loader;
    public AnnotationAdapter3 adapter;

    @Override
    public DocumentListAdapter createAdapterView(HomeActivity homeActivity) {
        DeleteAnnotationsTask deleteAnnotationsTask = new DeleteAnnotationsTask(homeActivity, NotesEmptyRunnable.INSTANCE, new NotesConsumer(this));
        DocumentActions documentActions = new DocumentActions<>(homeActivity, this.loader, deleteAnnotationsTask);
        NotebookItemListener notebookItemListener = new NotebookItemListener(homeActivity);
        // Starts with an empty list and the notebook thumbnail layout; applyViewType then sets the
        // medium thumbnail size.
        this.adapter = new AnnotationAdapter3(documentActions, null, homeActivity, notebookItemListener, R.layout.notebook_thumbnail_item, new ArrayList<>(), this.application, null);
        this.adapter.applyViewType(ViewType.MEDIUM_THUMBNAIL);
        return this.adapter;
    }

    @Override
    public List<Annotation> getDocuments() {
        AnnotationDao annotationDao = ((AnnotationServiceImpl) this.loader).annotationDao;
        DatabaseTemplate cache = annotationDao.template;
        AbstractDocumentLoader<Annotation> filter = annotationDao.openReader();
        // Binds ?1 and ?2 to the POSITION and BOOKMARK kind ids, ?3 to the EMPTY content type id,
        // and ?4 to a limit of 10.
        Object[] objArr = {AnnotationKind.POSITION.id, AnnotationKind.BOOKMARK.id, ContentType.EMPTY.id, 10};
        // AND binds tighter than OR, so a note matches when its kind is neither of the two, or
        // when its content type is not EMPTY. A bookmark with content is therefore returned, while
        // an empty bookmark is not.
        return ((SqliteTemplate) cache).queryForList("SELECT a.id, a.title, a.created, a.last_access, a.last_edit, a.kind, a.content_type, a.background_type, a.ade_uuid, a.start_pos, a.end_pos, a.text_snippet, a.color, a.highlight_style, a.page_num, a.content, a.uuid, a.owner, a.state, a.revision, a.fk_document_id, a.fk_dictionary_id, a.fk_display_options, a.fk_reply_to, a.reader_sdk FROM note a WHERE a.kind != ?1 AND a.kind != ?2 OR a.content_type != ?3 ORDER BY a.created DESC, a.last_edit DESC LIMIT ?4", filter, objArr);
    }

    @Override
    public int getCount() {
        DocumentAdapter documentAdapter = this.adapter;
        // Reports 0 while no adapter exists, which keeps callers from seeing a null adapter.
        return documentAdapter != null ? documentAdapter.getItemCount() : 0;
    }

    @Override
    public DocumentAdapter<Annotation, ?> getAdapter() {
        return this.adapter;
    }

    @Override
    public HomeGalleryMode getViewType() {
        return HomeGalleryMode.RECENTLY_ADDED_NOTES;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.loader = this.application.getAnnotationStore();
    }

    @Override
    public void refreshAdapter() {
    }
}
