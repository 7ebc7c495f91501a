/*
 * Opener for rows of the annotations panel. On a highlight tab it jumps to the annotation in the
 * book, and on a note tab it opens the annotation through the controller's delete handler. Any
 * other tab does nothing.
 */
package app.reader.actions;

import app.library.adapters.book.DocumentAdapter;
import app.library.document.DocumentApi;
import app.page.Marker;

import com.hw.cookie.ebookreader.model.Annotation;
import com.ixrovel.android.reader.views.ReaderAnnotationsPanel;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class AnnotationItemOpener implements DocumentAdapter.DocumentOpener {
    public final ReaderAnnotationsPanel.TabType tabType;
    /**
     * Held as a Marker but cast to ReaderAnnotationsBinder when used, so it must be one.
     */
    public final Marker annotationType;

    public AnnotationItemOpener(ReaderAnnotationsPanel.TabContentCreator caller, ReaderAnnotationsPanel.TabType annotationType, Marker type) {
        this.tabType = annotationType;
        this.annotationType = type;
    }

    @Override
    public void openDocument(DocumentApi item) {
        Annotation mark = (Annotation)item;
        if (this.tabType == ReaderAnnotationsPanel.TabType.HIGHLIGHT) {
            ((ReaderAnnotationsBinder)this.annotationType).annotationController.gotoAnnotation(mark);
        } else if (this.tabType == ReaderAnnotationsPanel.TabType.NOTE) {
            ((ReaderAnnotationsBinder)this.annotationType).annotationController.deleteHandler.openAnnotation(mark, null);
        }
    }

    @Override
    public int getItemLimit() {
        // Returns the row layout resource id, not a count.
        return R.layout.notebook_list_item;
    }
}
