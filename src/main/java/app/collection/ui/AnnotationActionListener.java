/*
 * Handles clicks on the annotation selection toolbar. It reads the dialog's current selection and
 * keeps only the annotations that Helpers.isEditable accepts. It then passes that filtered set,
 * chosen by the clicked view's id, to the delete, share, add-to-collection or add-tag handling.
 * The selector, panel and adapter all come from the AnnotationSelector registered as the dialog's
 * selectorListener, so that listener must be of that type.
 */
package app.collection.ui;

import android.view.View;

import app.dialog.tags.TagsDialog;
import app.eula.AppUtils.Helpers;
import app.library.adapters.book.AnnotationNoteAdapter;
import app.library.adapters.book.SelectableAdapter;
import app.notes.export.NoteShareUtils;
import app.reader.actions.AnnotationAdapterListener;
import app.reader.actions.AnnotationSelector;
import app.reader.chrome.ReaderChromeBase;

import com.hw.cookie.ebookreader.model.Annotation;
import com.ixrovel.android.reader.views.ReaderAnnotationsPanel;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.HashSet;
import java.util.Objects;

public final class AnnotationActionListener implements View.OnClickListener {
    public final BaseSelectionDialog presenter;

    public AnnotationActionListener(BaseSelectionDialog baseSelectionDialog) {
        this.presenter = baseSelectionDialog;
    }

    @Override
    public final void onClick(View view) {
        // Without a selector listener the click is ignored, whichever button was pressed.
        BaseSelectionDialog.ItemSelector itemSelector = this.presenter.selectorListener;
        if (itemSelector != null) {
            // Copies the selection into a fresh raw set, so each element is cast to Annotation in
            // the loop below and anything else there would throw.
            HashSet selectedItems = new HashSet<>(this.presenter.selection.getSelectedItems());
            AnnotationSelector annotationSelector = (AnnotationSelector) itemSelector;
            ReaderAnnotationsPanel.TabContentCreator actions = annotationSelector.actions;
            BaseSelectionDialog selectionDialog = annotationSelector.dialog;
            SelectableAdapter adapter = annotationSelector.adapter;
            // Fails with NullPointerException before any filtering if the panel is missing.
            Objects.requireNonNull(actions.panel);
            // Only editable annotations are acted upon
            HashSet editableAnnotations = new HashSet<>();
            for (Annotation annotation : (HashSet<Annotation>) selectedItems) {
                if (Helpers.isEditable(annotation)) {
                    editableAnnotations.add(annotation);
                }
            }
            // A view id matching none of the four buttons leaves the filtered set unused and does
            // nothing.
            if (view.getId() == R.id.delete) {
                actions.bindSelectionListener(editableAnnotations, selectionDialog.selectionRef());
            } else if (view.getId() == R.id.share) {
                ReaderAnnotationsPanel panel = actions.panel;
                NoteShareUtils.shareAnnotations(editableAnnotations, panel.tocAdapter, panel.tocDataSource, panel.preferences, panel.readerView.getActivity(), panel);
            } else if (view.getId() == R.id.add_to_collection) {
                AnnotationNoteAdapter noteAdapter = (AnnotationNoteAdapter) adapter;
                AnnotationAdapterListener adapterListener = new AnnotationAdapterListener(actions, noteAdapter, editableAnnotations);
                CollectionsPopup.show(((ReaderChromeBase) actions.panel.readerContext.getFindController()).activity, actions.panel.annotationCache, editableAnnotations, adapterListener);
            } else if (view.getId() == R.id.add_tag) {
                // The adapter's notifyDataSetChanged is handed to the tags dialog as a method
                // reference it can call to redraw the list.
                new TagsDialog<>(actions.panel.readerView.getActivity(), actions.panel.tocAdapter, ((AnnotationNoteAdapter) adapter).multiSelectListener, adapter::notifyDataSetChanged)
                        .show(editableAnnotations);
            }
        }
    }
}
