package app.reader.actions;

import app.collection.ui.BaseSelectionDialog;
import app.library.adapters.book.SelectableAdapter;

import com.hw.cookie.ebookreader.model.Annotation;
import com.ixrovel.android.reader.views.ReaderAnnotationsPanel;

/**
 * Ties an annotation tab's selection panel to its adapter and to the tab actions, so the panel's
 * action buttons (delete, share, collection, tag) act on the selected annotations.
 */
public final class AnnotationSelector implements BaseSelectionDialog.ItemSelector<Annotation> {
    public final ReaderAnnotationsPanel.TabContentCreator actions;
    public final BaseSelectionDialog<Annotation> dialog;
    public final SelectableAdapter<Annotation, ?> adapter;

    public AnnotationSelector(ReaderAnnotationsPanel.TabContentCreator actions, BaseSelectionDialog<Annotation> dialog, SelectableAdapter<Annotation, ?> adapter) {
        this.actions = actions;
        this.dialog = dialog;
        this.adapter = adapter;
    }
}
