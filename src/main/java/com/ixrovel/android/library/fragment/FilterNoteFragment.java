/*
 * Supplies the note side of the filter panel that FilterFragment drives: the categories, a flat
 * list of stock collections, the criterion list shown for each category, and what each stock
 * collection selects. Notes are read from the data provider's note-editor store. The owner
 * category joins per-document annotation counts with books from the filter-settings store, and
 * NoteCriterion then checks whether a note falls under one of the book groups built there. Filter
 * state is kept in its own preferences file.
 */
package com.ixrovel.android.library.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.database.SqliteTemplate;
import app.notes.model.BookNoteGroup;
import app.notes.model.NoteTypeFilter;
import app.notes.model.NoteTypeItem;
import app.query.DatabaseTemplate;
import app.library.document.DocumentApi;
import app.metadata.filter.MetadataOption;
import app.query.RowMapper;
import app.document.service.CollectionManager;
import app.document.service.DocumentServiceBase;
import app.document.service.GenericDocumentService;
import app.document.service.GenericDocumentService2;
import app.annotation.dao.AnnotationDao;
import app.annotation.AnnotationServiceImpl;
import app.annotation.AnnotationStore;
import app.reader.model3.BookNoteCount;
import app.core.model.NameComparator;
import app.core.model.PairFilter;
import commons.CommonUtils;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.activities.FilteredActivity;
import com.ixrovel.android.library.model.ACollection;
import com.ixrovel.android.library.model.Origin;
import com.ixrovel.android.note.util.NoteType;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.library.filter.AnnotationFilterCategory;
import com.ixrovel.library.filter.NoteStockCollection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class FilterNoteFragment extends FilterFragment {

    /** Matches a note whose document is one of the books counted in the group. */
    public static class NoteCriterion implements PairFilter {
        @Override
        public boolean apply(Object note, Object bookWithNoteCriterion) {
            Annotation annotation = (Annotation) note;
            BookNoteGroup bookNoteGroup = (BookNoteGroup) bookWithNoteCriterion;
            Integer documentId = null;
            boolean z = false;
            // A documentId of 0 is turned into null before matching, so such a note is compared as
            // having no document. A group whose noteCounts is null matches nothing.
            if (!Integer.valueOf(0).equals(annotation.documentId)) {
                documentId = annotation.documentId;
            }
            if (bookNoteGroup.noteCounts != null) {
                Iterator<BookNoteCount> it = bookNoteGroup.noteCounts.iterator();
                while (true) {
                    if (it.hasNext()) {
                        BookNoteCount bookNoteCount = it.next();
                        // The scan stops at the first count whose bookId equals the note's
                        // document.
                        if (CommonUtils.equal(bookNoteCount.bookId, documentId)) {
                            z = true;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
            return z;
        }
    }

    @Override // com.ixrovel.android.library.fragment.FilterFragment
    public String getAllLabel(MetadataOption metadataOption) {
        // The cast throws ClassCastException if an option of another enum type is passed in.
        return getFilterTitle((AnnotationFilterCategory) metadataOption);
    }

    @Override // com.ixrovel.android.library.fragment.FilterFragment
    public SharedPreferences getPreferences() {
        // A file separate from the book fragment's "FilterBook" file.
        return this.context.getSharedPreferences("FilterNote", Context.MODE_PRIVATE);
    }

    @Override // com.ixrovel.android.library.fragment.FilterFragment
    public void refreshFilterList(MetadataOption metadataOption, boolean z) {
        AnnotationFilterCategory annotationFilterCategory = (AnnotationFilterCategory) metadataOption;
        // Branches follow AnnotationFilterCategory declaration order.
        int ordinal = annotationFilterCategory.ordinal();
        if (ordinal == 0) {
            refreshCollectionAdapter(z);
        } else if (ordinal == 1) {
            showTypeFilters(annotationFilterCategory, TypeMetadata.TAG, z);
        } else if (ordinal == 2) {
            // The current account's id is appended to the list returned by getMemberIds when it is
            // missing, so the count query also covers the user's own notes.
            List<Integer> memberIds = ((FilteredActivity.MemberIdProvider) this.listener).getMemberIds();
            Integer accountUuid = getDataProvider().getSubscription().getAccountUuid();
            if (!memberIds.contains(accountUuid)) {
                memberIds.add(Integer.valueOf(getDataProvider().getSubscription().getAccountUuid()));
            }
            AnnotationDao annotationDao = ((AnnotationServiceImpl) getNoteModel()).annotationDao;
            Integer[] memberIdArray = new Integer[memberIds.size()];
            // The SQL gets one placeholder per member id, and the ids are bound in list order; the
            // grouping clause is added after the expanded text.
            String sql = CommonUtils.appendPlaceholders(AnnotationDao.countByOwnerSql, memberIds.size());
            DatabaseTemplate sqlOperations = annotationDao.template;
            List listQueryForList = ((SqliteTemplate) sqlOperations).query(sql + "GROUP BY fk_document_id", annotationDao.countRowMapper, memberIds.toArray(memberIdArray));
            // The extra slot leaves room for the header group inserted at the front later.
            ArrayList arrayList = new ArrayList(listQueryForList.size() + 1);
            HashSet hashSet = new HashSet();
            for (Object obj : listQueryForList) {
                BookNoteCount bookNoteCount = (BookNoteCount) obj;
                BookInfos bookById = (BookInfos) ((GenericDocumentService2) this.dataProvider.getFilterSettings()).getDocumentById(bookNoteCount.bookId);
                // A count whose book loads becomes its own single-count group. A count whose book
                // cannot be loaded goes into the pooled set used by the header.
                if (bookById != null) {
                    arrayList.add(new BookNoteGroup(bookById, null, Collections.singleton(bookNoteCount)));
                } else {
                    hashSet.add(bookNoteCount);
                }
            }
            Collections.sort(arrayList, new NameComparator());
            String filterTitle = getFilterTitle(annotationFilterCategory);
            if (filterTitle != null) {
                // Inserted at index 0 after sorting so the show-all header stays first. It carries
                // the pooled counts of books that could not be loaded, so NoteCriterion still
                // matches their notes under it.
                arrayList.add(0, new BookNoteGroup(null, filterTitle, hashSet));
            }
            showCriterionList(annotationFilterCategory, z, arrayList, new NoteCriterion());
        } else if (ordinal != 3) {
            Log.e("FilterNoteFragment", "Unhandled filter " + annotationFilterCategory);
        } else {
            ArrayList arrayList2 = new ArrayList();
            // One item for each NoteType, sorted by name and matched against notes by
            // NoteTypeFilter.
            for (NoteType noteType : NoteType.values()) {
                arrayList2.add(new NoteTypeItem(this.context, noteType));
            }
            Collections.sort(arrayList2, new NameComparator());
            showCriterionList(annotationFilterCategory, z, arrayList2, new NoteTypeFilter());
        }
    }

    public AnnotationStore getNoteModel() {
        return this.dataProvider.getNoteEditor();
    }

    @Override // com.ixrovel.android.library.fragment.FilterFragment
    public List<AnnotationFilterCategory> getFilterCategories() {
        // Every category is offered with no variant check, unlike the book fragment; Arrays.asList
        // returns a fixed-size list.
        return Arrays.asList(AnnotationFilterCategory.values());
    }

    @Override // com.ixrovel.android.library.fragment.FilterFragment
    public List<ACollection> getRootCollections() {
        // A flat list with no category section: all notes, the without-current-filter entry
        // labelled through getFilterTitle, then recently modified and with comments.
        ArrayList<ACollection> arrayList = new ArrayList<>();
        arrayList.add(createStockCollection(NoteStockCollection.COLLECTION_ALL));
        arrayList.add(new ACollection(ACollection.Type.STOCK_COLLECTION, getFilterTitle(AnnotationFilterCategory.COLLECTION), NoteStockCollection.COLLECTION_WITHOUT_CURRENT_FILTER.id));
        arrayList.add(createStockCollection(NoteStockCollection.COLLECTION_RECENTLY_MODIFIED));
        arrayList.add(createStockCollection(NoteStockCollection.COLLECTION_WITH_COMMENTS));
        return arrayList;
    }

    public String getFilterTitle(AnnotationFilterCategory annotationFilterCategory) {
        // Same casing rule as the book fragment, but the title goes into the notes show-all
        // sentence.
        String string = this.activity.getString(annotationFilterCategory.getTitleId());
        if (!Locale.getDefault().getLanguage().equals(Locale.GERMAN.getLanguage())) {
            string = string.toLowerCase();
        }
        return this.activity.getString(R.string.show_all_notes_without_filter, string);
    }

    @Override // com.ixrovel.android.library.fragment.FilterFragment
    public void applyStockCollection(ACollection aCollection, Origin origin) {
        NoteStockCollection noteStockCollection = NoteStockCollection.from(aCollection.collectionId);
        // An id that maps to no NoteStockCollection gives null, and the tap then only logs a
        // warning.
        if (noteStockCollection == null) {
            Log.w("FilterNoteFragment", "applyStockCollection, noteStockCollection is null");
            return;
        }
        int ordinal = noteStockCollection.ordinal();
        if (ordinal == 0) {
            this.activity.showAllItems(origin);
        } else if (ordinal == 1) {
            GenericDocumentService2 annotationService = (AnnotationServiceImpl) getNoteModel();
            ArrayList arrayList = new ArrayList();
            // 30 days in milliseconds
            long currentTimeMillis = System.currentTimeMillis() - 2592000000L;
            Iterator it = annotationService.getAllDocuments().iterator();
            while (it.hasNext()) {
                Annotation annotation = (Annotation) it.next();
                // Keeps notes whose date is after the cutoff. Example: a note dated 10 days ago
                // passes, and one dated 40 days ago does not.
                if (annotation.getDate().getTime() > currentTimeMillis) {
                    arrayList.add(annotation);
                }
            }
            applyDocumentsFilter(aCollection, arrayList, origin);
        } else if (ordinal == 2) {
            // Filters by the ids that getDocumentIdsWithoutType reports for notes lacking
            // collection metadata.
            applyIdsFilter(aCollection, getDocumentIdsWithoutType(TypeMetadata.COLLECTION), origin);
        } else if (ordinal == 3) {
            AnnotationStore noteModel = getNoteModel();
            // Unlike the owner category, this branch does not add the current account, so only the
            // listener's member ids limit the owners.
            List<Integer> memberIds = ((FilteredActivity.MemberIdProvider) this.listener).getMemberIds();
            AnnotationDao annotationDao = ((AnnotationServiceImpl) noteModel).annotationDao;
            Object[] memberIdArray = new Object[memberIds.size()];
            // Selects notes whose id appears as a documentId in the discussion table and whose
            // owner is a member; appendPlaceholders receives the member count for the open owner
            // IN list.
            String sql = CommonUtils.appendPlaceholders("SELECT a.id, a.title, a.created, a.last_access, a.last_edit, a.kind, a.content_type, a.background_type, a.ade_uuid, a.start_pos, a.end_pos, a.text_snippet, a.color, a.highlight_style, a.page_num, a.content, a.uuid, a.owner, a.state, a.revision, a.fk_document_id, a.fk_dictionary_id, a.fk_display_options, a.fk_reply_to, a.reader_sdk FROM note a WHERE a.id IN(SELECT DISTINCT documentId FROM discussion) AND a.owner IN (",
                    memberIds.size());
            DatabaseTemplate sqlOperations = annotationDao.template;
            // Rows are mapped into full Annotation objects and passed as documents, not ids.
            RowMapper<Annotation> annotationRowMapper = annotationDao.openReader();
            applyDocumentsFilter(aCollection, ((SqliteTemplate) sqlOperations).query(sql, annotationRowMapper, memberIds.toArray(memberIdArray)), origin);
        } else {
            Log.w("FilterNoteFragment", "applyStockCollection, noteStockCollection: " + noteStockCollection);
        }
    }

    @Override // com.ixrovel.android.library.fragment.FilterFragment
    public Integer getDocumentId(DocumentApi documentApi) {
        Annotation annotation = (Annotation) documentApi;
        // A null document gives a null id instead of throwing.
        if (annotation == null) {
            return null;
        }
        return annotation.getId();
    }

    @Override // com.ixrovel.android.library.fragment.FilterFragment
    public GenericDocumentService getFilterRepository() {
        return getNoteModel();
    }

    @Override // com.ixrovel.android.library.fragment.FilterFragment
    public DocumentServiceBase<Annotation> getDocumentRepository() {
        return getNoteModel();
    }

    @Override // com.ixrovel.android.library.fragment.FilterFragment
    public CollectionManager<Annotation> getCollectionRepository() {
        return this.dataProvider.getAnnotationSource();
    }

    @Override // com.ixrovel.android.library.fragment.FilterFragment
    public int getItemLayoutId() {
        return R.string.show_all_notes;
    }

    @Override // com.ixrovel.android.library.fragment.FilterFragment
    public String getIndexPreferenceKey() {
        return "Notebook.";
    }
}
