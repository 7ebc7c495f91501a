/*
 * Opens notebook annotations from a document list and supplies the layout resource for its
 * thumbnail items. Each opened item is cast to Annotation and shown in the annotation info screen.
 */
package app.home;

import app.library.adapters.book.DocumentAdapter;
import app.library.document.DocumentApi;

import com.hw.cookie.ebookreader.model.Annotation;
import com.ixrovel.android.home.HomeActivity;
import com.ixrovel.android.library.activities.AnnotationInfosActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class NotebookItemListener implements DocumentAdapter.DocumentOpener {

    public final HomeActivity activity;

    public NotebookItemListener(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void openDocument(final DocumentApi item) {
        // Only annotations may reach this opener; any other DocumentApi makes the cast throw.
        Annotation document = (Annotation) item;
        AnnotationInfosActivity.openAnnotation(activity, document, false, false);
    }

    @Override
    public int getItemLimit() {
        return R.layout.notebook_thumbnail_item;
    }

}
