/*
 * Shows the user's notes as a filterable, sortable list, and lets the user add, open, export,
 * share, sync and delete them. getItems2 loads the rows with one SQL query, and setAdapterItems
 * drops notes from group members who are not selected before the list adapter built in
 * createAdapter gets them. exportAnnotations sorts the selection and hands the HTML to
 * ExportWebViewActivity. dataSource and annotationHelper are set only in onCreate, so share and
 * exportNotes depend on onCreate having run. The static refreshPending flag is set by
 * notifyMustRefresh and used up by refreshDataIfNeeded.
 */
package com.ixrovel.android.library.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;

import app.sharing.CloudShareService;
import app.library.LibraryDataManager;
import app.io.zip.Validator;
import app.eula.AppUtils;
import app.notes.export.NoteFileManager;
import app.notes.export.NoteHtmlExporter;
import app.notes.export.NoteShareUtils;
import app.pair.ActionClickListener;
import app.pair.AnnotationConverter;
import app.pair.DocumentActionCallbacks;
import app.pair.ExportYesAction;
import app.pair.NotebookResumeRunnable;
import app.pair.ReloadNotebookRunnable;
import app.pair.ToolbarHelper;
import app.library.adapters.book.AnnotationAdapter3;
import app.library.adapters.book.DocumentAdapter;
import app.library.adapters.book.GroupMemberAdapter;
import app.collection.ui.DictionarySearchPopup;
import app.collection.ui.GroupFilterUpdater;
import app.collection.ui.LazyProvider;
import app.collection.ui.SelectableListAdapter;
import app.collection.ui.Selection;
import app.collection.ui.SelectionDialog;
import app.reader.request.FilterMarker;
import app.reader.request.ItemDataComparator;
import app.reader.request.SortOption;
import app.reader.request.UserItem;
import app.reader.filter.AnnotationSearchFilter;
import app.documents.tasks.DeleteAnnotationsTask;
import app.documents.tasks.DeleteDocumentsTask;
import app.documents.tasks.RecentBooksManager;
import app.library.sync.AnnotationSyncSession;
import app.library.sync.SyncSession;
import app.annotation.dao.AnnotationDao;
import app.annotation.AnnotationServiceImpl;
import app.annotation.AnnotationStore;
import app.annotation.BookInfosStore;
import app.database.SqliteTemplate;
import app.library.document.Comment;
import app.library.document.Document2;
import app.library.document.DocumentApi;
import app.cache.store.AbstractDocumentLoader;
import app.document.service.CollectionManager;
import app.document.service.CommentService;
import app.library.sort.AnnotationSort;
import app.library.sort.AnnotationTextSort;
import app.library.sort.SortBase;
import app.sync.account.AccountSession;
import app.util.text.StringHelpers;
import codec.NoteCodec;
import ui.popup.ActionItem;
import ui.popup.BalloonPopupMenu;

import com.hw.cookie.document.model.DocumentType;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.AnnotationKind;
import com.hw.cookie.notebook.model.ContentType;
import com.ixrovel.android.EmptyListArea;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.fragment.FilterFragment;
import com.ixrovel.android.library.model.ViewType;
import com.ixrovel.android.notes.activities.DrawNoteActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.cloud.share.GroupMember;
import com.ixrovel.library.filter.AnnotationFilterCategory;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NotebookActivity extends FilteredActivity implements FilterMarker, AnnotationSort.AnnotationProvider, AnnotationConverter {

    /**
     * Static, so one value is shared by every instance of this activity. It is cleared only after
     * refreshDataIfNeeded has finished a refresh, so whichever instance refreshes first uses up
     * the request.
     */
    public static boolean refreshPending = false;
    /**
     * Null until onCreate runs. It is the same note editor that getDataProvider returns, and share
     * passes it on.
     */
    public AnnotationStore dataSource;
    /**
     * Assigned in onCreate from the app model. exportNotes uses it to test for comments and
     * toBookmarks uses it to list them.
     */
    public CommentService<Annotation> annotationHelper;

    /**
     * Index 0 (by title) is the default that getDefaultSortCriteria returns. The title and book
     * sorts call back into this activity as their provider.
     */
    public final SortOption<Annotation>[] sortCriteria = new SortOption[] {
            new SortOption<>("title", R.string.by_title, new AnnotationTextSort(this, "title_label"), false), new SortOption<>("creation_date", R.string.by_creation_date, new Annotation.DateExtractor(), true),
            new SortOption<>("book", R.string.by_book, new AnnotationSort(this, "book"), false)};

    public NotebookActivity() {
        super(MnoActivityType.Note, true);
    }

    /**
     * Builds a two-entry balloon menu (write, draw), each entry running its own Runnable.
     * prepare() is called before show(). The menu is returned so the caller can keep a reference
     * to it.
     */
    public static BalloonPopupMenu showAddNoteMenu(View anchor, Runnable openWrittenClick, Runnable openDrawClick) {
        BalloonPopupMenu writeOrDraw = new BalloonPopupMenu(anchor);
        writeOrDraw.addItemsArray(createMenuItem2(writeOrDraw, R.string.write, R.drawable.toolbar_add_written_note, openWrittenClick),
                createMenuItem2(writeOrDraw, R.string.draw, R.drawable.toolbar_add_graphical_note, openDrawClick));

        writeOrDraw.prepare();
        writeOrDraw.show();
        return writeOrDraw;
    }

    /**
     * Only raises the flag. The refresh itself happens the next time refreshDataIfNeeded runs, for
     * example from onAnnotationsChanged.
     */
    public static void notifyMustRefresh() {
        refreshPending = true;
    }

    @Override
    public boolean isCloudEnabled() {
        return getCloudSettings().isSyncNotesEnabled();
    }

    /**
     * Returns false for an empty selection and false as soon as any selected note passes
     * assignAccountId. It returns true only when every selected note fails that test.
     */
    @Override
    public boolean isSyncMode() {
        Set<Annotation> selectedAnnotations = getSelectedItems();
        if (selectedAnnotations.isEmpty()) {
            return false;
        }
        for (Annotation annotation : selectedAnnotations) {
            if (AppUtils.Helpers.assignAccountId(annotation)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each item is cast to Annotation, so a non-Annotation element throws ClassCastException. The
     * caller's list is not changed; a new filtered list goes to the superclass. When note sync is
     * off, every item is kept.
     */
    @Override
    public void setAdapterItems(List items) {
        List<Document2> filteredAnnots = new ArrayList(items.size());
        // memberIdProvider must be a FilteredActivity.MemberIdProvider, or this cast throws
        // ClassCastException.
        List<Integer> onlyFromSelectedUsers = ((FilteredActivity.MemberIdProvider) memberIdProvider).getMemberIds();
        String msg = "onlyFromSelectedUsers: " + onlyFromSelectedUsers;
        for (Object appLayoutDisplayedExtra : items) {
            Document2 annot = (Annotation) appLayoutDisplayedExtra;
            Integer owner = annot.accountUuid;
            // A missing or zero owner is rewritten in place to the session's account before the owner
            // filter runs. Unowned notes are therefore matched against that account, not against
            // null or 0.
            if (owner == null || owner == 0) {
                annot.accountUuid = AccountSession.INSTANCE.accountId;
            }
            // With the user filter active, only notes of the selected users are shown
            if (getCloudSettings().isSyncNotesEnabled() && !onlyFromSelectedUsers.contains(annot.accountUuid)) {
                continue;
            }
            filteredAnnots.add(annot);
        }
        super.setAdapterItems(filteredAnnots);
    }

    /**
     * The selected set is copied into a list for the share helper. Selection mode is left once
     * that call returns.
     */
    @Override
    public void share() {
        NoteShareUtils.shareAnnotations(new ArrayList<>(getSelectedItems()), this.dataSource, this.getAnnotationFormat(), this.getSyncSettings(), this, this);

        this.selectionMode.exitSelectionMode();
    }

    @Override
    public DocumentType getDocumentType() {
        return DocumentType.ANNOTATION;
    }

    @Override
    public void updateCloudFilterVisibility() {
        super.updateCloudFilterVisibility();

        setViewVisibility(R.id.sharings, getCloudSettings().isSyncNotesEnabled());
    }

    /**
     * The label and icon are resolved against the popup's own context. The listener is given both
     * the popup and the action.
     */
    public static ActionItem createMenuItem2(final BalloonPopupMenu actionItem, int textId, int imageId, final Runnable action) {
        String actionLabel = actionItem.context.getString(textId);
        Drawable actionIconD = AppCompatResources.getDrawable(actionItem.context, imageId);
        return new ActionItem(actionLabel, actionIconD, false, new ActionClickListener(actionItem, action));
    }

    /**
     * Works on a copy, so the caller's list is never reordered. It sorts by the current
     * comparator, then reverses when sortOrder is set.
     */
    public void exportAnnotations(List<Annotation> annotations, boolean withComments) {
        ArrayList<Annotation> noteAnnotations = new ArrayList<>(annotations);
        SortBase<Annotation> sorter = sortComparator.comparator;
        boolean isReverseOrder = sortOrder;

        sorter.sortItems(noteAnnotations);

        if (isReverseOrder) {
            Collections.reverse(noteAnnotations);
        }

        NoteHtmlExporter noteNoteHtmlExporter = new NoteHtmlExporter(this, getSyncSettings(), this);
        // listAdapter must be the AnnotationAdapter3 built by createAdapter, or this cast throws.
        // The returned string is the page content itself: it is either written to a temp file or
        // passed inline as CONTENTS.
        String url = noteNoteHtmlExporter.exportHtml(noteAnnotations, ((AnnotationAdapter3) listAdapter).headerResolver, withComments);

        ArrayList<Annotation> graphicalAnnotations = new ArrayList<>();
        for (Annotation noteAnnotation : noteAnnotations) {
            if (noteAnnotation.getContentType() == ContentType.SKETCH) {
                graphicalAnnotations.add(noteAnnotation);
            }
        }
        String title = getString(R.string.note_synthesis);
        int size = noteAnnotations.size();
        DateFormat dateFormat = ExportWebViewActivity.dateFormat;
        Intent intent = new Intent(this, ExportWebViewActivity.class);
        Bundle bundle = StringHelpers.bundleWithString("TITLE", title);
        // Sketch notes are handed over through a static field before the activity starts, not
        // through the intent.
        ExportWebViewActivity.annotations = graphicalAnnotations;
        // Several notes are handed over as a temporary file, a single one inline
        if (size > 1) {
            File file;
            try {
                file = NoteFileManager.TempFiles.writeTempFile(url, "temp-");
            } catch (IOException e) {
                Log.w("ExportWebViewActivity", e.getMessage(), e);
                file = null;
            }
            if (file != null) {
                bundle.putString("URL", StringHelpers.newBuilder("file://").append(file.getAbsolutePath()).toString());
                bundle.putBoolean("DELETE_FILE_ON_EXIT", true);
            } else {
                bundle.putString("CONTENTS", url);
            }
        } else {
            bundle.putString("CONTENTS", url);
        }
        bundle.putBoolean("BOTTOM", false);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public BookInfosStore getAnnotationFormat() {
        return application.getFilterSettings();
    }

    /**
     * Handles export, dictionary search and the sharing-users dialog, and passes any other id to
     * the superclass.
     */
    @Override
    public boolean handleMenuItem(int id) {
        if (id == R.id.export) {
            exportNotes();
            return true;
        } else if (id == R.id.toolbar_dico_search_btn) {
            dicoSearch();
            return true;
        } else if (id == R.id.sharings) {
            CloudShareService syncSettings;
            GroupFilterUpdater.GroupFilterListener memberIds;
            // The updater keeps the activity, sync settings and member-id provider. Its
            // GroupFilterCallback becomes the dialog's choose listener, which applies the chosen
            // users.
            GroupFilterUpdater updater = new GroupFilterUpdater(this, syncSettings = this.getSyncSettings(), memberIds = this.memberIdProvider);
            ArrayList items = new ArrayList<>();
            List<GroupMember> members = syncSettings.groupMemberDao.getAccountMembers();
            List<Integer> selectedIds = ((FilteredActivity.MemberIdProvider) memberIds).getMemberIds();
            // Each account member becomes a UserItem, pre-marked when its uuid is already in the
            // current member filter.
            for (GroupMember member : members) {
                UserItem item = new UserItem<>(member);
                Integer uuid = member.getUuid();
                item.selected = selectedIds.contains(uuid);
                items.add(item);
            }
            Comparator<GroupMember> comparator = GroupMember.COMPARATOR;
            // Items are ordered by GroupMember.COMPARATOR applied to each item's wrapped member.
            Collections.sort(items, new ItemDataComparator(comparator));
            MnoActivity activity = updater.activity;
            SelectionDialog dialog = new SelectionDialog<>(activity);
            SelectableListAdapter adapter = new GroupMemberAdapter(new LazyProvider(dialog), null, updater.activity, R.layout.user_list_item, items,
                    false);
            dialog.alertStyle = true;
            Object[] titleArgs = {items.size()};
            dialog.titleRes = R.string.sharing_users_popup_title;
            dialog.titleArgs = titleArgs;
            dialog.listLayout = R.string.ok_label;
            dialog.layoutId = R.layout.dialog_selectable_list;
            dialog.adapter = adapter;
            dialog.chooseListener = updater.new GroupFilterCallback();
            // The dialog cannot be dismissed by cancelling. Pre-marked items are selected only
            // after createDialog, through the adapter's selection listener.
            dialog.createDialog().setCancelable(false);
            for (Object entry : items) {
                UserItem item = (UserItem) entry;
                if (item.selected) {
                    ((Selection) adapter.selectedListener.get()).select(item);
                }
            }
            return true;
        }
        return super.handleMenuItem(id);
    }

    /**
     * getItems2 relies on this being an AnnotationServiceImpl.
     */
    @Override
    public AnnotationStore getDataProvider() {
        return application.getNoteEditor();
    }

    /**
     * Metadata changes only refresh the filters. Note changes record whether loading is done in
     * the filter fragment, if there is one, and then reload the items. Any other type is ignored.
     */
    @Override
    public void onSyncStatusChanged(String type, boolean done) {
        if ("ANNOTATION_METADATA".equals(type)) {
            postAction(type, refreshFiltersRunnable);
        } else if ("ANNOTATION".equals(type)) {
            FilterFragment<Annotation, AnnotationFilterCategory> fragment = filterFragment;
            if (fragment != null) {
                fragment.setAllDocumentsLoaded(done);
            }
            postAction(type, reloadItemsRunnable);
        }
    }

    /**
     * The add-note button anchors the write/draw menu on its action view and consumes the click.
     * Every other item goes to the superclass.
     */
    @Override
    public boolean onToolbarItemClick(MenuItem item) {
        if (item.getItemId() == R.id.add_note_btn) {
            showAddNoteMenu(item.getActionView(), new AddNoteAction(ContentType.TEXT), new AddNoteAction(ContentType.SKETCH));
        } else {
            return super.onToolbarItemClick(item);}

        return true;
    }

    /**
     * Records the creation first, then leaves the note to be built in DrawNoteActivity.
     */
    public void addGraphicalAnnotation() {
        BookariApplication.trackNoteCreated(ContentType.SKETCH);
        startActivity(new Intent(this, DrawNoteActivity.class));
    }

    /**
     * The note exists only in memory here and is opened in the detail screen through openDocument.
     */
    public void addTextAnnotation() {
        ContentType contentType = ContentType.TEXT;
        Annotation annotation = NoteCodec.newAnnotation(contentType);
        BookariApplication.trackNoteCreated(contentType);
        showTextAnnotation(annotation);
    }

    public void showTextAnnotation(Annotation annotation) {
        openDocument(annotation);
    }

    /**
     * Dictionaries are initialised and old results cleared before a fresh NOTE_ONLY annotation is
     * attached and the dialog shown.
     */
    public void dicoSearch() {
        DictionarySearchPopup dicoSearchPopup = new DictionarySearchPopup(this, getPreferences3(), this);
        dicoSearchPopup.initDictionaries();
        dicoSearchPopup.clearResults();

        dicoSearchPopup.annotation = NoteCodec.newAnnotationOfKind(AnnotationKind.NOTE_ONLY);
        dicoSearchPopup.showDialog();
    }

    /**
     * Uses the same test as getSelectedDocuments, so selectable notes and counted selections
     * agree.
     */
    @Override
    public boolean isItemSelectable(DocumentApi document) {
        return AppUtils.Helpers.assignAccountId((Annotation) document);
    }

    /**
     * When any selected note has comments, a confirm dialog is shown whose two actions,
     * ExportYesAction and ReloadNotebookRunnable, each get the selected list. Otherwise the notes
     * are exported at once without comments.
     */
    public void exportNotes() {
        List<Annotation> selectedAnnotations = new ArrayList<>(getSelectedItems());
        if (annotationHelper.hasComments(selectedAnnotations)) {
            ExportYesAction yesAction = new ExportYesAction(this, selectedAnnotations);
            ReloadNotebookRunnable reloadAction = new ReloadNotebookRunnable(this, selectedAnnotations);
            AppUtils.Helpers.showConfirmDialog(this,
                    getString(R.string.export_label),
                    getString(R.string.show_annotations_comments),
                    yesAction,
                    getString(R.string.no),
                    reloadAction,
                    getString(R.string.yes));
        } else {
            exportAnnotations(selectedAnnotations, false);
        }
    }

    @Override
    public List<Comment> toBookmarks(Annotation annotation) {
        return this.annotationHelper.findTopLevelComments(annotation);
    }

    /**
     * The loader callbacks use the same note editor as getDataProvider. The list item layout is
     * fixed to notebook_list_item.
     */
    @Override
    public DocumentAdapter createAdapter(List notes) {
        DocumentActionCallbacks<Annotation> docLoader = new DocumentActionCallbacks<>(this, this.getDataProvider(), this);
        getItemLimit();
        return new AnnotationAdapter3(docLoader, selectionMode,
                this,
                this, R.layout.notebook_list_item, notes, application, selection);
    }

    /**
     * A new session is built on each call from the current selection. It refreshes the UI and
     * leaves selection mode when it completes.
     */
    @Override
    public SyncSession<Annotation> getCloudPresenter() {
        return new AnnotationSyncSession(getSelectedDocuments(), this.getAppModel(), this, this::refreshUIAndExitSelectionMode);
    }

    /**
     * Returns the notebook list item layout whatever the view type is.
     */
    @Override
    public int getItemLimit() {
        getViewType().ordinal();
        return R.layout.notebook_list_item;
    }

    @Override
    public CollectionManager<Annotation> getCollectionManager() {
        return application.getAnnotationSource();
    }

    /**
     * A pending refresh is run only if flagged, but the fragment is always refreshed.
     */
    public void onAnnotationsChanged(Annotation... annotations) {
        refreshDataIfNeeded();
        refreshFragment();
    }

    /**
     * The fields are assigned only after super.onCreate. getAppModel must return a
     * LibraryDataManager, or the cast throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.dataSource = application.getNoteEditor();
        this.annotationHelper =((LibraryDataManager)this.getAppModel()).annotationCommentService;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The resume work is deferred until the application has finished initialising.
        runAfterApplicationInitialized(new NotebookResumeRunnable(this));
    }

    /**
     * Any DocumentApi that is not an Annotation throws ClassCastException here.
     */
    @Override
    public void openDocument(DocumentApi note) {
        openDocument((Annotation)note);
    }

    @Override
    public List<SortOption<Annotation>> getSortCriteria() {
        return Arrays.asList(sortCriteria);
    }

    @Override
    public SortOption<Annotation> getDefaultSortCriteria() {
        return sortCriteria[0];
    }

    @Override
    public ViewType getDefaultViewType() {
        return ViewType.LIST;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.notebook_main;
    }

    @Override
    public int getMenuResId() {
        return R.menu.toolbar_notes;
    }

    /**
     * Filters are refreshed first, cached sync states are cleared if a navigation presenter
     * exists, and the display is redrawn. Only then is the flag reset.
     */
    public void refreshDataIfNeeded() {
        if (refreshPending) {
            filterFragment.refreshFilters(true);
            RecentBooksManager annotationsComparedDateCache = this.navigationPresenter;
            if (annotationsComparedDateCache != null) {
                annotationsComparedDateCache.synchroStates.clear();
            }
            this.refreshDisplay();
            refreshPending = false;
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.notebook_title;
    }

    /**
     * A fixed English string, not taken from resources.
     */
    @Override
    public String getTitleText() {
        return "Notebook";
    }

    @Override
    public int getColumnWidth(ViewType currentViewType) {
        return R.dimen.ListGridViewColumnWidth;
    }

    /**
     * A new task is built per call. The method reference is bound to the current selectionMode
     * when the task is created.
     */
    @Override
    @NonNull
    public DeleteDocumentsTask getDeleteService() {
        return new DeleteAnnotationsTask(this, selectionMode::exitSelectionMode, new ToolbarHelper(this));
    }

    /**
     * A null note is ignored.
     */
    public void openDocument(Annotation doc) {
        String msg = "===== openDocument, note: " + doc;
        if(doc != null) {
            AnnotationInfosActivity.openAnnotation(this, doc, false, false);
        }
    }

    /**
     * AND binds tighter than OR, so a row is kept when it is neither a position nor a bookmark, or
     * when its content type is not EMPTY. Example: a bookmark with TEXT content is kept; a
     * bookmark with EMPTY content is dropped.
     */
    @Override
    public List<Annotation> getItems2() {
        AnnotationDao annotationDao = ((AnnotationServiceImpl) this.getDataProvider()).annotationDao;
        SqliteTemplate template = (SqliteTemplate) annotationDao.template;
        AbstractDocumentLoader<Annotation> loader = annotationDao.openReader();
        Object[] args = {AnnotationKind.POSITION.id, AnnotationKind.BOOKMARK.id, ContentType.EMPTY.id};
        return template
                .queryForList("SELECT a.id, a.title, a.created, a.last_access, a.last_edit, a.kind, a.content_type, a.background_type, a.ade_uuid, a.start_pos, a.end_pos, a.text_snippet, a.color, a.highlight_style, a.page_num, a.content, a.uuid, a.owner, a.state, a.revision, a.fk_document_id, a.fk_dictionary_id, a.fk_display_options, a.fk_reply_to, a.reader_sdk FROM note a WHERE a.kind != ?1 AND a.kind != ?2 OR a.content_type != ?3",
                loader, args);
    }

    @Override
    public EmptyListArea getEmptyAreaForNoItems() {
        return EmptyListArea.NOTEBOOK;
    }

    /**
     * Maps selected positions to adapter items and keeps only those passing assignAccountId. The
     * HashSet collapses duplicates.
     */
    @Override
    public Set<Annotation> getSelectedDocuments() {
        List<Integer> selectedItemsPositions = selection.getSelectedItems();
        Set<Annotation> selectedAnnots = new HashSet<>();
        for(Integer pos : selectedItemsPositions) {
            Annotation annot = (Annotation) listAdapter.getItem(pos);
            if(AppUtils.Helpers.assignAccountId(annot)) {
                selectedAnnots.add(annot);
            }
        }
        return selectedAnnots;
    }

    /**
     * A new filter is built for each search string.
     */
    @Override
    public Validator<Annotation> createSearchFilter(final String toSearch) {
        return new AnnotationSearchFilter(toSearch);
    }

    /**
     * An inner class, so run() calls the methods of the enclosing activity. Content types other
     * than TEXT and SKETCH do nothing.
     */
    public class AddNoteAction implements Runnable {
        public final ContentType contentType;

        public AddNoteAction(ContentType contentType) {
            this.contentType = contentType;
        }

        @Override
        public void run() {
            switch (contentType) {
            case TEXT:
                addTextAnnotation();
                break;
            case SKETCH:
                addGraphicalAnnotation();
                break;
            }
        }
    }
}
