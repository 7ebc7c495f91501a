/*
 * Binds annotation rows on top of AnnotationAdapter, adding an author avatar and a conditional
 * title to each row and a click path into the reader. Each bind looks up the annotation's account
 * in the share service to set the avatar, and shows it only for annotations that are not the
 * current user's. A click reads the row's holder from the view's tag and asks the viewer's
 * annotation controller to jump to that annotation. Clicks need the Marker given at construction
 * to be a ReaderAnnotationsBinder, or the cast throws.
 */
package app.library.adapters.book;

import android.view.View;
import android.widget.ImageView;

import app.init.MnoDialogManagerAware;
import app.collection.ui.Selection;
import app.core.model.ValueSupplier;
import app.eula.AppUtils;
import app.page.Marker;
import app.reader.actions.ReaderAnnotationsBinder;
import app.reader.epub.AnnotationController;
import app.sharing.CloudShareService;
import app.ui.util.ViewUtils2;

import com.hw.cookie.ebookreader.model.Annotation;
import com.ixrovel.android.library.ui.adapters.AnnotationViewHolder;
import com.ixrovel.cloud.share.GroupMember;

import java.util.List;

public class AnnotationAdapter2 extends AnnotationAdapter {
    /**
     * Kept so the click listener can reach the reader's annotation controller through it.
     */
    public final Marker viewer;

    public AnnotationAdapter2(ValueSupplier<Selection<Annotation>> selectedListener, MnoDialogManagerAware dialogManagerAware, AnnotationController annotationPresenter, Marker iAnnotationViewer, int itemLayoutId, List<Annotation> items, CloudShareService shareService) {
        super(selectedListener, dialogManagerAware, annotationPresenter, iAnnotationViewer, itemLayoutId, items, shareService);
        viewer = iAnnotationViewer;
    }

    @Override
    public void bindAnnotationItem(Annotation annotation, AnnotationViewHolder annotationViewHolder, int position, boolean isItemSelected) {
        // The avatar starts hidden on every bind; its final visibility is set further down once
        // ownership is known.
        ViewUtils2.setGone(annotationViewHolder.avatarIcon);

        ImageView avatarIcon = annotationViewHolder.avatarIcon;
        GroupMember member = shareService.getMember(annotation.accountUuid);
        setAvatar(member, avatarIcon);

        // The boolean result is taken as "this annotation is mine", and the avatar is shown only
        // when it is false.
        boolean myAnnotation = AppUtils.Helpers.assignAccountId(annotation);
        ViewUtils2.setVisibilityFlag(avatarIcon, !myAnnotation);
        if (annotationViewHolder.titleView != null) {
            // The title shows when there is non-empty content text or a creation date. For
            // example, empty text and a null date hide it, though its text is still set.
            boolean showTitle = ((annotation.contentText != null && !"".equals(annotation.contentText)) || annotation.getCreated() != null);
            annotationViewHolder.titleView.setText(annotation.title);
            ViewUtils2.setVisibilityFlag(annotationViewHolder.titleView, showTitle);
        }

    }

    @Override
    public View.OnClickListener createClickListener() {
        return new AnnotationClickListener();
    }

    private class AnnotationClickListener implements View.OnClickListener {
        private AnnotationClickListener() {
        }

        @Override
        public void onClick(View v) {
            // The tag must hold an AnnotationViewHolder whose annotation field is filled for the
            // clicked row.
            Annotation annotation = ((AnnotationViewHolder) v.getTag()).annotation;
            ((ReaderAnnotationsBinder) AnnotationAdapter2.this.viewer).annotationController.gotoAnnotation(annotation);
        }
    }
}
