/*
 * Selection dialog callback that passes the chosen annotations, together with the dialog's
 * selection reference, on to the panel's tab creator.
 */
package app.reader.actions;

import app.collection.ui.BaseSelectionDialog;

import com.hw.cookie.ebookreader.model.Annotation;
import com.ixrovel.android.reader.views.ReaderAnnotationsPanel;

import java.util.Collection;

public class AnnotationSyncListener implements BaseSelectionDialog.ItemsChosenListener<Annotation> {

    public final ReaderAnnotationsPanel.TabContentCreator parent;

    public final BaseSelectionDialog panel;

    public AnnotationSyncListener(ReaderAnnotationsPanel.TabContentCreator parent, BaseSelectionDialog panel) {
        this.parent = parent;
        this.panel = panel;
    }

    @Override
    public void onItemsChosen(Collection<Annotation> selection, boolean doSync) {
        // selectionRef() is read when the user confirms, so it reflects the dialog's state at that
        // moment.
        this.parent.bindSelectionListener(selection, panel.selectionRef());
    }

    /**
     * Cancelling leaves the tab untouched.
     */
    @Override
    public void onCancel() {

    }
}
