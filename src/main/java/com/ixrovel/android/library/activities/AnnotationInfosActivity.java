/*
 * Shows the details screen for one annotation, either one stored in the library or a new or
 * pending note. The static openAnnotation overloads pack the annotation id, the reader flag and
 * the comment-mode flag into an Intent. onCreate reads those extras back and resolves the document
 * from the library service, from BaseReaderView.pendingAnnotation when the id is 0, or from a
 * fresh text note. It then wires an AnnotationPresenter to an AnnotationInfosView over the
 * inflated layout. onResume repaints the sketch thumbnail whenever the screen comes back.
 */
package com.ixrovel.android.library.activities;

import android.content.Intent;
import android.os.Bundle;

import app.annotation.presenter.AnnotationPresenter;
import app.annotation.presenter.AnnotationInfosView;
import app.reader.actions.BaseReaderView;
import app.library.LibraryDataManager;
import app.document.service.GenericDocumentService2;
import app.annotation.AnnotationServiceImpl;
import app.annotation.BookSynchronizer;
import codec.NoteCodec;

import com.hw.cookie.document.model.DocumentType;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.AnnotationKind;
import com.hw.cookie.notebook.model.ContentType;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

/**
 * Activité : Notes
 */
public class AnnotationInfosActivity extends DocumentInfosActivity {

    /**
     * Holds the AnnotationInfosView built in onCreate; onResume reads its document and sketch
     * views, so it is only usable after onCreate.
     */
    public AnnotationInfosView annotationPresenter;

    @Override
    public String getTitleText() {
        return "AnnotationInfosActivity";
    }

    /**
     * Opens the screen with comment mode off.
     */
    public static void openAnnotation(MnoActivity context, Annotation annot, boolean fromReader, boolean startActivityForResult) {
        openAnnotation(context, annot, fromReader, startActivityForResult, false);
    }

    public static void openAnnotation(MnoActivity context, Annotation annot, boolean fromReader, boolean startActivityForResult, boolean commentModeEnabled) {
        Intent dialogIntent = new Intent(context, AnnotationInfosActivity.class);
        // onCreate reads this back with getIntExtra and a default of 0, and 0 selects the pending
        // reader annotation instead of a stored one.
        dialogIntent.putExtra("ANNOTATION_ID", annot.documentId);
        dialogIntent.putExtra("FROM_READER", fromReader);
        // An annotation with no id has not been saved yet, so its content type is sent as text.
        if (annot.documentId == null) {
            dialogIntent.putExtra("CONTENT_TYPE", ContentType.TEXT);
        }
        dialogIntent.putExtra("COMMENT_MODE", commentModeEnabled);
        if (startActivityForResult) {
            // The request code is 1, so callers that ask for a result receive it in
            // onActivityResult with that code.
            context.startActivityForResult(dialogIntent, 1);
        } else
            context.startActivity(dialogIntent);

        // Runs after the launch call in both branches, so the calling activity is marked as having
        // a details screen open.
        context.setDocumentInfosDetailsOpened();
    }

    @Override
    public DocumentType getDocumentType() {
        return DocumentType.ANNOTATION;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.annotation_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean switchView = getIntent().getBooleanExtra("FROM_READER", false);
        boolean commentModeEnabled = getIntent().getBooleanExtra("COMMENT_MODE", false);
        int annotation_id = getIntent().getIntExtra("ANNOTATION_ID", 0);

        // The book list model is stored as this.adapter for the presenter and is also cast here
        // for the id lookup below; the casts assume it is an AnnotationServiceImpl that is also a
        // GenericDocumentService2.
        AnnotationServiceImpl adapter = (AnnotationServiceImpl) (this.adapter = application.getBookListModel());

        if (annotation_id == 0) {
            document = BaseReaderView.pendingAnnotation;
        } else {
            document = ((GenericDocumentService2) adapter).getDocumentById(annotation_id);
            // The owning book is looked up only for stored annotations, so bookInfos stays unset
            // for pending or new notes.
            bookInfos = ((BookSynchronizer) settings).findBookOf((Annotation) document);
        }

        // Covers both an id lookup that found nothing and the case where no annotation is pending:
        // a blank note-only text annotation takes its place.
        if (this.document == null) {
            Annotation annotation = NoteCodec.createAnnotation(AnnotationKind.NOTE_ONLY);
            annotation.contentType = ContentType.TEXT;
            document = annotation;
        }

        AnnotationPresenter annotationInfosPresenter = new AnnotationPresenter(this, this.adapter, service, pagerAdapter);
        presenter = annotationInfosPresenter;
        annotationPresenter = new AnnotationInfosView(switchView, commentModeEnabled, (Annotation) document, bookInfos,
                ((LibraryDataManager) getAppModel()).getAnnotationSource());
        // Views are mapped from the layout before bind, so the presenter is attached to views that
        // already exist.
        annotationPresenter.mapViews(mainContentView);
        detailsView = annotationPresenter;
        annotationPresenter.bind(annotationInfosPresenter);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnnotationInfosView holder = annotationPresenter;
        AnnotationPresenter annotationInfosPresenter = (AnnotationPresenter) presenter;
        // Sketch annotations need their drawing loaded into the views
        if (((Annotation) holder.document).getContentType() == ContentType.SKETCH) {
            annotationInfosPresenter.bindSketchThumbnail(holder.noteContents, holder.sketchNoteThumbnail, null, (Annotation) holder.document);
        }
    }
}
